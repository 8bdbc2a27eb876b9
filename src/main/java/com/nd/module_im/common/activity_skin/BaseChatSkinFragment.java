/*
 * Skinned support-fragment base that relays each attach, create, view, state, configuration,
 * result and permission callback to one per-instance delegate, and sends the listener methods to
 * it. Entry callbacks call super and then the delegate. The exception is onCreateView, where the
 * delegate is told before super builds the view. Pause, stop, destroyView, destroy and detach call
 * the delegate before the superclass tears down. A fragment lifecycle provider built from this
 * fragment is held in a protected field for subclasses.
 */
package com.nd.module_im.common.activity_skin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nd.sdp.android.common.res.partialSkin.base.BasePartialSkinFragment;
import com.nd.sdp.imapp.fix.Hack;
import com.trello.navi.Event;
import com.trello.navi.Listener;
import com.trello.navi.NaviComponent;
import com.trello.rxlifecycle.FragmentLifecycleProvider;
import com.trello.rxlifecycle.navi.NaviLifecycle;

/**
 * Base chat activity fragment
 *
 * <br>
 * <br>All chat skin activities related to base class
 *
 */
@Keep
public class BaseChatSkinFragment extends BasePartialSkinFragment implements NaviComponent {

    /**
     * Obtained from createFragmentEmitter(), not the activity emitter the activity base uses. This single instance
     * serves every callback of this fragment.
     */
    private final com.trello.navi.internal.NaviEmitter base = com.trello.navi.internal.NaviEmitter.createFragmentEmitter();
    /**
     * Protected, so subclasses can read it directly. getFragmentLifecycleProvider at the end
     * returns the same object.
     */
    protected FragmentLifecycleProvider mFragmentLifecycleProvider = NaviLifecycle.createFragmentLifecycleProvider(this);

    public BaseChatSkinFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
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
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        // A child fragment's attach is relayed as an attach of the child's activity. The delegate
        // can therefore get this activity-attach call several times: once for this fragment and
        // once for each child attached.
        base.onAttach(childFragment.getActivity());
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
        // Here the delegate is called before super, unlike the other entry callbacks, so it
        // receives the saved state before the view is created.
        base.onCreateView(savedInstanceState);
        return super.onCreateView(inflater, container, savedInstanceState);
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
        // Detach is relayed before super and comes last in teardown, after destroyView and
        // destroy.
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
