/*
 * Base fragment for exam screens: it logs attachment, restores its fields from a state bundle on
 * create, and inflates the layout named by the subclass's getLayoutId. When there is no saved
 * state, the restore source is built from the activity's intent extras and the fragment's
 * arguments.
 */
package com.nd.hy.android.exercise.exam.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.johnpersano.supertoasts.SuperToast;
import com.nd.hy.android.commons.data.RestoreUtil;
import com.nd.hy.android.commons.util.LogUtil;
import com.nd.hy.android.hermes.frame.base.AppHolder;
import com.nd.hy.android.hermes.frame.view.HermesFragment;
import com.nd.sdp.imapp.fix.Hack;

public abstract class BaseFragment extends HermesFragment {

    public BaseFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LogUtil.debug("startFragment:[%s] onAttach by [activity:%s]", this.getClass().getSimpleName(), getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RestoreUtil.loadState(ensureBundle(savedInstanceState), this);
    }

    /**
     * Returns a saved bundle unchanged; for a null one it copies activity extras first and
     * fragment arguments second, so arguments win on clashing keys, e.g. extras k=1 and arguments
     * k=2 give k=2. Needs an attached activity in that case.
     */
    protected Bundle ensureBundle(Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
            Bundle actArgs = getActivity().getIntent().getExtras();
            if (actArgs != null) {
                bundle.putAll(actArgs);
            }
            if (getArguments() != null) {
                bundle.putAll(getArguments());
            }
        }
        return bundle;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), null);
    }

    /**
     * Ignores null or empty text; falls back to the application context once the fragment is
     * detached, and shows a centred toast for 2000 ms.
     */
    protected void showToast(CharSequence content) {
        if (!TextUtils.isEmpty(content)) {
            Context showContext = getActivity() == null ? AppHolder.getContext() : getActivity();
            SuperToast toast = SuperToast.create(showContext, content, 2000);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * 获得布局ID
     * 
     * @return 完整布局的资源ID
     */
    protected abstract int getLayoutId();
}
