/*
 * Runs a phone-number registration screen that also serves as a form for completing account
 * information. The register button checks the number and password and enforces a 60-second gap
 * between SMS sends. It then either logs in with the stored account through LoginHelper, whose
 * success or failure callbacks choose the SMS kind, or checks whether the mobile is already
 * registered. Sending an SMS relies on a UC session kept in sessionResult, sessionType and
 * sessionTime; requestSession creates one and resumes sending, and a verification image is shown
 * after three operations on a session or on identify-code errors. A successful send opens
 * SmsVerifyActivity, and when it returns resultFinishCode the login solution is saved and personal
 * info and course types pick the next page.
 */
package com.hy.up91.android.edu.view.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.hy.up91.android.edu.UCEventSendHelper;
import com.hy.up91.android.edu.base.config.AppConfig;
import com.hy.up91.android.edu.command.SendSmsCommand;
import com.hy.up91.android.edu.helper.LoginSolutionStore;
import com.hy.up91.android.edu.helper.RegisterFlowHelper;
import com.hy.up91.android.edu.service.auth.AuthProvider;
import com.hy.up91.android.edu.service.model.LoginSolutionType;
import com.hy.up91.android.edu.view.activity.HomeActivty;
import com.hy.up91.android.edu.view.base.EduBaseActivity;
import com.hy.up91.android.edu.view.locate.ChooseLocationActivity;
import com.hy.up91.android.edu.cache.PersonalInfoCache;
import com.nd.android.lesson.course.examtype.ExamTypeCache;
import com.nd.android.lesson.model.PersonalInfo;
import com.nd.android.lesson.service.api.request.CourseApi;
import com.nd.android.lesson.service.api.request.PersonalInfoApi;
import com.nd.hy.android.hermes.assist.AssistContext;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.assist.util.AccountUtils;
import com.nd.hy.android.hermes.assist.util.NetworkUtils;
import com.nd.hy.android.hermes.assist.view.style.DialogStyleHelper;
import com.nd.hy.android.hermes.assist.view.widget.CustomEditText;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.frame.base.AppHolder;
import com.nd.hy.android.hermes.frame.base.PageManager;
import com.nd.sdp.android.account.component.LoginCallback;
import com.nd.sdp.android.account.component.LoginHelper;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.core.SMSOpType;
import com.nd.smartcan.accountclient.model.SessionResult;
import com.nd.smartcan.accountclient.proxy.UCSessionType;
import com.nd.smartcan.core.restful.ExtraErrorInfo;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.command.CommandCallback;
import com.up591.android.R;
import com.up91.android.exercise.util.NumberFormatter;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 描述 ：手机号注册、补全信息 Activity
 */
public class MobileRegisterActivity extends EduBaseActivity
        implements TextWatcher, View.OnClickListener, LoginCallback {

    /**
     * These views are bound once in findViews, which initData runs before setupViews, so every
     * listener is attached to a non-null view.
     */
    CustomEditText mobileEdit;
    CustomEditText passwordEdit;
    Button registerButton;
    ProgressBarCircularIndeterminate loadingBar;
    ImageView backButton;
    TextView titleText;
    // 内部注册时显示的直接登录入口
    LinearLayout directLoginLayout;
    ImageView passwordEyeButton;
    TextView gotoLoginText;
    RelativeLayout verifyCodeLayout;
    CustomEditText verifyCodeEdit;
    ImageView verifyCodeImage;
    TextView exchangePageText;

    // 是否为内部注册
    private boolean isInnerRegister = false;
    // 是否为补全信息注册流程
    private boolean isCompleteInformation = false;
    /**
     * Tracks whether the password field shows plain text; each iv_eye click flips it together with
     * the eye icon and the input type.
     */
    private boolean isPasswordVisible = false;
    /**
     * onActivityResult checks this result code before it looks at the request code, so any started
     * activity returning it finishes registration.
     */
    private final int resultFinishCode = 1000;
    /**
     * onActivityResult compares this request code to pick the branch that may force a logout
     * before finishing.
     */
    private final int logoutRequestCode = 1001;
    /**
     * Request code used when SmsVerifyActivity is opened after a successful SMS send.
     */
    private final int smsRequestCode = 1012;
    private final int unusedRequestCode = 1013;
    /**
     * Current UC session; null makes needSessionRefresh always ask for a new one. It is cleared
     * after each successful send, so the next send starts from a fresh session.
     */
    private SessionResult sessionResult;
    /**
     * Wall-clock milliseconds at which sessionResult was stored; needSessionRefresh uses it for
     * the 20-minute expiry.
     */
    private long sessionTime;
    /**
     * Session type value the stored session was created with; asking for a different type forces a
     * new session.
     */
    private int sessionType;
    /**
     * Time of the last successful SMS send. It starts at 0, so the first tap always passes the
     * interval check.
     */
    private long lastSmsSendTime = 0;
    /**
     * 60000 ms. Example: a send at time t and a tap at t+30000 give a difference of 30000, which
     * is at most 60000, so msg_send_often is shown and nothing is sent.
     */
    private int smsSendInterval = 60 * 1000;
    /**
     * Cached identify-code image URI. requestSession clears it so that an image belonging to an
     * older session is not shown again.
     */
    private String verifyImageUrl;
    /**
     * Set by the change-image link so that the next new session only loads an image.
     */
    private boolean sessionForImageOnly = false;
    /**
     * Session type passed to UC for the update-mobile flow. handleSmsError maps every non-REGISTER
     * SMS type back to this value when a session expires.
     */
    private final int updateMobileSessionType = 13;
    /**
     * Assigned only in initLoginHelper, which runs only on the login branch of the register
     * button.
     */
    private LoginHelper loginHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mobile_register;
    }

    /**
     * Views must be found before setupViews touches them, and the intent flags must be read before
     * setupViews branches on them.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        findViews();
        readIntent();
        setupViews();
    }

    private void findViews() {
        mobileEdit = (CustomEditText) findView(R.id.cet_register_mobile);
        passwordEdit = (CustomEditText) findView(R.id.cet_password);
        registerButton = (Button) findView(R.id.btn_register);
        loadingBar = (ProgressBarCircularIndeterminate) findView(R.id.pb_loading);
        backButton = (ImageView) findView(R.id.btn_back);
        titleText = (TextView) findView(R.id.tv_header_title);
        directLoginLayout = (LinearLayout) findView(R.id.ll_direct_login);
        passwordEyeButton = (ImageView) findView(R.id.iv_eye);
        gotoLoginText = (TextView) findView(R.id.tv_goto_login);
        verifyCodeLayout = (RelativeLayout) findView(R.id.rl_verifycode);
        verifyCodeEdit = (CustomEditText) findView(R.id.cet_verifycode);
        verifyCodeImage = (ImageView) findView(R.id.iv_verifycode);
        exchangePageText = (TextView) findView(R.id.tv_exchang_page);
    }

    /**
     * Makes this activity the LoginCallback, so the login outcome arrives in onLoginSecessfully or
     * onLoginFailed rather than at the call site.
     */
    private void initLoginHelper() {
        loginHelper = LoginHelper.getInstance();
        loginHelper.setCallback(this);
        loginHelper.neetCreateUCSession(false);
    }

    /**
     * Both flags stay false when the extra is missing, which gives the plain register layout.
     */
    private void readIntent() {
        Intent intent = getIntent();
        isInnerRegister = intent.getBooleanExtra("IS_INNER_REGISTER", false);
        isCompleteInformation = intent.getBooleanExtra("IS_COMPLETE_INFORMATION", false);
    }

    /**
     * Inner registration shows the direct-login entry. Inner registration or completion swaps the
     * back icon for a close icon, and completion changes the title, the button text and the
     * password hint.
     */
    private void setupViews() {
        if (isInnerRegister) {
            RegisterFlowHelper.onInnerRegister();
            directLoginLayout.setVisibility(View.VISIBLE);
            gotoLoginText.setOnClickListener(this);
        }
        if (isInnerRegister || isCompleteInformation) {
            backButton.setImageResource(DialogStyleHelper.getAttrResId(R.attr.ic_header_close));
        }
        backButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        passwordEyeButton.setOnClickListener(this);

        // The fields are emptied before the text watchers are added, so this reset does not
        // trigger afterTextChanged.
        mobileEdit.getEditText().setText("");
        passwordEdit.getEditText().setText("");
        mobileEdit.getEditText().addTextChangedListener(this);
        passwordEdit.getEditText().addTextChangedListener(this);
        mobileEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        if (isCompleteInformation) {
            titleText.setText(getString(R.string.complete_information));
            registerButton.setText(getString(R.string.dialog_positive));
            passwordEdit.getEditText().setHint(R.string.please_enter_password);
        } else {
            titleText.setText(getString(R.string.register));
        }
        exchangePageText.setOnClickListener(this);

    }

    /**
     * Dispatches by view id. The register branch is the entry to the whole SMS flow; the other
     * branches only navigate or change the UI.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_register) {
            // Values are trimmed before validation, so validateInput's length limits apply to the
            // trimmed password.
            String phone = mobileEdit.getContentText().trim();
            String password = passwordEdit.getContentText().trim();
            // 校验手机号和密码
            if (validateInput(phone, password)) {
                // 判断短信发送间隔
                if ((System.currentTimeMillis() - lastSmsSendTime) <= smsSendInterval) {
                    showMessage(R.string.msg_send_often);
                } else if (!AssistModule.INSTANCE.isNoneRegisterState()) {
                    // 走登录流程
                    initLoginHelper();
                    loginHelper.login(AccountUtils.getAccount(AppHolder.getContext()),
                            AccountUtils.getPassword(AppHolder.getContext()), null);
                } else {
                    // 走注册流程
                    checkMobileRegistered();
                }
            }
        } else if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.tv_goto_login) {
            // Passes the inner-register flag on so the login page keeps the same mode, and turns
            // off its jump back to registration.
            Bundle extras = new Bundle();
            extras.putBoolean("IS_INNER_LOGIN", isInnerRegister);
            extras.putBoolean("NEED_GO_REGISTER", false);
            launchActivity(AucLoginActivity.class, extras, true);
        } else if (id == R.id.iv_eye) {
            // Focus is taken first and the cursor is moved to the end after the input type
            // changes, so typing continues after the existing text.
            passwordEdit.getEditText().requestFocus();
            if (isPasswordVisible) {
                isPasswordVisible = !isPasswordVisible;
                passwordEyeButton.setImageResource(DialogStyleHelper.getAttrResId(R.attr.ic_password_eye_off));
                passwordEdit.getEditText().setInputType(InputType.TYPE_CLASS_TEXT |
                        InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                isPasswordVisible = !isPasswordVisible;
                passwordEyeButton.setImageResource(DialogStyleHelper.getAttrResId(R.attr.ic_password_eye_on));
                passwordEdit.getEditText().setInputType(InputType.TYPE_CLASS_TEXT |
                        InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
            passwordEdit.getEditText().setSelection(passwordEdit.getEditText().getText().toString().length());
        } else if (id == R.id.tv_exchang_page) {
            // 更换验证码
            if (needSessionRefresh(sessionType)) { //会话为空、类型不同或超过了20分钟，需要重新创建一个
                // 重新请求会话
                sessionForImageOnly = true;
                requestSession(sessionType);
            } else {
                requestVerifyImage(sessionResult.getSessionId());
            }
        }
    }

    /**
     * The lookup runs on the io scheduler and delivers on the main thread. A registered number
     * only shows a message. Otherwise an update-mobile session is created, or the existing one is
     * reused to send the SMS. Both the login-success path and the none-register path arrive here.
     */
    private void checkMobileRegistered() {
        getDataLayer().getUserService()
                .checkMobileRegistered(mobileEdit.getContentText().trim())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        onCheckResult((Boolean) o);
                    }

                    public void onCheckResult(Boolean isRegistered) {
                        // A null result is treated the same as "not registered".
                        if (isRegistered != null && isRegistered) {
                            showMessage("\u624b\u673a\u53f7\u7801\u5df2\u7ecf\u6ce8\u518c\u8fc7");
                        } else {
                            Log.d("MobileRegisterActivity", "\u521b\u5efa\u66f4\u65b0\u624b\u673a\u53f7\u7801\u4f1a\u8bdd");
                            if (needSessionRefresh(updateMobileSessionType)) {
                                requestSession(updateMobileSessionType);
                            } else {
                                sendSmsForInput(SMSOpType.UPDATEMOBILE);
                            }
                        }
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        onCheckError((Throwable) o);
                    }

                    public void onCheckError(Throwable throwable) {
                        showMessage(throwable.getMessage());
                    }
                });
    }

    /**
     * Age is counted in whole minutes by integer division. Example: 1199999 ms gives 19 minutes
     * and the session is kept; 1200000 ms gives 20 minutes and a new one is needed.
     */
    private boolean needSessionRefresh(int sessionType) {
        long currTime = System.currentTimeMillis();
        long delay = (currTime - sessionTime) / 1000 / 60;
        return sessionResult == null || sessionType != this.sessionType || delay >= 20;
    }

    /**
     * Shows the loading bar until the command reports back. The image key is whatever the
     * verify-code field holds, which is empty when no image has been shown, and an empty session
     * id is sent when there is no session.
     */
    private void sendSms(String mobile, String password, SMSOpType smsType) {
        loadingBar.show();
        String imgKey = verifyCodeEdit.getContentText();
        String sessionId = sessionResult != null ? sessionResult.getSessionId() : "";
        new SendSmsCommand(mobile, smsType, sessionId, imgKey)
                .post(new CommandCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        onSendResult((Boolean) o);
                    }

                    // On success the send time is recorded for the 60-second check and the verify
                    // page is opened. The session is then dropped so the next send asks for a new
                    // one. A false or null result only hides the loading bar.
                    public void onSendResult(Boolean isSuc) {
                        loadingBar.hide();
                        if (isSuc != null && isSuc) {
                            lastSmsSendTime = System.currentTimeMillis();
                            showMessage(R.string.sms_has_send);
                            //把数据传到短信验证界面
                            gotoSmsVerify(mobile, password, smsType);
                            sessionResult = null;
                        }
                    }

                    // An AccountException uses its error info; any other failure shows the
                    // generic send-failure message. Known UC error codes are handled by handleSmsError before
                    // the server message is shown.
                    @Override
                    public void onFail(Exception e) {
                        loadingBar.hide();
                        if (e != null && e instanceof AccountException) {
                            final AccountException accountexception = (AccountException) e;
                            final ExtraErrorInfo errorInfo = accountexception.getErrorInfo();
                            if (errorInfo != null && !NumberFormatter.isEmpty(errorInfo.getMessage())) {
                                if (!handleSmsError(errorInfo, smsType)) {
                                    showMessage(errorInfo.getMessage());
                                }
                            } else {
                                showMessage(R.string.sms_send_fail);
                            }
                        } else {
                            showMessage(R.string.sms_send_fail);
                        }
                    }
                });
    }

    /**
     * Returns true when the error code was acted on, so the caller does not also show the raw
     * message. Identify-code errors show the cached image or fetch one for the current session. An
     * expired session requests a new one of the matching type, and that session's callback sends
     * the SMS again.
     */
    private boolean handleSmsError(ExtraErrorInfo errorInfo, SMSOpType smsType) {
        boolean handled = false;
        String errorCode = errorInfo.getCode();
        if (TextUtils.equals(errorCode, "UC/IDENTIFY_CODE_REQUIRED")
                || TextUtils.equals(errorCode, "UC/IDENTIFY_CODE_INVALID")) {// 请求输入验证图片
            if (!TextUtils.isEmpty(verifyImageUrl)) {
                showVerifyImageView(verifyImageUrl);
            } else if (sessionResult != null) {
                requestVerifyImage(sessionResult.getSessionId());
            } else {
                Log.d("MobileRegisterActivity", "\u6ce8\u518c\u4f1a\u8bdd mSessionResult is null");
            }
            handled = true;
        } else if (TextUtils.equals(errorCode, "UC/SESSION_EXPIRED")) {// 会话过期，去请求新的
            int regType = smsType.equals(SMSOpType.REGISTER) ?
                    UCSessionType.REGISTER.getValue() : updateMobileSessionType;
            requestSession(regType);
            handled = true;
        }
        return handled;
    }

    /**
     * Mobile, password and SMS type travel in a nested bundle under register_mobile_intent. The
     * result code comes back to onActivityResult.
     */
    private void gotoSmsVerify(String mobile, String psw, SMSOpType smsType) {
        final Intent intent = new Intent(this, SmsVerifyActivity.class);
        final Bundle bundle = new Bundle();
        bundle.putCharSequence("register_mobile", mobile);
        bundle.putCharSequence("register_password", psw);
        bundle.putSerializable("sms_type", smsType);
        intent.putExtra("register_mobile_intent", bundle);
        startActivityForResult(intent, smsRequestCode);
    }

    /**
     * The mobile must pass NumberFormatter.isMobileNumber, and the password must be 6 to 12
     * characters inclusive. Example: "12345" has length 5 and is rejected; a 12-character password
     * passes.
     */
    private boolean validateInput(String phone, String password) {
        boolean result = true;
        if (!NumberFormatter.isMobileNumber(phone)) {
            showMessage(getString(R.string.wrong_phone_number));
            result = false;
        } else if (password.length() < 6 || password.length() > 12) {
            showMessage(getString(R.string.wrong_password));
            result = false;
        }
        return result;
    }

    /**
     * resultFinishCode wins over the request code. The logout branch runs only for
     * logoutRequestCode with any other result code, and every other combination is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 注册成功
        if (resultCode == resultFinishCode) {
            finishRegister();
            finish();
        } else if (requestCode == logoutRequestCode) {
            // 非注册状态时直接登出
            if (AssistModule.INSTANCE.isNoneRegisterState()) {
                AuthProvider.INSTANCE.cleanLoginSolutionType();
                UCManager.getInstance().logoutForce();
                UCEventSendHelper.sendLogoutEvent(AppHolder.getContext());
            }
            finish();
        }
    }

    // 注册成功之后的处理
    private void finishRegister() {
        LoginSolutionStore.save(LoginSolutionType.MOBILE);
        if (isInnerRegister) {
            // 内部注册后根据定级情况跳转
            checkCourseInfo();
        } else {
            setResult(resultFinishCode);
        }
    }

    /**
     * After starting the home page, PageManager destroys every other managed page, so the
     * registration pages are closed behind it.
     */
    private void gotoHome() {
        Intent homeIntent = new Intent(this, HomeActivty.class);
        startActivity(homeIntent);
        PageManager.INSTANCE.destroyExcept(HomeActivty.class);
    }

    // 去定级或跳转首页
    private void checkCourseInfo() {
        PersonalInfo personalInfo = PersonalInfoCache.get();
        if (personalInfo != null) {
            fetchCourseTypes(personalInfo);
        } else {
            fetchPersonalInfo();
        }
    }

    /**
     * Location choice appears only when no exam type is set and more than one course type is
     * cached. Example: null types or a single type go home, and two types open
     * ChooseLocationActivity.
     */
    private void handleCourseInfo(PersonalInfo personalInfo) {
        if (isExamTypeEmpty(personalInfo)) {
            if (ExamTypeCache.get() != null
                    && ExamTypeCache.get().length > 1) {
                gotoChooseLocation();
            } else {
                gotoHome();
            }
        } else {
            gotoHome();
        }
    }

    private void gotoChooseLocation() {
        ChooseLocationActivity.start(this, true, null);
        PageManager.INSTANCE.destroyExcept(ChooseLocationActivity.class);
    }

    //验证用户是否定级
    private boolean isExamTypeEmpty(PersonalInfo personalInfo) {
        return TextUtils.isEmpty(personalInfo.getExamType());
    }

    /**
     * Without a network, or when an exam type already exists, the user goes home directly.
     * Otherwise course types for the project are fetched and cached before handleCourseInfo
     * decides. Any error also goes home.
     */
    private void fetchCourseTypes(PersonalInfo personalInfo) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            gotoHome();
        } else if (isExamTypeEmpty(personalInfo)) {
            CourseApi
                    .getCourseTypes(AssistContext.getInstance().getProjectId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1() {
                        @Override
                        public void call(Object o) {
                            onCourseTypes((BaseEntry<List<String>>) o);
                        }

                        public void onCourseTypes(BaseEntry<List<String>> data) {
                            data.throwRuntimeExceptionIfError();
                            ExamTypeCache.save(data.getData());
                            handleCourseInfo(personalInfo);
                        }
                    }, new Action1() {
                        @Override
                        public void call(Object o) {
                            onCourseTypesError((Throwable) o);
                        }

                        public void onCourseTypesError(Throwable throwable) {
                            gotoHome();
                        }
                    });
        } else {
            gotoHome();
        }
    }

    /**
     * 加载个人信息
     */
    private void fetchPersonalInfo() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            gotoHome();
        } else {
            PersonalInfoApi
                    .getPersonalInfo()
                    .flatMap(new Func1() {
                        @Override
                        public Object call(Object o) {
                            return extractPersonalInfo(((BaseEntry<PersonalInfo>) o));
                        }

                        public Observable<PersonalInfo> extractPersonalInfo(BaseEntry<PersonalInfo> baseEntry) {
                            // An error entry throws here, before the cache is written, so a failed
                            // response never replaces the cached personal info.
                            baseEntry.throwRuntimeExceptionIfError();
                            PersonalInfo personalInfo = baseEntry.getData();
                            PersonalInfoCache.save(personalInfo);
                            return Observable.just(personalInfo);
                        }
                    })
                    .doOnNext(new Action1() {
                        @Override
                        public void call(Object o) {
                            onPersonalInfoCached((PersonalInfo) o);
                        }

                        public void onPersonalInfoCached(PersonalInfo personalInfo) {
                            // 如果个人信息无定级结构先加载一次课程信息
                            if (isExamTypeEmpty(personalInfo) && ExamTypeCache.get() == null) {
                                // This step sits upstream of subscribeOn, so it runs on the io
                                // scheduler and toBlocking does not stall the main thread. The
                                // types are cached before handleCourseInfo reads CourseTypeCache.
                                BaseEntry<List<String>> courseBase = (BaseEntry<List<String>>) CourseApi
                                        .getCourseTypes(AssistContext.getInstance().getProjectId())
                                        .toBlocking()
                                        .firstOrDefault(null);
                                ExamTypeCache.save(courseBase.getData());
                            }
                        }
                    }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1() {
                        @Override
                        public void call(Object o) {
                            onPersonalInfoResult((PersonalInfo) o);
                        }

                        public void onPersonalInfoResult(PersonalInfo personalInfo) {
                            handleCourseInfo(personalInfo);
                        }
                    }, new Action1() {
                        @Override
                        public void call(Object o) {
                            onError((Throwable) o);
                        }

                        public void onError(Throwable throwable) {
                            gotoHome();
                        }
                    });
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Enables the register button only while both raw fields are non-empty. Spaces count here, so
     * "  " enables the button, but the trimmed check in validateInput still rejects it.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (mobileEdit.getEditText().getText().toString().length() > 0 &&
                passwordEdit.getEditText().getText().toString().length() > 0) {
            registerButton.setEnabled(true);
        } else {
            registerButton.setEnabled(false);
        }
    }

    /**
     * 设置进度条
     *
     * @param show 是否显示
     */
    @Override
    public void setLoadingIndicator(boolean show) {
        if (show) {
            loadingBar.show();
        } else {
            loadingBar.hide();
        }
    }

    /**
     * 登录成功
     */
    @Override
    public void onLoginSecessfully() {
        checkMobileRegistered();
    }

    /**
     * 登录失败
     *
     * @param code 错误代码
     * @param message 错误信息
     */
    @Override
    public void onLoginFailed(String code, String message) {
        if (needSessionRefresh(UCSessionType.REGISTER.getValue())) {
            // 重新请求会话
            requestSession(UCSessionType.REGISTER.getValue());
        } else {
            sendSmsForInput(SMSOpType.REGISTER);
        }
    }

    /**
     * Reads the fields at call time, so an asynchronous callback sends whatever the user has typed
     * by then.
     */
    private void sendSmsForInput(SMSOpType smsOpType) {
        sendSms(mobileEdit.getContentText().trim(), passwordEdit.getContentText().trim(), smsOpType);
    }

    @Override
    public void showVerifyImageView(String url) {
        if (!TextUtils.isEmpty(url)) {
            setLoadingIndicator(false);
            verifyCodeLayout.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(url)
                    .placeholder(R.drawable.ic_pic_none_light)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(verifyCodeImage);
            // 清除之前的验证码
            verifyCodeEdit.getEditText().setText("");
        } else {
            verifyCodeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 请求会话
     */
    private void requestSession(final int sessionType) {
        final boolean imageOnly = sessionForImageOnly;
        sessionForImageOnly = false;
        verifyImageUrl = null;
        setLoadingIndicator(true);
        Observable.defer(new Func0() {

            @Override
            public Object call() {
                return createSession();
            }

            public Observable<SessionResult> createSession() {
                Observable sessionObservable = null;
                try {
                    sessionObservable = Observable.just(UCManager.getInstance().getSession(sessionType, AppConfig.UC_SESSION_PARAM));
                } catch (ResourceException e1) {
                    e1.printStackTrace();
                    // A ResourceException is passed on as an error, so the error callback hides
                    // the loading bar and shows its message.
                    sessionObservable = Observable.error(e1);
                }
                return sessionObservable;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                onSessionResult((SessionResult) o);
            }

            // The type and time are stored even for a null session. With three or more operations,
            // or for a change-image request, an image is requested instead of sending; otherwise REGISTER sends a register SMS
            // and every other type sends an update-mobile SMS.
            public void onSessionResult(SessionResult sessionResult) {
                setLoadingIndicator(false);
                MobileRegisterActivity.this.sessionResult = sessionResult;
                MobileRegisterActivity.this.sessionType = sessionType;
                MobileRegisterActivity.this.sessionTime = System.currentTimeMillis();
                if (MobileRegisterActivity.this.sessionResult != null) {
                    Log.d("MobileRegisterActivity", "\u6ce8\u518c\u64cd\u4f5c \uff1a" + MobileRegisterActivity.this.sessionResult.getOpCount() + "\u6b21");
                    if (MobileRegisterActivity.this.sessionResult.getOpCount() >= 3 || imageOnly) {
                        requestVerifyImage(MobileRegisterActivity.this.sessionResult.getSessionId());
                    } else if (sessionType == UCSessionType.REGISTER.getValue()) {
                        Log.d("MobileRegisterActivity", "\u53d1\u9001\u6ce8\u518c\u77ed\u4fe1");
                        sendSmsForInput(SMSOpType.REGISTER);
                    } else {
                        Log.d("MobileRegisterActivity", "\u53d1\u9001\u66f4\u65b0\u624b\u673a\u53f7\u7801\u77ed\u4fe1");
                        sendSmsForInput(SMSOpType.UPDATEMOBILE);
                    }
                }
            }
        }, new Action1() {
            @Override
            public void call(Object o) {
                onError((Throwable) o);
            }

            public void onError(Throwable throwable) {
                setLoadingIndicator(false);
                showMessage(throwable.getMessage());
            }
        });
    }

    /**
     * 请求获取验证码图片
     *
     * @param sessionId 会话 id
     */
    private void requestVerifyImage(final String sessionId) {
        Observable.defer(new Func0() {
            @Override
            public Object call() {
                return loadUri();
            }

            Observable<String> loadUri() {
                String imageUri = UCManager.getInstance().getIdentifyCodeUri(sessionId);
                return Observable.just(imageUri);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                onUriLoaded((String) o);
            }

            public void onUriLoaded(String imageUri) {
                verifyImageUrl = imageUri;
                showVerifyImageView(verifyImageUrl);
            }
        }, new Action1() {
            @Override
            public void call(Object o) {
                onError((Throwable) o);
            }

            public void onError(Throwable throwable) {
                showMessage(throwable.getMessage());
            }
        });
    }
}
