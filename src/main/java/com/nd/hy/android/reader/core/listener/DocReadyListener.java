/*
 * Argument-free ready callback; PluginDispatcher passes it only to plugins that implement it.
 */
package com.nd.hy.android.reader.core.listener;

public interface DocReadyListener {

    void onDocReady();
}
