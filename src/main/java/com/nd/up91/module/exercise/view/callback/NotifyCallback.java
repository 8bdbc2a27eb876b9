/*
 * Callback told of a NotifyStatus together with an accompanying Bundle; it is Serializable so
 * instances can be placed in a Bundle.
 */
package com.nd.up91.module.exercise.view.callback;

import android.os.Bundle;

import com.nd.up91.module.exercise.data.NotifyStatus;

import java.io.Serializable;

public interface NotifyCallback extends Serializable {
	void onNotify(NotifyStatus status, Bundle data);
}
