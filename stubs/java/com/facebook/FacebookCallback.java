// Stand-in for Facebook's FacebookCallback (no sign-in service here): the app implements it.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
