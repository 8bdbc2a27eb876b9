/*
 * Wraps a platform Dialog that shows an animated image above a message. The dialog is built and
 * shown in the constructor, and the wrapper afterwards only cancels it, dismisses it or sets
 * whether it can be cancelled.
 */
package com.nd.module_im.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.module_im.R;
import com.nd.sdp.imapp.fix.Hack;

/**
 * 自定义的等待框
 *
 */
public class LoadingDialog {
    private Dialog dialog;
    private TextView contentText;
    private ImageView loadingImage;
    
    public LoadingDialog(Context context, String content){
        // Inflated without a parent. The dialog content is the ll_loading_dialog layout found
        // inside this view, sized wrap-content further down.
        View view = LayoutInflater.from(context).inflate(
                R.layout.im_chat_loading_progress_dialog, null);
        LinearLayout layout = (LinearLayout) view
                .findViewById(R.id.ll_loading_dialog);
        loadingImage = (ImageView) view.findViewById(R.id.iv_loading);
        contentText = (TextView) view.findViewById(R.id.tv_loading_dialog_content);
        // 加载动画
        Animation loadingAnimation = AnimationUtils.loadAnimation(context,
                R.anim.im_chat_loading_dialog);

        // 使用ImageView显示动画
        loadingImage.startAnimation(loadingAnimation);
        contentText.setText(content);
        dialog = new Dialog(context, R.style.im_chat_MyDialog);
        // show() runs before setContentView and before the constructor returns. No separate show
        // step exists, so creating a LoadingDialog displays it at once and needs a context that
        // can host a dialog window.
        dialog.show();
        dialog.setContentView(layout, new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Both cancel and dismiss act on the dialog the constructor always creates. cancel
     * additionally goes through the Dialog cancel path.
     */
    public void cancel() {
        dialog.cancel();
    }

    public void dismiss() {
        dialog.dismiss();
    }
    
    public void setCancelable(boolean cancelable){
        dialog.setCancelable(cancelable);
    }
}
