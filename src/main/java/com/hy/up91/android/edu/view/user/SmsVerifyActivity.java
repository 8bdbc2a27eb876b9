/*
 * Reads the mobile, password and SMS type from the launching intent, waits for the user to enter
 * the code, then calls the account service off the main thread. The loading bar is shown before
 * the call and hidden on every outcome. After success, the register path first runs PostLoginTask,
 * whose callback closes the screen; the bind path closes at once.
 */
package com.hy.up91.android.edu.view.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hy.up91.android.edu.helper.PostLoginTask;
import com.hy.up91.android.edu.view.base.EduBaseActivity;
import com.nd.hy.android.commons.util.SafeAsyncTask;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.core.SMSOpType;
import com.up591.android.R;

/**
 * Takes the SMS code sent to the mobile (bundle "register_mobile_intent": register_mobile,
 * register_password, sms_type). A REGISTER code registers the mobile and signs the new user in;
 * an UPDATEMOBILE code binds it to the signed-in user. On success the result is 1000.
 */
public class SmsVerifyActivity extends EduBaseActivity implements View.OnClickListener {

    /**
     * Result code the caller receives when registration or binding has succeeded.
     */
    private static final int RESULT_FINISH = 1000;

    private String mobile;
    private String password;
    private SMSOpType smsType;
    private EditText codeEdit;
    private ProgressBarCircularIndeterminate loadingBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sms_verify;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getBundleExtra("register_mobile_intent");
        // String.valueOf on a missing entry gives the text "null" rather than a null reference.
        mobile = String.valueOf(bundle.getCharSequence("register_mobile"));
        password = String.valueOf(bundle.getCharSequence("register_password"));
        smsType = (SMSOpType) bundle.getSerializable("sms_type");
        ((TextView) findView(R.id.tv_header_title)).setText(R.string.register);
        ((TextView) findView(R.id.tv_sms_mobile)).setText(getString(R.string.edu_sms_sent_to, mobile));
        codeEdit = findView(R.id.et_sms_code);
        loadingBar = findView(R.id.pb_loading);
        findView(R.id.btn_sms_verify).setOnClickListener(this);
        findView(R.id.btn_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
            return;
        }
        // The code is trimmed, so input of only spaces counts as empty and is rejected before any
        // request is made.
        final String code = codeEdit.getText().toString().trim();
        if (code.isEmpty()) {
            showMessage(R.string.edu_sms_code_hint);
            return;
        }
        loadingBar.show();
        new SafeAsyncTask<Void>() {
            @Override
            public Void call() throws Exception {
                // Any type other than REGISTER takes the bind path.
                if (smsType == SMSOpType.REGISTER) {
                    UCManager.getInstance().registerByMobile(mobile, password, code);
                } else {
                    UCManager.getInstance().bindMobile(mobile, password, code);
                }
                return null;
            }

            @Override
            protected void onSuccess(Void result) {
                // One shared finish step for both paths, so the bar is hidden and the result code
                // set in a single place.
                PostLoginTask.Callback done = new PostLoginTask.Callback() {
                    @Override
                    public void onFinished() {
                        loadingBar.hide();
                        setResult(RESULT_FINISH);
                        finish();
                    }
                };
                if (smsType == SMSOpType.REGISTER) {
                    // Registration leaves the new user signed in, so the post-login work runs
                    // before the screen closes.
                    PostLoginTask.execute(done);
                } else {
                    done.onFinished();
                }
            }

            @Override
            protected void onException(Exception e) {
                loadingBar.hide();
                // Account errors show the service's own message; any other exception shows its
                // plain message.
                showMessage(e instanceof AccountException ? ((AccountException) e).getErrorMessage() : e.getMessage());
            }
        }.execute();
    }
}
