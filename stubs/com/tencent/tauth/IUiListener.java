// Stand-in for IUiListener: Tencent QQ open SDK (not served).
package com.tencent.tauth;

/** Outcome of a QQ request. */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
