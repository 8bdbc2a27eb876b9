/*
 * Shows three radio buttons for the text size. Checking one finds the button's index in SIZES, so
 * the first button gives level 0 and the third gives level 2. That level is stored through
 * FontSizeHelper and posted on the event bus, and the dialog closes. A checked id not found in
 * SIZES stores and posts nothing, but the dialog still closes.
 */
package com.up91.android.exercise.view.fragment;

import android.os.Bundle;
import android.widget.RadioGroup;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.nd.hy.android.hermes.assist.view.style.FontSizeHelper;
import com.up91.android.exercise.R;

/** Picks the question text size; the pick is kept and posted as "UPDATE_FONT_SIZE" with its level. */
public class ToggleFontSizeDialogFragment extends AssistDialogFragment {
    private static final int[] SIZES = {R.id.rb_font_size_0, R.id.rb_font_size_1, R.id.rb_font_size_2};

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_font_size;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        RadioGroup group = findView(R.id.rg_font_size);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int level = 0; level < SIZES.length; level++) {
                    if (SIZES[level] == checkedId) {
                        FontSizeHelper.setFontSize(level);
                        EventBus.post("UPDATE_FONT_SIZE", level);
                    }
                }
                dismissAllowingStateLoss();
            }
        });
    }
}
