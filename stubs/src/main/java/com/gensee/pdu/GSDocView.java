/*
 * Stand-in for the Gensee SDK's GSDocView, the older document view whose pages the native engine
 * renders. The engine is not available, so this is a plain, empty FrameLayout.
 */
package com.gensee.pdu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class GSDocView extends FrameLayout {
    public GSDocView(Context context) {
        super(context);
    }

    public GSDocView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
