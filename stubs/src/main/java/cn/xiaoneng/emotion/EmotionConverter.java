/*
 * Stand-in for the XiaoNeng customer-service SDK's emoticon converter. The SDK's emoticon set can't be
 * had, so text comes back as it is.
 */
package cn.xiaoneng.emotion;

import android.content.Context;
import android.text.SpannableStringBuilder;

public class EmotionConverter {
    private static final EmotionConverter INSTANCE = new EmotionConverter();

    public static EmotionConverter getInstance() {
        return INSTANCE;
    }

    public CharSequence convert(Context context, String text, String activityPrefix) {
        return convert(context, text);
    }

    public SpannableStringBuilder convert(Context context, SpannableStringBuilder text) {
        return text;
    }

    public CharSequence convert(Context context, String text) {
        return new SpannableStringBuilder(text == null ? "" : text);
    }
}
