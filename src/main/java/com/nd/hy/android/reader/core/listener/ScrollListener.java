/*
 * Two argument-free callbacks: one while scrolling and one when scrolling ends.
 */
package com.nd.hy.android.reader.core.listener;

public interface ScrollListener {
    void onScroll();
    void onScrollEnd();
}
