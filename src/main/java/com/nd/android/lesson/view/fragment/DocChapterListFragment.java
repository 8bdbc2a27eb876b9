/*
 * Shows a course's chapter list and reacts to bus events from the player side: chapter data, the
 * current selection and error codes. At first it shows a "no chapter data" message.
 * updateDocChapter replaces that with the list, and dealRecordError switches between no-network,
 * load-failure, no-resource and empty states. Tapping a chapter posts that chapter's progress back
 * on the bus and highlights the row. Tapping the retry layout asks for the data again by posting
 * an event rather than loading anything itself. setSelectionPosition and onItemClick both depend
 * on updateDocChapter having already installed the adapter and the chapters list.
 */
package com.nd.android.lesson.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.DocChapter;
import com.nd.android.lesson.view.adapter.DocChapterAdapter;
import com.nd.cloudatlas.StatisticsEventUtil;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.hermes.assist.view.base.AssistFragment;
import com.nd.sdp.imapp.fix.Hack;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * <p>Description：主要功能是显示课程的小节列表</p>.
 */
public class DocChapterListFragment extends AssistFragment implements
        View.OnClickListener, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener {

    private ListView listView;
    private DocChapterAdapter adapter;
    /**
     * Set only by updateDocChapter, and onItemClick indexes into it by row position.
     */
    private List<DocChapter> chapters;  //所有数据
    private RelativeLayout networkFailLayout;
    private ImageView networkFailImage;
    private TextView loadFailText;
    private TextView loadFailRetryText;
    private TextView videoConnectFailText;
    private ImageView noDataImage;
    private View shadowView;
    /**
     * Stays -1 until the user taps a row. After that it holds the tapped row, so an incoming
     * selection event for that same row does not scroll the list.
     */
    private int selectedPosition = -1;

    public DocChapterListFragment() {
        // Never executed; only references Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_doc_chapter_list;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        listView = (ListView) getView().findViewById(R.id.lv_doc_chapter);
        noDataImage = (ImageView) getView().findViewById(R.id.iv_no_data);
        videoConnectFailText = (TextView) getView().findViewById(R.id.tv_video_connect_fail);
        networkFailLayout = (RelativeLayout) getView().findViewById(R.id.rl_network_connet_fail);
        loadFailText = (TextView) getView().findViewById(R.id.tv_load_fail);
        loadFailRetryText = (TextView) getView().findViewById(R.id.tv_load_fail_retry);
        networkFailImage = (ImageView) getView().findViewById(R.id.iv_network_connet_fail);
        shadowView = getView().findViewById(R.id.view_shadow);
        loadFailText.setTextColor(getResources().getColor(R.color.gray_38));
        loadFailRetryText.setTextColor(getResources().getColor(R.color.gray_16));
        noDataImage.setImageResource(R.drawable.ic_no_doc_chapter_data);
        networkFailLayout.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        // Until chapter data arrives, the empty-state message is shown.
        videoConnectFailText.setVisibility(View.VISIBLE);
        videoConnectFailText.setText(getString(R.string.no_chapter_data));
    }

    @ReceiveEvents(name = "UPDATE_DOC_CHAPTER")
    private void updateDocChapter(List<DocChapter> chapters) {
        // Null or empty data is ignored, which leaves whatever empty or error view is currently
        // showing.
        if (chapters != null && chapters.size() > 0) {
            this.chapters = chapters;

            //小节名称加工
            for (DocChapter chapter : chapters) {
                // Each name keeps what follows its first hyphen, so "01-Intro" becomes "Intro"; a
                // name without a hyphen stays whole.
                chapter.setName(chapter.getName().substring(chapter.getName().indexOf("-") + 1));
            }

            adapter = new DocChapterAdapter(getActivity(), chapters);
            listView.setAdapter(adapter);
            videoConnectFailText.setVisibility(View.GONE);
            noDataImage.setVisibility(View.GONE);
            networkFailLayout.setVisibility(View.GONE);
        }
    }

    @ReceiveEvents(name = "UPDATE_SELECTION_CHAPTER")
    private void setSelectionPosition(int position) {
        // This needs the adapter that updateDocChapter creates, so a selection event must arrive
        // after chapter data.
        adapter.setSelectedPosition(position);
        adapter.notifyDataSetChanged();
        if (selectedPosition != position) {
            // Scrolls so the selected row sits about two rows below the top. For example, position
            // 5 puts row 3 at the top.
            listView.setSelection(position - 2);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedPosition = position;
        // The tapped chapter's progress value is sent to the player, and the same click is then
        // recorded with two analytics services.
        com.nd.hy.android.commons.bus.EventBus.post("UPDATE_PLAYER_PROGRESS", chapters.get(position).getProgress());
        MobclickAgent.onEvent(getActivity(), "DOC_CHAPTER_CLICK");
        StatisticsEventUtil.onEvent("DOC_CHAPTER_CLICK");
        adapter.setSelectedPosition(position);
        adapter.notifyDataSetChanged();
    }

    @ReceiveEvents(name = "DEAL_RECORD_ERROR")
    private void dealRecordError(int error) {
        // Codes 0 and 1 share the retry layout and differ only in icon and message. Code 2 and
        // every other value reuse the empty-state image and text, and only the default branch
        // hides the retry layout.
        switch (error) {
            case 0: // no network
                noDataImage.setVisibility(View.GONE);
                videoConnectFailText.setVisibility(View.GONE);
                networkFailLayout.setVisibility(View.VISIBLE);
                networkFailImage.setImageResource(R.drawable.icon_network_connet_fail);
                loadFailText.setText(getString(R.string.no_network));
                loadFailRetryText.setText(getString(R.string.click_screen_agin));
                break;
            case 1: // data load failed
                noDataImage.setVisibility(View.GONE);
                videoConnectFailText.setVisibility(View.GONE);
                networkFailLayout.setVisibility(View.VISIBLE);
                networkFailImage.setImageResource(R.drawable.icon_load_fail);
                loadFailText.setText(getString(R.string.data_load_fail));
                loadFailRetryText.setText(getString(R.string.click_screen_agin));
                break;
            case 2: // no record resource
                videoConnectFailText.setVisibility(View.VISIBLE);
                noDataImage.setVisibility(View.VISIBLE);
                videoConnectFailText.setText(getString(R.string.is_not_exit_record_resource));
                noDataImage.setImageResource(R.drawable.ic_no_video_resource);
                break;
            default:
                networkFailLayout.setVisibility(View.GONE);
                noDataImage.setVisibility(View.VISIBLE);
                videoConnectFailText.setVisibility(View.VISIBLE);
                noDataImage.setImageResource(R.drawable.ic_no_doc_chapter_data);
                videoConnectFailText.setText(getString(R.string.no_chapter_data));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (R.id.rl_network_connet_fail == vId) {
            // Retry does no loading here. It asks elsewhere for the record parameters again, and
            // any new data or error comes back through the events above.
            com.nd.hy.android.commons.bus.EventBus.post("GET_RECORD_VIDEO_PARAM");
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The shadow shows during both touch scrolling and flinging, and hides once the list
        // settles.
        if (scrollState != SCROLL_STATE_IDLE) {
            shadowView.setVisibility(View.VISIBLE);
        } else {
            shadowView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
