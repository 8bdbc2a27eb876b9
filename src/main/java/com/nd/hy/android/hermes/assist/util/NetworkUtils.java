package com.nd.hy.android.hermes.assist.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentManager;

import com.nd.hy.android.hermes.assist.R;
import com.nd.hy.android.hermes.frame.base.AppHolder;
import com.nd.hy.android.hermes.assist.view.fragment.CommonDialogFragment;

import java.util.Locale;

/** Network state, the sign-in prompt for guests, one-time tips, and number formats shown on screens. */
public final class NetworkUtils {

    /** Intent action the app's sign-in screen declares. */
    public static final String ACTION_LOGIN = "com.nd.hy.android.hermes.assist.action.LOGIN";

    private NetworkUtils() {
    }

    @SuppressWarnings("deprecation")
    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    @SuppressWarnings("deprecation")
    public static boolean isMobileNetwork(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /** Asks a guest to sign in; agreeing opens the sign-in screen. */
    public static void showLoginDialog(FragmentManager manager) {
        final Context context = AppHolder.getContext();
        CommonDialogFragment dialog = CommonDialogFragment.newInstance(context.getString(R.string.assist_login_title),
                context.getString(R.string.assist_login_content), context.getString(R.string.assist_cancel),
                context.getString(R.string.assist_login));
        dialog.setListener(new CommonDialogFragment.OnDialogButtonListener() {
            @Override
            public void onLeftBtnCallBack() {
            }

            @Override
            public void onRightBtnCallBack() {
                Intent intent = new Intent(ACTION_LOGIN).setPackage(context.getPackageName())
                        .putExtra("IS_INNER_LOGIN", true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        dialog.show(manager, "login_dialog");
    }

    private static String tipKey(String tip) {
        return "tip_read_" + tip;
    }

    /** True until markTipRead is called for this tip. */
    public static boolean isTipUnread(Context context, String tip) {
        return !context.getSharedPreferences("assist_tips", Context.MODE_PRIVATE).getBoolean(tipKey(tip), false);
    }

    public static void markTipRead(Context context, String tip) {
        context.getSharedPreferences("assist_tips", Context.MODE_PRIVATE).edit().putBoolean(tipKey(tip), true).apply();
    }

    /** A price in cents as yuan, e.g. 1990 as "19.90". */
    public static String formatPrice(long cents) {
        return String.format(Locale.US, "%.2f", cents / 100.0);
    }

    /** A price already in yuan, e.g. "19.9" as "19.90". */
    public static String formatPrice(String yuan) {
        return String.format(Locale.US, "%.2f", Double.parseDouble(yuan));
    }

    /** A share from 0 to 1 as a percentage with the given decimals, e.g. 0.456 and 1 as "45.6%". */
    public static String formatPercent(double rate, int decimals) {
        return String.format(Locale.US, "%." + decimals + "f%%", rate * 100);
    }

    /** A score without a needless ".0", e.g. "85.0" as "85" and "85.5" as "85.5". */
    public static String formatScore(String score) {
        double value = Double.parseDouble(score);
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    /** Seconds as "mm:ss", or "h:mm:ss" from an hour on. */
    public static String formatDuration(long seconds) {
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }

    /** The screen's height in pixels. */
    public static int getDisplayHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
