package com.nd.hy.android.hermes.assist.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.FrameLayout;

/** An input field (android:hint and android:inputType from the layout) wrapped for the forms. */
public class CustomEditText extends FrameLayout {

    private final EditText editText;

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context, attrs);
        editText.setId(NO_ID);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public EditText getEditText() {
        return editText;
    }

    /** The text typed, without surrounding blanks. */
    public String getContentText() {
        return editText.getText().toString().trim();
    }

    public void setInputType(int type) {
        editText.setInputType(type);
    }
}
