/*
 * Non-skinned fragment base with the same relay scheme as the skinned fragment. Each lifecycle,
 * state, configuration, result and permission callback goes to one per-instance delegate, and the
 * listener methods go there too. Entry callbacks call super and then the delegate, except
 * onCreateView, which tells the delegate first. Teardown callbacks call the delegate before super.
 * It also relays onActivityCreated and offers a findViewById that searches only this fragment's
 * own view.
 */
package com.nd.module_im.common.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nd.sdp.android.common.res.CommonBaseFragment;
import com.nd.sdp.imapp.fix.Hack;
import com.trello.navi.Event;
import com.trello.navi.Listener;
import com.trello.navi.NaviComponent;
import com.trello.rxlifecycle.FragmentLifecycleProvider;
import com.trello.rxlifecycle.navi.NaviLifecycle;

public class BaseChatFragment extends CommonBaseFragment implements NaviComponent {
    private final com.trello.navi.internal.NaviEmitter base = com.trello.navi.internal.NaviEmitter.createFragmentEmitter();
    /**
     * Built from this during construction. getFragmentLifecycleProvider at the end returns this
     * same object.
     */
    protected FragmentLifecycleProvider mFragmentLifecycleProvider = NaviLifecycle.createFragmentLifecycleProvider(this);

    public BaseChatFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Searches under getView(). It returns null when there is no view yet, when the view has been
     * destroyed, or when the id is not found.
     */
    protected View findViewById(int resId){
        View view = getView();
        if (view != null) {
            return view.findViewById(resId);
        }
        return null;
    }

    @Override
    public boolean handlesEvents(Event... events) {
        return base.handlesEvents(events);
    }

    @Override
    public <T> void addListener(Event<T> event, Listener<T> listener) {
        base.addListener(event, listener);
    }

    @Override
    public <T> void removeListener(Listener<T> listener) {
        base.removeListener(listener);
    }

    // 子类调用父类方法
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        base.onAttach(activity);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        base.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        base.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        base.onCreateView(savedInstanceState);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Relayed after super. In the normal fragment order this falls between the create-view
        // relay and the view-state-restored relay.
        base.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        base.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        base.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        base.onResume();
    }

    @Override
    public void onPause() {
        base.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        base.onStop();
        super.onStop();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onDestroyView() {
        // Delegate before super, the same as the other teardown steps: pause, stop, destroy and
        // detach.
        base.onDestroyView();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        base.onDestroy();
        super.onDestroy();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onDetach() {
        // Last relay in teardown. The delegate hears of the detach before the superclass performs
        // it.
        base.onDetach();
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        base.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        base.onConfigurationChanged(newConfig);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        base.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        base.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public FragmentLifecycleProvider getFragmentLifecycleProvider() {
        return mFragmentLifecycleProvider;
    }
}
