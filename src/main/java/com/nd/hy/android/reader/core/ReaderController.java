/*
 * Declares the reader's commands: jump to a page, zoom by a numeric factor or a ScaleMode, and
 * read the current page and the page count.
 */
package com.nd.hy.android.reader.core;

import com.nd.hy.android.reader.core.model.ScaleMode;

/**
 * @Description 阅读器控制器接口
 */
public interface ReaderController {

    /**
     * 跳转页码
     * @param pageNumber 页码
     */
    void gotoPage(int pageNumber);

    /**
     * 缩放比例.
     * @param scale
     */
    void setScale(float scale);

    /**
     * 缩放模式.
     * @param scaleMode
     */
    void setScale(ScaleMode scaleMode);

    int getPageNumber();

    int getPageCount();
}
