/*
 * Copies the account UCManager reports as signed in into AssistModule's UserState on a background
 * thread, then calls back. The user id, access token, registration flag and current course id are
 * set first. saveUserState then persists them before onFinished fires, so the callback sees the
 * full state.
 */
package com.hy.up91.android.edu.helper;

import com.hy.up91.android.edu.service.cache.UserStudyRecord;
import com.nd.hy.android.commons.util.SafeAsyncTask;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.UserState;
import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.UCManager;

/** After the sign-in service signed a user in: makes that user the app's user, then reports back. */
public final class PostLoginTask {

    public interface Callback {
        void onFinished();
    }

    private PostLoginTask() {
    }

    public static void execute(final Callback callback) {
        new SafeAsyncTask<Void>() {
            @Override
            public Void call() {
                CurrentUser user = UCManager.getInstance().getCurrentUser();
                UserState state = AssistModule.INSTANCE.getUserState();
                state.setUserId((int) user.getUserId());
                state.setAccessToken(user.getAccessToken());
                state.setNoneRegister(false);
                // The course comes from the locally kept study record, not from the account.
                state.setCourseId(UserStudyRecord.getCurrentCourseId());
                AssistModule.INSTANCE.saveUserState();
                return null;
            }

            @Override
            protected void onSuccess(Void result) {
                // onFinished runs only when call returns normally; if call throws, the callback is
                // never invoked.
                callback.onFinished();
            }
        }.execute();
    }
}
