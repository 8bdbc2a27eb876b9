package com.nd.hy.android.hermes.assist.view.base;

/** The base screen of the lesson module's screens; see {@link AssistActivity}. */
public abstract class RxBaseActivity extends AssistActivity {
}
