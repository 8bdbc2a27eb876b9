/*
 * Stand-in for the Gensee SDK's GSDocViewGx, the document view whose pages the native engine
 * renders. The engine is not available, so a page it is given shows as a plain placeholder: a white
 * sheet with the page's title.
 */
package com.gensee.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gensee.pdu.PduPage;

public class GSDocViewGx extends FrameLayout {
    private TextView pageView;

    public GSDocViewGx(Context context) {
        super(context);
    }

    public GSDocViewGx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GSDocViewGx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Called on the engine's thread; the page shows on the view's. */
    public void showPage(final PduPage page) {
        post(new Runnable() {
            @Override
            public void run() {
                if (pageView == null) {
                    pageView = new TextView(getContext());
                    pageView.setGravity(Gravity.CENTER);
                    pageView.setBackgroundColor(Color.WHITE);
                    pageView.setTextColor(Color.BLACK);
                    pageView.setTextSize(24);
                    addView(pageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                }
                pageView.setText(page.getTitle());
            }
        });
    }
}
