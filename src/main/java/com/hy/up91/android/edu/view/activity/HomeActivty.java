package com.hy.up91.android.edu.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.hy.up91.android.edu.view.base.EduBaseActivity;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.util.NetworkUtils;
import com.nd.smartcan.accountclient.UCManager;
import com.up591.android.R;

/** The launcher: sends a signed-out user (not a guest) to sign in, and otherwise is the home screen. */
public class HomeActivty extends EduBaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        if (UCManager.getInstance().getCurrentUser() == null && !AssistModule.INSTANCE.isNoneRegisterState()) {
            startActivity(new Intent(NetworkUtils.ACTION_LOGIN).setPackage(getPackageName()).putExtra("IS_INNER_LOGIN", true));
            finish();
            return;
        }
        ((TextView) findView(R.id.tv_header_title)).setText(R.string.app_name);
    }
}
