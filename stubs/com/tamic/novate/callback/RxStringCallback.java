/*
 * Stand-in written for this project for the Novate library (com.tamic.novate); not its code.
 */
package com.tamic.novate.callback;

import okhttp3.ResponseBody;

/**
 * Callback that gets the reply body as text.
 */
public abstract class RxStringCallback extends RxGenericsCallback<String, ResponseBody> {

    @Override
    public void onNext(Object tag, int code, String message, String response) {
        onNext(tag, response);
    }

    public abstract void onNext(Object tag, String response);
}
