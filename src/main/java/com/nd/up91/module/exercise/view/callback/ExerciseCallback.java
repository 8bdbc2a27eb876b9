/*
 * Result callback that receives data of type T on success or a text message on failure; being
 * Serializable, it can be stored in a Bundle.
 */
package com.nd.up91.module.exercise.view.callback;

import java.io.Serializable;

public interface ExerciseCallback<T> extends Serializable {
	void onSuccess(T data);
	void onFail(String info);
}
