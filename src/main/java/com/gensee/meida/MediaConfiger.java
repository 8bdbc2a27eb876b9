package com.gensee.meida;

/**
 * Media settings of the capture side: key-frame interval of the hardware encoder in seconds (0 lets
 * the encoder use its default) and preview-only capture (frames shown, never sent).
 */
public class MediaConfiger {
    private static final MediaConfiger configer = new MediaConfiger();
    private int iframeInterval = 0;
    private boolean onlyPreview = false;

    public static MediaConfiger getConfiger() {
        return configer;
    }

    public int getIframeInterval() {
        return iframeInterval;
    }

    public boolean isOnlyPreview() {
        return onlyPreview;
    }
}
