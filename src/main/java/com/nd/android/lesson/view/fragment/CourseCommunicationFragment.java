/*
 * Displays a course video's chat messages in a ListView and swaps in error or no-video views,
 * driven only by EventBus events. UPDATE_CHAT_LIST replaces the adapter data and scrolls to the
 * newest message. DEAL_RECORD_ERROR picks which state view to show from an error code. Tapping the
 * network-failure layout posts GET_RECORD_VIDEO_PARAM as the retry.
 */
package com.nd.android.lesson.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gensee.entity.ChatMsg;
import com.nd.android.lesson.R;
import com.nd.android.lesson.view.adapter.ChatAdapter;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.hermes.assist.view.base.AssistFragment;
import com.nd.sdp.imapp.fix.Hack;

import java.util.List;

/**
 * 课程聊天消息列表
 */
public class CourseCommunicationFragment extends AssistFragment implements View.OnClickListener{
    private ListView chatList;
    private ImageView noDataIcon;
    private RelativeLayout networkFailLayout;
    private ImageView networkFailIcon;
    private TextView loadFailText;
    private TextView retryText;
    private TextView videoConnectFailText;
    private ChatAdapter chatAdapter;

    public CourseCommunicationFragment() {
        // 条件恒为假，仅保留对 Hack 类的引用
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_course_communication;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        chatList = (ListView) getView().findViewById(R.id.lv_chat);
        noDataIcon = (ImageView) getView().findViewById(R.id.iv_no_data);
        videoConnectFailText = (TextView) getView().findViewById(R.id.tv_video_connect_fail);
        networkFailLayout = (RelativeLayout) getView().findViewById(R.id.rl_network_connet_fail);
        loadFailText = (TextView) getView().findViewById(R.id.tv_load_fail);
        retryText = (TextView) getView().findViewById(R.id.tv_load_fail_retry);
        networkFailIcon = (ImageView) getView().findViewById(R.id.iv_network_connet_fail);
        loadFailText.setTextColor(getResources().getColor(R.color.gray_38));
        retryText.setTextColor(getResources().getColor(R.color.gray_16));
        // The no-data icon starts hidden; only error code 2 shows it.
        noDataIcon.setVisibility(View.GONE);
        networkFailLayout.setOnClickListener(this);

        // The adapter starts empty, and messages arrive only through UPDATE_CHAT_LIST.
        chatAdapter = new ChatAdapter(getActivity());
        chatList.setAdapter(chatAdapter);
    }

    @ReceiveEvents(name = "UPDATE_CHAT_LIST")
    private void updateChatList(List<ChatMsg> chatMsgList) {
        // A null list is ignored and the current messages stay.
        if (null != chatMsgList) {
            chatAdapter.updateData(chatMsgList);
            chatAdapter.notifyDataSetChanged();
            // Jumps to the last row so the newest message is visible; with one message or none
            // there is no jump.
            if (chatAdapter.getCount() > 1) {
                chatList.setSelection(chatAdapter.getCount() - 1);
            }
        }
    }

    @ReceiveEvents(name = "DEAL_RECORD_ERROR")
    private void dealRecordError(int errorType) {
        // Code 0 shows the no-network screen and code 1 the data-load failure screen; both use the
        // same layout with a different icon and text. Code 2 hides the list and shows the no-video
        // icon and message, without changing the failure layout. Any other code shows the list
        // again and hides the failure layout and no-data icon.
        switch (errorType) {
            case 0:
                chatList.setVisibility(View.GONE);
                videoConnectFailText.setVisibility(View.GONE);
                noDataIcon.setVisibility(View.GONE);
                networkFailLayout.setVisibility(View.VISIBLE);
                networkFailIcon.setImageResource(R.drawable.icon_network_connet_fail);
                loadFailText.setText(getString(R.string.no_network));
                retryText.setText(getString(R.string.click_screen_agin));
                break;
            case 1:
                chatList.setVisibility(View.GONE);
                videoConnectFailText.setVisibility(View.GONE);
                noDataIcon.setVisibility(View.GONE);
                networkFailLayout.setVisibility(View.VISIBLE);
                networkFailIcon.setImageResource(R.drawable.icon_load_fail);
                loadFailText.setText(getString(R.string.data_load_fail));
                retryText.setText(getString(R.string.click_screen_agin));
                break;
            case 2:
                chatList.setVisibility(View.GONE);
                videoConnectFailText.setVisibility(View.VISIBLE);
                noDataIcon.setVisibility(View.VISIBLE);
                noDataIcon.setImageResource(R.drawable.ic_no_video_resource);
                break;
            default:
                chatList.setVisibility(View.VISIBLE);
                videoConnectFailText.setVisibility(View.GONE);
                networkFailLayout.setVisibility(View.GONE);
                noDataIcon.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the failure layout has this listener; a tap asks for the recording parameters again
        // by posting GET_RECORD_VIDEO_PARAM.
        if (R.id.rl_network_connet_fail == v.getId()) {
            EventBus.post("GET_RECORD_VIDEO_PARAM");
        }
    }
}
