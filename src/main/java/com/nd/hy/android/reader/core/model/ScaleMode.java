package com.nd.hy.android.reader.core.model;

/**
 * How a page fills the reader: whole page visible, or page width filling the view.
 */
public enum ScaleMode {
    FIT_PAGE, FIT_WIDTH
}
