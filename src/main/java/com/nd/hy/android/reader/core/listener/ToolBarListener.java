/*
 * Toolbar callbacks: action start, a boolean state change, action end.
 */
package com.nd.hy.android.reader.core.listener;

public interface ToolBarListener {
    void onToolBarActionStart();
    void onToolBarStateChanged(boolean isVisable);
    void onToolBarActionEnd();
}
