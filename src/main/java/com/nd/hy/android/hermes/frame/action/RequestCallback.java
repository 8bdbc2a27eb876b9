package com.nd.hy.android.hermes.frame.action;

/** Receives an action's result, or its failure, on the main thread. */
public interface RequestCallback<T> {

    void onSuccess(T result);

    void onFail(RequestError error);

    class RequestError {
        private final String message;

        public RequestError(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }
}
