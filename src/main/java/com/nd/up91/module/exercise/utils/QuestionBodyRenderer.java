package com.nd.up91.module.exercise.utils;

import android.content.Context;
import android.text.Html;
import android.widget.TextView;

/** 把题干、选项、解析等 html 文字显示到 TextView 上 */
public final class QuestionBodyRenderer {
    private QuestionBodyRenderer() {
    }

    /** @param flags Html.fromHtml 的标志，0 为传统模式 */
    public static void render(TextView view, int flags, String html, Context context) {
        view.setText(html == null ? "" : Html.fromHtml(html, flags));
    }
}
