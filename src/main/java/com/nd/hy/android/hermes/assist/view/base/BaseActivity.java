package com.nd.hy.android.hermes.assist.view.base;

/** The base screen under the name many screens use; see {@link AssistActivity}. */
public abstract class BaseActivity extends AssistActivity {
}
