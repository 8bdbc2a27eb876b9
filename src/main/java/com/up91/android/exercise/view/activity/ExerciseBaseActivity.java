/*
 * Shared base for the exercise screens. beforeCreate applies the user's cached keep-screen-on
 * setting. Each subclass implements afterCreate and places its fragment into fragment_container
 * through addFragment. The first back press is posted as a "KEYCODE_BACK" event on EventBus, so
 * whoever subscribes decides what happens, and the activity does not finish by itself.
 */
package com.up91.android.exercise.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.AssistConfig;
import com.nd.hy.android.hermes.assist.cache.SettingCache;
import com.nd.hy.android.hermes.assist.model.SettingInfo;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;
import com.nd.hy.android.hermes.assist.view.base.AssistFragment;
import com.nd.sdp.imapp.fix.Hack;
import com.up91.android.exercise.R;

public abstract class ExerciseBaseActivity extends AssistActivity {
    public ExerciseBaseActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exercise;
    }

    @Override
    protected void beforeCreate(Bundle savedInstanceState) {
        super.beforeCreate(savedInstanceState);
        // The key joins a fixed prefix, the user id and the config suffix, so each user has a
        // separate setting. When no setting is cached, the window flags are left as they are.
        String key = "CACHE_IS_REMIDE_LIVE" + AssistModule.INSTANCE.getUserState().getUserId() + AssistConfig.getInstance().getScopeId();
        SettingInfo info = SettingCache.getSettingInfo(key);
        if (info != null) {
            if (info.isScreenOn()) {
                this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    @Override
    protected abstract void afterCreate(Bundle savedInstanceState);

    /**
     * Adds the fragment without replacing anything and without using the back stack. A fragment
     * restored into the container with a recreated activity is kept, and the new one is not added.
     */
    protected void addFragment(AssistFragment fragment) {
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_container, fragment);
        transaction.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key. Repeats from a held key go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            //发送通知
            EventBus.post("KEYCODE_BACK");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
