package com.nd.hy.android.hermes.assist.view.base;

/** The base fragment under the name many fragments use; see {@link AssistFragment}. */
public abstract class BaseFragment extends AssistFragment {
}
