/*
 * TextView subclass that adds no behavior of its own: its constructors and its setText override
 * all delegate straight to TextView.
 */
package com.nd.up91.module.exercise.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.nd.sdp.imapp.fix.Hack;

public class AlignTextView extends TextView
{

    public AlignTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    public AlignTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // never runs; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
    
    /**
     * Only forwards to TextView.setText, so the text and buffer type are handled exactly as in the
     * parent class.
     */
    @Override
    public void setText(CharSequence text, BufferType type){
        super.setText(text, type);
    }
}
