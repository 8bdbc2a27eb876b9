/*
 * On creation it adds the two list fragments once and starts loadRecord. loadRecord checks the
 * network, then fetches chats and chapter marks for the resource in one action. The outcome goes
 * out only as bus events, an error code first and then both lists, so this activity never calls
 * the fragments directly.
 */
package com.nd.android.lesson.view.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.gensee.entity.ChatMsg;
import com.nd.android.lesson.R;
import com.nd.android.lesson.model.DocChapter;
import com.nd.android.lesson.service.api.AppClient;
import com.nd.android.lesson.view.fragment.CourseCommunicationFragment;
import com.nd.android.lesson.view.fragment.DocChapterListFragment;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.commons.util.net.NetStateManager;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;
import com.nd.hy.android.hermes.frame.action.Action;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.hy.android.platform.course.view.model.PlatformResource;

import java.util.List;

/**
 * A recorded live class: its chapter marks and its chat, loaded for the recording, go to
 * DocChapterListFragment and CourseCommunicationFragment over the bus (DEAL_RECORD_ERROR 0 no
 * network, 1 load failure, 2 no recording); GET_RECORD_VIDEO_PARAM loads again and a chapter tap
 * (UPDATE_PLAYER_PROGRESS) moves the playing position.
 */
public class RecordVideoActivity extends AssistActivity {

    @Restore("PLATFORM_RESOURCE")
    private PlatformResource resource;

    private TextView positionText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_record_video;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        setHeaderTitle(resource.getTitle());
        positionText = findView(R.id.tv_record_position);
        // Fragments are added only on a fresh start; after recreation the fragment manager
        // restores both, and adding them again would stack duplicates.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_doc_chapter, new DocChapterListFragment())
                    .add(R.id.fl_chat, new CourseCommunicationFragment())
                    .commit();
        }
        loadRecord();
    }

    @ReceiveEvents(name = "GET_RECORD_VIDEO_PARAM")
    private void loadRecord() {
        // Without a network no request is made. Code 0 is posted, and a later
        // GET_RECORD_VIDEO_PARAM retries.
        if (!NetStateManager.isNetworkAvailable(false)) {
            EventBus.post("DEAL_RECORD_ERROR", 0);
            return;
        }
        final String id = resource.getResourceId();
        postAction(new Action<Record>() {
            @Override
            public Record execute() throws Exception {
                // Both requests run one after the other inside one action. If either throws,
                // onFail posts code 1 and neither list is sent.
                return new Record(AppClient.INSTANCE.getApi().getRecordChats(id),
                        AppClient.INSTANCE.getApi().getRecordChapters(id));
            }
        }, new RequestCallback<Record>() {
            @Override
            public void onSuccess(Record record) {
                // The recording counts as missing only when both lists are null; a single null
                // list is still posted as null.
                if (record.chats == null && record.chapters == null) {
                    EventBus.post("DEAL_RECORD_ERROR", 2);
                    return;
                }
                // -1 is posted before the data; it lies outside the codes 0 to 2.
                EventBus.post("DEAL_RECORD_ERROR", -1);
                EventBus.post("UPDATE_DOC_CHAPTER", record.chapters);
                EventBus.post("UPDATE_CHAT_LIST", record.chats);
            }

            @Override
            public void onFail(RequestError error) {
                EventBus.post("DEAL_RECORD_ERROR", 1);
            }
        });
    }

    @ReceiveEvents(name = "UPDATE_PLAYER_PROGRESS")
    private void seekTo(int progress) {
        // Integer division truncates, so a progress of 65999 shows 65.
        positionText.setText(getString(R.string.live_record_position, progress / 1000));
    }

    /**
     * Carries both results so one Action can return them together.
     */
    private static class Record {
        final List<ChatMsg> chats;
        final List<DocChapter> chapters;

        Record(List<ChatMsg> chats, List<DocChapter> chapters) {
            this.chats = chats;
            this.chapters = chapters;
        }
    }
}
