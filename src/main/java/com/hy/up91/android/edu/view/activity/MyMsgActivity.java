/*
 * Shows the user's messages with pull-to-refresh and paging when the list is scrolled to the
 * bottom. requestMessages posts a MessageListRequest built from the paging fields and filters the
 * items by type. It then replaces the adapter on the first page or appends on later ones, raising
 * pageIndex each time. Tapping an item opens a course when its URL contains the course prefix, and
 * opens any other http URL in a detail page. On finish, every unread loaded message is reported as
 * read.
 */
package com.hy.up91.android.edu.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hy.up91.android.edu.action.MessageListRequest;
import com.hy.up91.android.edu.action.MessageReadRequest;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.hy.up91.android.edu.base.config.AppConfig;
import com.hy.up91.android.edu.service.model.Message;
import com.hy.up91.android.edu.view.adapter.MyMsgAdapter;
import com.nd.android.lesson.action.CheckCourseJoinedAction;
import com.nd.android.lesson.view.activity.CourseDetailActivity;
import com.nd.android.lesson.view.study.CourseStudyActivity;
import com.nd.hy.android.hermes.assist.util.NetworkUtils;
import com.nd.hy.android.hermes.assist.view.adactivty.AdvertisementActivity;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;
import com.nd.hy.android.hermes.assist.view.style.DialogStyleHelper;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.up591.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的消息页面
 */
public class MyMsgActivity extends AssistActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Message types kept by filterMessages, and items whose data equals systemMessageType are kept
     * too.
     */
    private static int TYPE_NOTICE = 1;
    private static int TYPE_REPLY = 2;
    private static int TYPE_ANNOUNCE = 5;
    private TextView titleView;
    /**
     * Set to the first page's filtered list, the same list handed to the adapter. finish walks it
     * to report unread items.
     */
    private List<Message.MessageItem> messages;
    /**
     * Overwritten by every filterMessages call.
     */
    private List<Message.MessageItem> filteredMessages;
    private ListView listView;
    private MyMsgAdapter adapter;
    private RelativeLayout noMessageLayout;

    /**
     * Sent in every list request and also in markAsRead.
     */
    private int messageType = 2;
    /**
     * lastMessageId and offset go out unchanged in every request, and paging advances only through
     * pageIndex.
     */
    private int lastMessageId = -1;
    private int pageSize = 20;
    private int offset = 0;
    private int pageIndex = 0;
    private boolean isLoading = false;
    /**
     * Server total compared with pageSize * pageIndex to decide whether another page exists.
     * Example: a total of 45 after two pages gives 40 < 45, so a third page is fetched, and after
     * three pages 60 ≥ 45 stops paging.
     */
    private int totalCount;
    private int systemMessageType = AppConfig.getSystemMessageType();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_msg;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // Views are bound before loadData, because setRefreshing posts to refreshLayout.
        initViews();
        loadData();
        setupListeners();
    }

    private void setupListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Message.MessageItem adapterItem =
                        (Message.MessageItem) parent.getItemAtPosition(position);
                String url = adapterItem.getUrl();
                // Text after the course prefix is parsed as a long id, so a URL ending in
                // "/course/123" gives 123. openCourse then chooses the live or detail screen.
                if (!TextUtils.isEmpty(url) && url.contains("http://lessons.example/course/")) {
                    String lessonId = url.split("http://lessons.example/course/")[1].split("[/?#]")[0];
                    String title = adapterItem.getTitle();
                    openCourse(Long.valueOf(lessonId), title);
                } else if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                    Intent gotoDetail = new Intent(MyMsgActivity.this, AdvertisementActivity.class);
                    gotoDetail.putExtra("title", getString(R.string.message_detail));
                    gotoDetail.putExtra("url", url);
                    startActivity(gotoDetail);
                }
            }
        });


        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Another page is fetched only when scrolling stops with the last row visible and
                // the server total exceeds the pages loaded so far.
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                    if (listView.getLastVisiblePosition() == listView.getCount() - 1) { // 到了最底部
                        if (totalCount > (pageSize * pageIndex) && !isLoading)
                            refreshData();
                    }

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.lv_msg);
        titleView = (TextView) findViewById(R.id.tv_header_title);
        titleView.setText("消息");
        noMessageLayout = (RelativeLayout) findViewById(R.id.rl_no_message);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        refreshLayout.setColorSchemeResources(DialogStyleHelper.getAttrResId(R.attr.color_progress_bar_arrow));
        refreshLayout.setProgressBackgroundColorSchemeResource(DialogStyleHelper.getAttrResId(R.attr.color_common_bg));
        this.refreshLayout.setOnRefreshListener(this);

        backButton = findViewById(R.id.ib_left);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        messages = new ArrayList<Message.MessageItem>();
    }

    private void loadData() {
        // When offline, only a toast is shown and no request is posted.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.network_connet_fail), Toast.LENGTH_SHORT).show();
        } else {
            refreshData();
        }
    }


    private void requestMessages() {
        postAction(new MessageListRequest(messageType, offset, lastMessageId, pageIndex, pageSize), new RequestCallback<BaseEntry<Message>>() {

            @Override
            public void onSuccess(BaseEntry<Message> entry) {
                isLoading = false;
                setRefreshing(false);
                Message message = entry.getData();
                // An empty first page shows the no-message layout. The first condition is checked
                // only on page 0, so later pages skip it.
                if (pageIndex == 0 && (message == null || message.getTotalCount() <= 0)) {//禁用listview，显示无消息提示界面
                    listView.setVisibility(View.GONE);
                    noMessageLayout.setVisibility(View.VISIBLE);
                } else if (message != null) {
                    totalCount = message.getTotalCount();
                    filteredMessages = filterMessages(message.getItems());
                    // The placeholder appears only when the filtered page is empty and nothing is
                    // listed yet. An empty later page still raises pageIndex and appends nothing.
                    if (filteredMessages.size() <= 0 && (messages == null || messages.size() == 0)) {//禁用listview，显示无消息提示界面
                        listView.setVisibility(View.GONE);
                        noMessageLayout.setVisibility(View.VISIBLE);
                    } else {//启用listview，隐藏无消息提示界面
                        listView.setVisibility(View.VISIBLE);
                        noMessageLayout.setVisibility(View.GONE);
                        // The first page replaces messages and builds a new adapter, and this is
                        // how a pull-to-refresh, which resets pageIndex to 0, drops older pages.
                        if (pageIndex == 0) {
                            pageIndex++;
                            messages = filteredMessages;
                            adapter = new MyMsgAdapter(MyMsgActivity.this, messages);
                            listView.setAdapter(adapter);
                        } else {
                            pageIndex++;
                            adapter.addData(filteredMessages);
                        }

                    }
                }
            }

            @Override
            public void onFail(RequestError exception) {
                // pageIndex is left unchanged on failure, so the next bottom scroll or refresh
                // asks for the same page again.
                isLoading = false;
                setRefreshing(false);
            }
        });
    }

    /**
     * Fire-and-forget: both outcomes are ignored.
     */
    private void markAsRead(int msgId) {
        postAction(new MessageReadRequest(messageType, msgId), new RequestCallback<BaseEntry<Boolean>>() {
            @Override
            public void onSuccess(BaseEntry<Boolean> result) {

            }

            @Override
            public void onFail(RequestError exception) {
            }
        });
    }

    @Override
    public void onRefresh() {
        // Restarting at page 0 makes the next success rebuild the list from scratch.
        pageIndex = 0;
        refreshData();
    }

    private void refreshData() {
        isLoading = true;
        setRefreshing(true);
        requestMessages();
    }

    @Override
    public void finish() {
        // A read request is posted for each unread item in messages before the activity closes,
        // and no result is awaited.
        if (messages != null) {
            int size = messages.size();
            for (int i = 0; i < size; i++) {
                if (!messages.get(i).getHasRead())
                    markAsRead(messages.get(i).getId());
            }
        }
        super.finish();
    }

    private SwipeRefreshLayout refreshLayout;
    private View backButton;

    public void setRefreshing(final boolean refreshing) {
        // Applied 50 ms later, and only while the layout is shown on screen.
        this.refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (MyMsgActivity.this.refreshLayout.isShown()) {
                    MyMsgActivity.this.refreshLayout.setRefreshing(refreshing);
                }
            }
        }, 50);
    }

    /**
     * Keeps notice, reply and announcement items plus system items matched by data, and strips the
     * "*vip" marker from their content. getContent must be non-null, because contains is called on
     * it.
     */
    private List<Message.MessageItem> filterMessages(List<Message.MessageItem> messages) {
        filteredMessages = new ArrayList<Message.MessageItem>();
        if (messages != null) {
            for (Message.MessageItem messageItem : messages) {
                int type = messageItem.getMsgType();
                if (type == TYPE_NOTICE || systemMessageType == messageItem.getData() || TYPE_ANNOUNCE == type || type == TYPE_REPLY) {
                    String title = messageItem.getContent();
                    if (title.contains("*vip")) {
                        title = title.replace("*vip", "");
                        messageItem.setContent(title);
                    }
                    filteredMessages.add(messageItem);
                }
            }
        }
        return filteredMessages;
    }

    /**
     * Asks LiveCourseRequest whether the course is live. True opens CourseStudyActivity with the
     * id cast to int. False opens CourseDetailActivity with the id and title as extras. A null
     * answer does nothing.
     */
    private void openCourse(final long liveCourseId, final String title) {
        postAction(new CheckCourseJoinedAction(liveCourseId), new RequestCallback<Boolean>() {

            @Override
            public void onSuccess(Boolean isLive) {
                if (isLive != null) {
                    if (isLive) {
                        CourseStudyActivity.start(MyMsgActivity.this, (int) liveCourseId, false);
                    } else {
                        Intent intent = new Intent(MyMsgActivity.this, CourseDetailActivity.class);
                        intent.putExtra("COURSE_ID", liveCourseId);
                        intent.putExtra("COURSE_TITLE", title);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onFail(RequestError exception) {
                showMessage(exception.getMessage());
            }
        });
    }

}
