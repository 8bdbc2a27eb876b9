/*
 * Runs the sign-in screen: password login (with an image verification code when the helper asks
 * for one) and Weibo or QQ third-party login, then post-login routing. The password path starts at
 * the login button, which calls loginHelper.login. LoginHelper then calls back into
 * showVerifyImageView, setLoadingIndicator, onLoginSecessfully or onLoginFailed on this activity.
 * The third-party path goes through loginThirdPlatform, an optional QQ check and
 * finishThirdPartyLogin. Both paths end in performLogin, and then in onLoginSuccess, which returns
 * a result to the caller or loads personal info and exam types to choose between home and the
 * location chooser. The shared flags isInnerLogin and isThirdPartyLogin steer that routing and the
 * cleanup in onDestroy.
 */
package com.hy.up91.android.edu.view.user;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.hy.up91.android.edu.UCEventSendHelper;
import com.hy.up91.android.edu.base.config.AppConfig;
import com.hy.up91.android.edu.helper.LoginSolutionStore;
import com.hy.up91.android.edu.helper.PostLoginTask;
import com.hy.up91.android.edu.service.auth.AuthProvider;
import com.hy.up91.android.edu.service.model.LoginSolutionType;
import com.hy.up91.android.edu.view.activity.HomeActivty;
import com.hy.up91.android.edu.view.base.EduBaseActivity;
import com.hy.up91.android.edu.view.locate.ChooseLocationActivity;
import com.nd.android.lesson.course.examtype.ExamTypeCache;
import com.hy.up91.android.edu.cache.PersonalInfoCache;
import com.nd.android.lesson.model.PersonalInfo;
import com.nd.android.lesson.service.api.request.CourseApi;
import com.nd.android.lesson.service.api.request.PersonalInfoApi;
import com.nd.hy.android.hermes.assist.AssistContext;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.assist.util.NetworkUtils;
import com.nd.hy.android.hermes.assist.view.adactivty.AdvertisementActivity;
import com.nd.hy.android.hermes.assist.view.style.DialogStyleHelper;
import com.nd.hy.android.hermes.assist.view.widget.CustomEditText;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.frame.base.AppHolder;
import com.nd.hy.android.hermes.frame.base.PageManager;
import com.nd.sdp.android.account.component.LoginCallback;
import com.nd.sdp.android.account.component.LoginHelper;
import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.AccountException;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.up591.android.R;

import java.util.List;

import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Serves as the click listener for every button and as the LoginCallback that LoginHelper reports
 * back to, so all login outcomes arrive in this class.
 */
public class AucLoginActivity extends EduBaseActivity implements View.OnClickListener, LoginCallback {

    CustomEditText accountInput;
    CustomEditText passwordInput;
    Button loginButton;

    TextView gotoRegisterText;
    ImageButton sinaLoginButton;
    ImageButton qqLoginButton;
    ImageView backButton;
    ProgressBarCircularIndeterminate progressBar;
    Dialog verifyDialog;
    View verifyDialogView;
    ImageView verifyImageView;
    EditText verifyCodeInput;
    TextView submitButton;
    TextView cancelButton;
    TextView titleText;
    // 跳转注册的LinearLayout
    LinearLayout goRegisterLayout;
    RelativeLayout thirdPartyLabelLayout;
    LinearLayout thirdPartyValueLayout;
    TextView forgetPasswordButton;
    View middleDivider;

    /**
     * 微博认证授权回调类
     */
    private SsoHandler ssoHandler;
    /**
     * Created either for the direct QQ flow or as the broadcast receiver for the WAP flow;
     * onActivityResult forwards results to it and onDestroy releases it.
     */
    private QQAuthHelper qqAuthHelper;
    private SinaAuthListener sinaAuthListener;

    /**
     * Log tag used for the login and verification-code debug lines.
     */
    private final String TAG = AucLoginActivity.class.getSimpleName();
    /**
     * Used both as the result code this activity returns to its caller and as the incoming result
     * code that makes this activity finish in onActivityResult.
     */
    private final int REQUEST_LOGIN = 1000;
    /**
     * Request code used only when the register screen is started for a result (non-inner login).
     */
    private final int REQUEST_REGISTER = 1011;
    /**
     * Read from the IS_INNER_LOGIN extra; when true, a successful login routes to home or the
     * location chooser instead of just returning REQUEST_LOGIN.
     */
    private boolean isInnerLogin = false;  //默认不在内部登录
    /**
     * Read from the NEED_GO_REGISTER extra; false hides the whole register row.
     */
    private boolean needGoRegister = true;  //默认需要显示注册按钮
    /**
     * Set once the QQ receiver is registered, so unregisterQqReceiver only unregisters a receiver
     * that was actually registered.
     */
    private boolean isQqReceiverRegistered;
    private boolean isQqLoginPending = false;
    /**
     * True from a successful UC third-party login until the app-side login completes or is
     * abandoned; while true, onDestroy force-logs-out so a half-finished session is not left
     * behind.
     */
    private boolean isThirdPartyLogin = false;
    private String cacheName = "hy_cache_shared";
    private String lastAccountKey = "user_last_account";

    /**
     * 登录助手
     */
    private LoginHelper loginHelper;
    /**
     * Persists the last successfully used account under lastAccountKey; created in initCache and
     * read back on the next launch.
     */
    private com.nd.hy.android.commons.cache.SharedPrefCache<String, String> accountCache;

    /**
     * Layout inflated by the base activity before init runs.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.user_auc_login_activity;
    }

    /**
     * bindViews must run before setupViews because setupViews reads the bound fields. The extras
     * are read afterwards, and the defaults (false, true) mean a launch without extras shows the
     * register row and keeps the default back icon.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        bindViews();
        setupViews(savedInstanceState);

        Intent intent = getIntent();
        isInnerLogin = intent.getBooleanExtra("IS_INNER_LOGIN", false);
        needGoRegister = intent.getBooleanExtra("NEED_GO_REGISTER", true);

        if (isInnerLogin && needGoRegister) {
            // The close icon replaces the back arrow only when login is inner and registering is
            // offered.
            int top17Attr = DialogStyleHelper.getAttrResId(R.attr.ic_header_close);
            backButton.setImageResource(top17Attr);
        }
        //当不需要展示注册按钮是，隐藏整个布局
        if (needGoRegister) {
            goRegisterLayout.setVisibility(View.VISIBLE);
        } else {
            goRegisterLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up every view field; any other view access before this call would hit null fields.
     */
    private void bindViews() {
        accountInput = (CustomEditText) findView(R.id.cet_login_username);
        passwordInput = (CustomEditText) findView(R.id.cet_login_password);
        loginButton = (Button) findView(R.id.btn_login);

        gotoRegisterText = (TextView) findView(R.id.tv_goto_register);
        sinaLoginButton = (ImageButton) findView(R.id.sina_login);
        qqLoginButton = (ImageButton) findView(R.id.qq_login);
        backButton = (ImageView) findView(R.id.btn_back);
        progressBar = (ProgressBarCircularIndeterminate) findView(R.id.pb_login);

        titleText = (TextView) findView(R.id.tv_header_title);
        goRegisterLayout = (LinearLayout) findView(R.id.ll_go_register);
        thirdPartyLabelLayout = (RelativeLayout) findView(R.id.rl_third_party_login_label);
        thirdPartyValueLayout = (LinearLayout) findView(R.id.ll_third_party_login_value);
        forgetPasswordButton = (TextView) findView(R.id.btn_forget_password);
        middleDivider = findView(R.id.v_middle);
    }

    /**
     * The helper and its callback are set here, not in init, so loginHelper is null until the
     * first onResume, and the callback is pointed back at this activity each time it returns to
     * the front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initLoginHelper();
    }

    private void initLoginHelper() {
        loginHelper = LoginHelper.getInstance();
        loginHelper.setCallback(this);
    }

    /**
     * Builds the verification dialog once and reuses it for every code prompt. Its child views
     * must be assigned before bindListeners, called at the end, attaches click listeners to them.
     */
    protected void setupViews(Bundle bundle) {
        passwordInput.setInputType(32);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        verifyDialogView = inflater.inflate(R.layout.verify_code_dlg, null);

        verifyDialog = new Dialog(this, R.style.banktype_dlg);
        verifyDialog.setContentView(verifyDialogView);
        //获取弹出对话框中的控件
        verifyCodeInput = (EditText) verifyDialogView.findViewById(R.id.register_input_verify_code);
        verifyImageView = (ImageView) verifyDialogView.findViewById(R.id.iv_verify_code);
        submitButton = (TextView) verifyDialogView.findViewById(R.id.btn_submit);
        cancelButton = (TextView) verifyDialogView.findViewById(R.id.btn_cancle);

        // 根据是否有qq和微薄的登录信息来确定是否显示第三方登录
        if (TextUtils.isEmpty(AppConfig.qqAppId) && TextUtils.isEmpty(AppConfig.weiboAppKey)) {
            // Neither QQ nor Weibo configured hides the whole third-party section; only Weibo
            // hides the QQ button; only QQ hides the Sina button and the divider; both configured
            // leaves everything visible.
            thirdPartyLabelLayout.setVisibility(View.GONE);
            thirdPartyValueLayout.setVisibility(View.GONE);
        } else if (TextUtils.isEmpty(AppConfig.qqAppId) && !TextUtils.isEmpty(AppConfig.weiboAppKey)) {
            qqLoginButton.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(AppConfig.qqAppId) && TextUtils.isEmpty(AppConfig.weiboAppKey)) {
            sinaLoginButton.setVisibility(View.GONE);
            middleDivider.setVisibility(View.GONE);
        }

        titleText.setText(getString(R.string.login));
        bindListeners();
        initCache();
    }

    /**
     * Prefills the account field from the last saved account; a missing or empty value leaves it
     * blank. Setting the text fires the account watcher, so the login button is enabled only if
     * the password is also filled.
     */
    private void initCache() {
        accountCache = new com.nd.hy.android.commons.cache.SharedPrefCache<>(AppHolder.getContext(), cacheName, String.class);
        String lastAccount = accountCache.get(lastAccountKey);
        if (!TextUtils.isEmpty(lastAccount)) {
            accountInput.getEditText().setText(lastAccount);
        }
    }

    /**
     * 为所有控件帮顶事件
     */
    private void bindListeners() {
        // Enables login only when both fields have text, and forces the account to lower case as
        // the user types.
        accountInput.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 当其他的所有控件都已经填写，才对登录按钮进行处理
                if (accountInput.getContentText().length() > 0
                        && passwordInput.getContentText().length() > 0) {
                    // Same enable rule as the password watcher, so typing in either field keeps
                    // the button state correct.
                    loginButton.setEnabled(true);
                } else {
                    loginButton.setEnabled(false);
                }
                // 账号不接受大写输入
                String regInput = s.toString();
                // Only ASCII A–Z triggers the rewrite, but toLowerCase then lowers the whole
                // string. Calling setText fires this watcher again, and that second pass finds no
                // capitals, so it stops. The cursor is moved to the end because setText resets it,
                // e.g. "AbC" becomes "abc" with the cursor at 3.
                String enStr = "QWERTYUIOPASDFGHJKLZXCVBNM";
                for (int i = 0; i < regInput.length(); i++) {
                    char c = regInput.charAt(i);
                    if (enStr.indexOf(c) >= 0) {
                        accountInput.getEditText().setText(regInput.toLowerCase());
                        accountInput.getEditText().setSelection(accountInput.getEditText().getText().toString().length());
                        break;
                    }
                }
            }
        });
        // The password field gets only the enable rule; its case is left untouched.
        passwordInput.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 当其他的所有控件都已经填写，才对登录按钮进行处理
                if (accountInput.getContentText().length() > 0
                        && passwordInput.getContentText().length() > 0) {
                    loginButton.setEnabled(true);
                } else {
                    loginButton.setEnabled(false);
                }

            }
        });
        submitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        verifyImageView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        gotoRegisterText.setOnClickListener(this);
        sinaLoginButton.setOnClickListener(this);
        qqLoginButton.setOnClickListener(this);
        forgetPasswordButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    /**
     * Dispatches on the clicked view's id; ids not listed here are ignored.
     */
    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.tv_goto_register) {
            gotoRegister();
        } else if (i == R.id.btn_login) {
            // 利用Handler延时执行登录动作
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs 500 ms after the click through a Handler posted on the current thread;
                    // passing null means no verification code yet, and LoginHelper may reply
                    // through showVerifyImageView.
                    loginWithVerifyCode(null);
                }
            }, 500);
        } else if (i == R.id.sina_login) {
            startSinaLogin();
        } else if (i == R.id.qq_login) {
            // 根据配置确定启用QQ WAP登录还是普通QQ登录
            if (AppConfig.useQqWapLogin) {
                // AppConfig.useQqWapLogin selects the browser-based flow with a broadcast receiver
                // instead of the QQAuthHelper login.
                startQqWapLogin();
            } else {
                startQqLogin();
            }
        } else if (i == R.id.iv_verify_code) {
            // Asks the helper for a fresh code image; it arrives through showVerifyImageView.
            loginHelper.reShowIdentifyCode();
        } else if (i == R.id.btn_submit) {
            // Type 4 only requires a non-empty code; the login is retried with the trimmed code,
            // and then the dialog closes and clears the field.
            if (validateInput(verifyCodeInput, 4)) {
                loginWithVerifyCode(verifyCodeInput.getText().toString().trim());
                dismissVerifyDialog();
            }
        } else if (i == R.id.btn_cancle) {
            dismissVerifyDialog();
        } else if (i == R.id.btn_back) {
            // Finishes without setting a result.
            this.finish();
        } else if (i == R.id.btn_forget_password) {
            AdvertisementActivity.start(this, getResources().getString(R.string.forget_password), AppConfig.forgetPasswordUrl);
        }
    }

    /**
     * 关闭呀证码弹框
     */
    private void dismissVerifyDialog() {
        // Clears the code after dismissing so a stale code is not shown the next time the dialog
        // opens.
        verifyDialog.dismiss();
        verifyCodeInput.setText("");
    }

    /**
     * 输入验证码后，登录
     *
     * @param verifyCode 验证码
     */
    private void loginWithVerifyCode(String verifyCode) {
        // Stops with a message when there is no network. Otherwise it passes the trimmed account
        // and password, plus the code, which is null on the first attempt.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showMessage(getString(R.string.no_network_tip));
        } else {
            Log.d(TAG, "验证码：" + verifyCode);
            loginHelper.login(accountInput.getContentText().trim(),
                    passwordInput.getContentText().trim(),
                    verifyCode);
        }
    }

    /**
     * 开始新浪登录认证
     */
    private void startSinaLogin() {
        // Builds the Weibo auth info from the AppConfig key, redirect URL and scope. The
        // SsoHandler is kept in a field because onActivityResult forwards every result to it while
        // it is non-null.
        com.sina.weibo.sdk.auth.AuthInfo authInfo = new com.sina.weibo.sdk.auth.AuthInfo(this,
                AppConfig.weiboAppKey,
                AppConfig.weiboRedirectUrl,
                AppConfig.weiboScope);
        ssoHandler = new SsoHandler(this, authInfo);
        sinaAuthListener = new SinaAuthListener(this);
        ssoHandler.authorize(sinaAuthListener);
    }

    /**
     * Forwards the result to whichever third-party helper exists. If a child activity finishes
     * with result code 1000 (REQUEST_LOGIN), the same code is passed up to this activity's caller
     * and this screen closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        if (qqAuthHelper != null) {
            qqAuthHelper.onActivityResult(requestCode, resultCode, data);
        }
        if (resultCode == REQUEST_LOGIN) {
            setResult(REQUEST_LOGIN);
            this.finish();
        }
    }

    /**
     * 设置IdentifyImage是否可用
     */
    private void setVerifyImageEnabled(boolean isClickable) {
        // Disabled while a request is loading so the code image cannot be refreshed mid-request;
        // re-enabled when a new code is shown.
        verifyImageView.setEnabled(isClickable);
    }

    /**
     * 跳转到注册Activity
     */
    private void gotoRegister() {
        // Inner login launches the register screen through the base activity with the flag in a
        // bundle. Otherwise it starts it for a result with REQUEST_REGISTER, so a 1000 result
        // comes back through onActivityResult.
        if (isInnerLogin) {
            Bundle b = new Bundle();
            b.putBoolean("IS_INNER_REGISTER", isInnerLogin);
            launchActivity(MobileRegisterActivity.class, b, true);
        } else {
            Intent intent = new Intent(this, MobileRegisterActivity.class);
            intent.putExtra("IS_INNER_REGISTER", isInnerLogin);
            this.startActivityForResult(intent, REQUEST_REGISTER);
        }
    }

    /**
     * 启动QQ登录认证
     */
    private void startQqLogin() {
        // Replaces any earlier helper with a new one for this attempt.
        unregisterQqReceiver();
        qqAuthHelper = new QQAuthHelper(this);
        qqAuthHelper.login();
    }

    /**
     * 注册QQ登录认证回调的BroadcastReceiver
     */
    private void registerQqReceiver() {
        // Reuses an existing helper when one exists; the helper also acts as the BroadcastReceiver
        // for the browser auth action.
        if (null == qqAuthHelper) {
            qqAuthHelper = new QQAuthHelper(this);
        }
        IntentFilter authFilter = new IntentFilter();
        authFilter.addAction("com.91up.auth.BROWSER");
        registerReceiver(qqAuthHelper, authFilter);
        isQqReceiverRegistered = true;
    }

    /**
     * 取消注册QQ登录认证回调的BroadcastReceiver
     */
    public void unregisterQqReceiver() {
        // Always drops the helper reference, even when nothing was unregistered.
        if (isQqReceiverRegistered && qqAuthHelper != null) {
            unregisterReceiver(qqAuthHelper);
        }
        isQqReceiverRegistered = false;
        qqAuthHelper = null;
    }

    /**
     * 启用QQ Login WAP进行认证
     */
    private void startQqWapLogin() {
        // Registers the receiver before starting the WAP activity so the auth broadcast is not
        // missed; this is also the retry path chosen by checkThirdPartyLogin.
        registerQqReceiver();

        isQqLoginPending = true;
        Intent intent = new Intent(this, QQWAPLoginActivity.class);
        intent.putExtra("client_id", "QQ_APP_ID_PLACEHOLDER");
        intent.putExtra("scope", "get_info,get_user_info,get_user_profile,add_share,add_topic,list_album,upload_pic,add_album");
        intent.putExtra("callback", AppConfig.qqCallbackUrl);
        startActivity(intent);
    }

    /**
     * 输入验证
     * 1：检查账号 2：检查密码 4：检查验证码
     */
    private boolean validateInput(EditText fromInput, int type) {
        // Type 1 checks an account length of 4–50, type 2 a password length of at most 50, and
        // type 4 a non-empty code; each failure shows its own message, and an unknown type returns
        // false silently. For example, the account "abc" (length 3) fails with the
        // wrong_account_length message.
        String target = fromInput.getText().toString().trim();
        boolean canLogin = true;
        switch (type) {
            case 1:
                if (target.length() > 0) {
                    if (target.length() < 4 || target.length() > 50) {
                        canLogin = false;
                        showMessage(getString(R.string.wrong_account_length));
                    }
                } else {
                    canLogin = false;
                    showMessage(getString(R.string.please_enter_account));
                }
                break;
            case 2:
                if (target.length() > 0) {
                    if (target.length() < 1 || target.length() > 50) {
                        canLogin = false;
                        showMessage(getString(R.string.wrong_password_length));
                    }
                } else {
                    canLogin = false;
                    showMessage(getString(R.string.please_enter_password));
                }
                break;
            case 4:
                if (target.length() == 0) {
                    canLogin = false;
                    showMessage(getString(R.string.please_enter_verify_code));
                }
                break;
            default:
                canLogin = false;
                break;
        }
        return canLogin;
    }

    /**
     * Runs PostLoginTask first and continues to onLoginSuccess only from its finished callback;
     * type is final because the callback captures it.
     */
    private void performLogin(final LoginSolutionType type) {
        PostLoginTask.execute(new PostLoginTask.Callback() {
            @Override
            public void onFinished() {
                onLoginSuccess(type);
            }
        });
    }

    /**
     * Sets the analytics user id, records the login type and stores its ordinal in AuthProvider,
     * so reordering LoginSolutionType changes the stored values. First-login handling runs only
     * for inner logins.
     */
    private void onLoginSuccess(LoginSolutionType type) {
        com.nd.cloudatlas.AnalyticsAgent.setUserId(String.valueOf(AssistModule.INSTANCE.getUserState().getUserId()));
        showMessage(R.string.login_success);
        LoginSolutionStore.save(type);
        /**
         * 全局认证数据中心保存登陆类型
         **/
        AuthProvider.INSTANCE.setLoginSolutionType(type.ordinal());
        if (AppConfig.firstLogin) {
            if (isInnerLogin) {
                AppConfig.handleFirstLogin();
            }
        }
        // 内部登录时，根据个人信息决定跳转到首页还是选课中心定位页面
        if (isInnerLogin) {
            // Inner login continues into data loading and routing; otherwise the caller receives
            // REQUEST_LOGIN and this screen closes.
            handlePersonalInfo();
        } else {
            setResult(REQUEST_LOGIN);
            finish();
        }
    }

    /**
     * Sends the account-changed event only for inner logins. It then starts home and destroys
     * every other page, this one included.
     */
    private void goHome() {
        if (isInnerLogin) {
            UCEventSendHelper.notifyAccountChanged(this);
        }
        startActivity(new Intent(this, HomeActivty.class));
        // 销毁首页以外的任何Activity实例
        PageManager.INSTANCE.destroyExcept(HomeActivty.class);
    }

    /**
     * Uses cached personal info when present; only a cache miss goes to the network.
     */
    private void handlePersonalInfo() {
        PersonalInfo info = PersonalInfoCache.get();
        if (info != null) {
            loadCourseInfo(info);
        } else {
            loadPersonalInfoRemote();
        }
    }

    /**
     * The location chooser opens only when the user has no exam type and the cache holds more than
     * one exam type; one type, or a null cache, goes home. For example, an empty exam type with
     * two cached types opens the chooser.
     */
    private void routeAfterLogin(PersonalInfo info) {
        if (isExamTypeEmpty(info)) {
            if (ExamTypeCache.get() != null && ExamTypeCache.get().length > 1) {
                chooseLocation();
            } else {
                goHome();
            }
        } else {
            goHome();
        }
    }

    /**
     * 跳转到选课中心定位页面
     */
    private void chooseLocation() {
        // Opens the chooser and then destroys every other page, this login screen included.
        ChooseLocationActivity.start(this, true, null);
        PageManager.INSTANCE.destroyExcept(ChooseLocationActivity.class);
    }

    /**
     * Treats null and "" alike as having no exam type.
     */
    private boolean isExamTypeEmpty(PersonalInfo info) {
        return TextUtils.isEmpty(info.getExamType());
    }

    /**
     * Used for cached personal info. Offline, or a user who already has an exam type, goes
     * straight home. Otherwise exam types are fetched, saved and routed, and any error falls back
     * to home.
     */
    private void loadCourseInfo(final PersonalInfo info) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            goHome();
            return;
        }

        if (isExamTypeEmpty(info)) {
            CourseApi.getExamTypes(AssistContext.getInstance().getProjectId())
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Object>() {
                        @Override
                        public void call(Object obj) {
                            // The result arrives as Object and is cast; an error entry throws
                            // before anything is saved or routed.
                            BaseEntry<List<String>> baseEntry = (BaseEntry<List<String>>) obj;
                            saveCourseTypes(baseEntry);
                        }

                        public void saveCourseTypes(BaseEntry<List<String>> baseEntry) {
                            baseEntry.throwRuntimeExceptionIfError();
                            ExamTypeCache.save(baseEntry.getData());
                            routeAfterLogin(info);
                        }
                    }, new Action1() {
                        @Override
                        public void call(Object obj) {
                            onCourseTypesError((Throwable) obj);
                        }

                        public void onCourseTypesError(Throwable err) {
                            goHome();
                        }
                    });
        } else {
            goHome();
        }
    }

    /**
     * Used when no personal info is cached; offline goes home. The chain unwraps and caches the
     * info, fetches exam types only when needed, then routes on success or goes home on error.
     */
    private void loadPersonalInfoRemote() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            goHome();
            return;
        }

        PersonalInfoApi.getPersonalInfo().flatMap(new Func1<Object, rx.Observable<PersonalInfo>>() {
            @Override
            public rx.Observable<PersonalInfo> call(Object obj) {
                @SuppressWarnings("unchecked")
                BaseEntry<PersonalInfo> e = (BaseEntry<PersonalInfo>) obj;
                return extractPersonalInfo(e);
            }

            // Throws on an error entry, so nothing is cached for a failed response; a successful
            // one is cached before being passed on.
            private rx.Observable<PersonalInfo> extractPersonalInfo(BaseEntry<PersonalInfo> baseEntry) {
                baseEntry.throwRuntimeExceptionIfError();
                final PersonalInfo info = baseEntry.getData();
                PersonalInfoCache.save(info);
                return rx.Observable.just(info);
            }
        }).doOnNext(new Action1<Object>() {
            @Override
            public void call(Object obj) {
                final PersonalInfo info = (PersonalInfo) obj;
                ensureCourseTypes(info);
            }

            private void ensureCourseTypes(final PersonalInfo info) {
                if (isExamTypeEmpty(info) && ExamTypeCache.get() == null) {
                    // Exam types are fetched and saved within this step only when the user has
                    // none and none are cached, so routeAfterLogin can read ExamTypeCache next.
                    @SuppressWarnings("unchecked")
                    BaseEntry<List<String>> baseEntry = (BaseEntry<List<String>>) CourseApi.getExamTypes(AssistContext.getInstance().getProjectId()).toBlocking().firstOrDefault(null);
                    ExamTypeCache.save(baseEntry.getData());
                }
            }
        }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object obj) {
                final PersonalInfo info = (PersonalInfo) obj;
                onPersonalInfoLoaded(info);
            }

            private void onPersonalInfoLoaded(PersonalInfo info) {
                routeAfterLogin(info);
            }
        }, new Action1() {
            @Override
            public void call(Object obj) {
                onPersonalInfoError((Throwable) obj);
            }

            private void onPersonalInfoError(Throwable err) {
                goHome();
            }
        });
    }

    /**
     * Releases the QQ helper before unregisterQqReceiver clears the reference. A third-party login
     * still marked in progress is logged out so no partial session survives this screen.
     */
    @Override
    protected void onDestroy() {
        if (qqAuthHelper != null) {
            qqAuthHelper.release();
        }
        unregisterQqReceiver();
        if (isThirdPartyLogin) {
            logoutThirdParty();
        }
        super.onDestroy();
    }

    /**
     * Shows progress and logs in to UC with the organisation from AppConfig. On success the
     * session is marked in progress; cancel or failure only hides the progress bar, and failure
     * also shows the error.
     */
    public void loginThirdPlatform(String accessToken,
                                   final String appId,
                                   final String platform,
                                   String uid) {
        Log.d(TAG, "third platform login: " + platform);
        progressBar.show();
        UCManager.getInstance().loginThirdPlatform(AppConfig.ucOrgName,
                accessToken,
                appId,
                platform,
                uid,
                new com.nd.smartcan.accountclient.LoginCallback() {
                    @Override
                    public void onSuccess(CurrentUser currentUser) {
                        // Only QQ logins whose app id matches the configured QQ app id take the
                        // extra check; every other platform finishes directly.
                        isThirdPartyLogin = true;
                        // QQ平台需先检查
                        if (TextUtils.equals(platform, "qq") && TextUtils.equals(appId, AppConfig.qqAppId)) {
                            checkThirdPartyLogin(platform);
                        } else {  // 非QQ平台直接下一步
                            finishThirdPartyLogin(platform);
                        }
                    }

                    @Override
                    public void onCanceled() {
                        hideLoading();
                    }

                    @Override
                    public void onFailed(AccountException e) {
                        hideLoading();
                        showMessage(e.getErrorMessage());
                    }
                });
    }

    /**
     * When the checker returns true, the UC session is dropped and QQ login restarts through the
     * WAP flow; false or null continues normally. An error shows its message and logs out.
     */
    protected void checkThirdPartyLogin(final String platform) {
        getDataLayer().getQqLoginChecker()
                .check()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean res) {
                        onResult(res);
                    }

                    private void onResult(Boolean res) {
                        // Both null and false count as a failed check here and continue into
                        // finishThirdPartyLogin.
                        if (res != null && res) {
                            hideLoading();
                            UCManager.getInstance().logoutForce(); //先退出登录
                            isThirdPartyLogin = false;
                            startQqWapLogin();
                        } else {
                            finishThirdPartyLogin(platform);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        onError(e);
                    }

                    private void onError(Throwable e) {
                        hideLoading();
                        showMessage(e.getMessage());
                        logoutThirdParty();
                        isThirdPartyLogin = false;
                    }
                });
    }

    /**
     * Finishes the app-side login for the platform. Success clears isThirdPartyLogin before
     * performLogin, so pages destroyed afterwards by goHome do not log the new session out in
     * onDestroy. A false or null result, or an error, shows a message and logs out.
     */
    private void finishThirdPartyLogin(final String platform) {
        getDataLayer().getThirdPartyLoginService()
                .login(platform)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean res) {
                        onResult(res);
                    }

                    private void onResult(Boolean res) {
                        hideLoading();
                        if (res != null && res) {
                            isThirdPartyLogin = false;
                            performLogin(platformSolutionType(platform));
                        } else {
                            showMessage(R.string.login_failure);
                            logoutThirdParty();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        onError(e);
                    }

                    private void onError(Throwable e) {
                        hideLoading();
                        showMessage(e.getMessage());
                        logoutThirdParty();
                    }
                });
    }

    /**
     * Null-guarded because UC and Rx callbacks may call it at any time.
     */
    private void hideLoading() {
        if (progressBar != null) {
            progressBar.hide();
        }
    }

    /**
     * Any platform string other than "qq" maps to WEIBO, e.g. "sina" gives WEIBO.
     */
    @NonNull
    private LoginSolutionType platformSolutionType(String platform) {
        return TextUtils.equals(platform, "qq")
                ? LoginSolutionType.QQ
                : LoginSolutionType.WEIBO;
    }

    /**
     * 第三方登录需要清空UC相关内容
     */
    private void logoutThirdParty() {
        // Uses the application context for the account-changed event, since this screen may
        // already be closing.
        UCManager.getInstance().logoutForce();
        UCEventSendHelper.notifyAccountChanged(AppHolder.getContext());
    }

    /**
     * 展示验证码
     */
    @Override
    public void showVerifyImageView(String codeType) {
        // A non-empty codeType opens the dialog; if it contains "https" it is loaded as a URL with
        // both Glide caches off, so each refresh shows a new image, and otherwise it is decoded
        // into a bitmap. An empty value clears the field and closes the dialog if it is open.
        if (!TextUtils.isEmpty(codeType)) {
            setVerifyImageEnabled(true);
            // 隐藏等待
            setLoadingIndicator(false);
            if (codeType.contains("https")) {
                Glide.with(AppHolder.getContext())
                        .load(codeType)
                        .placeholder(R.drawable.ic_pic_none_light)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(verifyImageView);
            } else {
                Bitmap bitmap = com.nd.hy.android.commons.util.code.BitmapDecoder.decode(codeType);
                verifyImageView.setImageBitmap(bitmap);
            }

            verifyCodeInput.setText("");
            verifyDialog.show();
        } else {
            verifyCodeInput.setText("");
            if (verifyDialog.isShowing()) {
                verifyDialog.dismiss();
            }
        }
    }

    /**
     * 设置加载等待
     */
    @Override
    public void setLoadingIndicator(boolean loading) {
        // Loading also disables the code image; the non-loading branch only hides progress.
        if (loading) {
            setVerifyImageEnabled(false);
            progressBar.show();
        } else {
            hideLoading();
        }
    }

    /**
     * 登录成功
     * 1.保存登录类型到全局认证数据中心
     * 2.保存上一次的用户名
     * 3.进入登录后的逻辑
     */
    @Override
    public void onLoginSecessfully() {
        // The account's format picks the recorded login type: email is checked first, then mobile
        // number, and anything else counts as a normal account. The account is saved before
        // post-login work starts.
        LoginSolutionType type;
        if (com.up91.android.exercise.util.NumberFormatter.isEmail(accountInput.getContentText())) {
            type = LoginSolutionType.E_MAIL;
        } else if (com.up91.android.exercise.util.NumberFormatter.isMobileNumber(accountInput.getContentText())) {
            type = LoginSolutionType.MOBILE;
        } else {
            type = LoginSolutionType.NORMAL_ACCOUNT;
        }
        saveLastAccount();
        performLogin(type);
    }

    /**
     * Null-guarded because the cache is only created in initCache; stores the trimmed account
     * text, and hands the password it signed in with to AccountUtils, which keeps it in memory.
     */
    private void saveLastAccount() {
        if (accountCache != null) {
            accountCache.put(lastAccountKey, accountInput.getEditText().getText().toString().trim());
            com.nd.hy.android.hermes.assist.util.AccountUtils.setPassword(passwordInput.getContentText().trim());
        }
    }

    /**
     * 登录失败
     */
    @Override
    public void onLoginFailed(String errorCode, String errorMessage) {
        // Shows the helper's error message; the dialog and the inputs are left as they are.
        showMessage(errorMessage);
    }
}
