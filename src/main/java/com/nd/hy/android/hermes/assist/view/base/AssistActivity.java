package com.nd.hy.android.hermes.assist.view.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.nd.hy.android.hermes.assist.R;
import com.nd.hy.android.hermes.assist.view.style.DialogStyleHelper;
import com.nd.hy.android.hermes.frame.action.Action;
import com.nd.hy.android.hermes.frame.action.ActionExecutor;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.hy.android.hermes.frame.view.AbsRxCompatActivity;

/**
 * Base screen: shows in the day or night theme, sets the getLayoutId layout, then runs afterCreate
 * ({@code @Restore} fields filled, {@code @ReceiveEvents} methods on the bus until destroyed).
 */
public abstract class AssistActivity extends AbsRxCompatActivity {

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(DialogStyleHelper.getThemeRes());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        setContentView(getLayoutId());
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    /** Runs the action off the main thread; the callback gets its outcome on the main thread. */
    protected <T> void postAction(Action<T> action, RequestCallback<T> callback) {
        ActionExecutor.post(action, callback);
    }

    protected void showMessage(CharSequence message) {
        ViewHelper.showMessage(this, message);
    }

    protected void showMessage(int resId) {
        showMessage(getString(resId));
    }

    protected void launchActivity(Class<? extends Activity> target, Bundle extras, boolean finishSelf) {
        ViewHelper.launchActivity(this, target, extras, finishSelf);
    }

    /** Lets the action bar's up button close the screen. */
    protected void initHeader() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /** The title in the layout's header, or in the action bar when the layout has no header. */
    protected void setHeaderTitle(CharSequence title) {
        TextView header = findView(R.id.tv_header_title);
        if (header != null) {
            header.setText(title);
        } else {
            setTitle(title);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
