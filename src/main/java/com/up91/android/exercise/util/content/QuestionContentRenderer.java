package com.up91.android.exercise.util.content;

import android.content.Context;
import android.text.Html;
import android.widget.TextView;

/** Puts a question's rich text (HTML) into a text view. */
public final class QuestionContentRenderer {
    private QuestionContentRenderer() {
    }

    /** With the line break kept as typed when keepBreaks is set. */
    @SuppressWarnings("deprecation")
    public static void render(TextView view, int flags, String html, Context context, boolean keepBreaks) {
        String text = html == null ? "" : keepBreaks ? html.replace("\n", "<br/>") : html;
        view.setText(Html.fromHtml(text));
    }
}
