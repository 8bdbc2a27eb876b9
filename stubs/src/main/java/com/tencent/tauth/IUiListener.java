/*
 * Stands in for the Tencent (QQ) SDK's answer listener: the login result object, an error or a
 * cancel.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
