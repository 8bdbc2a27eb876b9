/*
 * Contract for requesting a resource by id, category and identifier, with completion reported
 * through a CompletionCallback.
 */
package com.nd.hy.android.hermes.assist.listener;

/***
 * 资源请求
 * 
 */
public interface ResourceRequester {

	void requestResource(long id, final String resCategory, String identify, CompletionCallback callback);

}
