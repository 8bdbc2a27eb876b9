/*
 * Wraps one UCManager sendSms call in a SafeAsyncTask so the request runs off the calling thread.
 * The constructor fixes the mobile number, operation type, session id and identify code. Each post
 * starts a new task: the Boolean result goes to callback.onSuccess, and a thrown exception goes to
 * callback.onFail.
 */
package com.hy.up91.android.edu.command;

import com.nd.hy.android.commons.util.SafeAsyncTask;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.SMSOpType;
import com.nd.smartcan.frame.command.CommandCallback;

/** Asks the sign-in service to send an SMS code; the answer (Boolean) comes on the main thread. */
public class SendSmsCommand {

    private final String mobile;
    private final SMSOpType type;
    private final String sessionId;
    private final String identifyCode;

    public SendSmsCommand(String mobile, SMSOpType type, String sessionId, String identifyCode) {
        this.mobile = mobile;
        this.type = type;
        this.sessionId = sessionId;
        this.identifyCode = identifyCode;
    }

    public void post(final CommandCallback callback) {
        new SafeAsyncTask<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The blocking call runs here on the background thread. Its Boolean is passed
                // through unchanged.
                return UCManager.getInstance().sendSms(mobile, type, sessionId, identifyCode);
            }

            @Override
            protected void onSuccess(Boolean result) {
                callback.onSuccess(result);
            }

            @Override
            protected void onException(Exception e) {
                callback.onFail(e);
            }
        }.execute();
    }
}
