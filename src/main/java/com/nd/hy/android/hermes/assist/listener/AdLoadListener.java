/*
 * Receives the result of an Advertisement's image preload: either the loaded ad, or notice that no
 * items remain.
 */
package com.nd.hy.android.hermes.assist.listener;

import com.nd.hy.android.hermes.assist.model.Advertisement;

public interface AdLoadListener {

	void onAdLoaded(Advertisement result);

	void onAdEmpty();

}
