/*
 * Hosts any menu page in one shell. start() packs the MenuFragmentTag and an arguments Bundle into
 * the Intent. init() reads them back, sets the header title, and creates the tag's fragment class
 * by name.
 */
package com.hy.up91.android.edu.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.hy.up91.android.edu.view.base.EduBaseActivity;
import com.hy.up91.android.edu.view.base.MenuFragmentTag;
import com.up591.android.R;

/** Shows one page of the menu (MenuFragmentTag) under its title, with the given arguments. */
public class ContainerActivity extends EduBaseActivity {

    public static void start(Activity activity, MenuFragmentTag tag, Bundle args) {
        // The tag travels as a Serializable extra. If args is null, the page fragment gets no
        // arguments.
        activity.startActivity(new Intent(activity, ContainerActivity.class).putExtra("MENU_TAG", tag).putExtra("ARGS", args));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_container;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        MenuFragmentTag tag = (MenuFragmentTag) getIntent().getSerializableExtra("MENU_TAG");
        ((TextView) findView(R.id.tv_header_title)).setText(tag.title);
        findView(R.id.btn_back).setOnClickListener(v -> finish());
        // Runs only on first creation. After a restore the fragment manager re-adds the page
        // itself, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            // Fragment.instantiate creates the class from its name through the no-argument
            // constructor and attaches the arguments.
            Fragment page = Fragment.instantiate(this, tag.fragmentClass, getIntent().getBundleExtra("ARGS"));
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, page).commit();
        }
    }
}
