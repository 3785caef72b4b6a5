package com.tencent.tauth;

/** Stand-in for the QQ open SDK, which no registry serves: the answer of a QQ call (see Tencent). */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
