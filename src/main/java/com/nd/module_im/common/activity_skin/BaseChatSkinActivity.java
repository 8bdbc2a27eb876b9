/*
 * Abstract skinned activity base that relays each lifecycle, state, intent, window, result and
 * permission callback to one per-instance delegate, and sends the three listener methods to the
 * same delegate. Callbacks that move into a state (create, start, resume, restart, restore) call
 * super first and then the delegate. Callbacks that leave a state (pause, stop, destroy) call the
 * delegate first, before the superclass handles them. Resume and pause also fire
 * page-start/page-end and onResume/onPause events through EventAspect, tagged with the subclass's
 * simple name. A lifecycle provider built from this activity is kept for subclasses to use.
 */
package com.nd.module_im.common.activity_skin;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.NonNull;

import com.nd.module_im.common.helper.aop.EventAspect;
import com.nd.sdp.android.common.res.partialSkin.base.BasePartialSkinActivity;
import com.nd.sdp.imapp.fix.Hack;
import com.trello.navi.Event;
import com.trello.navi.Listener;
import com.trello.navi.NaviComponent;
import com.trello.rxlifecycle.ActivityLifecycleProvider;
import com.trello.rxlifecycle.navi.NaviLifecycle;

/**
 * Base chat activity skin
 * 
 * <br>
 * <br>All chat skin activities related to base class
 *
 */
public abstract class BaseChatSkinActivity extends BasePartialSkinActivity implements NaviComponent {

    //页面名称
    private String pageName = getClass().getSimpleName();
    /**
     * Final and created once per instance. The listener methods and every lifecycle override below
     * all use this object, so it stays the same for the whole life of the activity.
     */
    private final com.trello.navi.internal.NaviEmitter naviDelegate = com.trello.navi.internal.NaviEmitter.createActivityEmitter();
    /**
     * Built from this during field initialization, before any lifecycle callback has run.
     * getActivityLifecycleProvider returns this same object unchanged.
     */
    private ActivityLifecycleProvider activityLifecycleProvider = NaviLifecycle.createActivityLifecycleProvider(this);

    public BaseChatSkinActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
    
    public ActivityLifecycleProvider getActivityLifecycleProvider() {
        return activityLifecycleProvider;
    }

    // 子类调用父类方法
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        naviDelegate.onCreate(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        // Both the Bundle-only and the two-argument onCreate are relayed to the delegate.
        super.onCreate(savedInstanceState, persistentState);
        naviDelegate.onCreate(savedInstanceState, persistentState);
    }

    @Override
    public boolean handlesEvents(Event... events) {
        return naviDelegate.handlesEvents(events);
    }

    @Override
    public <T> void addListener(Event<T> event, Listener<T> listener) {
        naviDelegate.addListener(event, listener);
    }

    @Override
    public <T> void removeListener(Listener<T> listener) {
        naviDelegate.removeListener(listener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        naviDelegate.onResume();
        // pageName is the runtime subclass's simple name, so a subclass ChatActivity reports
        // "ChatActivity". Each subclass is therefore tracked under its own name without overriding
        // anything.
        EventAspect.triggerEvent(this, "onPageStart", pageName, null);
        //主动触发页面onResume的AOP事件
        EventAspect.triggerEvent(this, "onResume", null, null);
    }

    @Override
    protected void onPause() {
        // The delegate is called first and super second, the reverse of onResume. This way the
        // delegate hears of the pause before the superclass acts on it.
        naviDelegate.onPause();
        super.onPause();
        // Uses the same pageName as onPageStart in onResume, so each start event has a matching
        // end event.
        EventAspect.triggerEvent(this, "onPageEnd", pageName, null);
        //主动触发页面onPause的AOP事件
        EventAspect.triggerEvent(this, "onPause", null, null);
    }

    @Override
    protected void onDestroy() {
        // Follows the same delegate-before-super order as onPause and onStop.
        naviDelegate.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        naviDelegate.onStart();
    }

    @Override
    protected void onStop() {
        naviDelegate.onStop();
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        naviDelegate.onRestart();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        naviDelegate.onSaveInstanceState(outState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        naviDelegate.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        naviDelegate.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
        naviDelegate.onRestoreInstanceState(savedInstanceState, persistentState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        naviDelegate.onNewIntent(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed, which by default may already have started finishing the
        // activity.
        naviDelegate.onBackPressed();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        naviDelegate.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        naviDelegate.onDetachedFromWindow();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfiguration) {
        super.onConfigurationChanged(newConfiguration);
        naviDelegate.onConfigurationChanged(newConfiguration);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        naviDelegate.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        naviDelegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    
}
