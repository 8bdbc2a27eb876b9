package com.nd.hy.android.hermes.assist.view.base;

/** The base fragment of the lesson module's fragments; see {@link AssistFragment}. */
public abstract class RxBaseFragment extends AssistFragment {
}
