/*
 * Stand-in written for this project for the Novate library (com.tamic.novate); not its code.
 */
package com.tamic.novate.callback;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.tamic.novate.Throwable;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

/**
 * Callback of a Novate request. T is what the reply is turned into, E the raw reply (the OkHttp
 * ResponseBody). Novate calls onStart, then, off the main thread, onHandleResponse, then on the
 * main thread onNext with the tag, code, msg and the value onHandleResponse returned; a failure
 * goes to onError (or onCancel) on the main thread instead.
 */
public abstract class RxGenericsCallback<T, E> {

    /**
     * Filled by subclasses that read a code/info envelope; 0 and null otherwise.
     */
    public int code;
    public String msg;
    /**
     * The reply (or its data part) as text.
     */
    public String dataStr;
    /**
     * The parsed reply (or its data part).
     */
    public T dataResponse;
    /**
     * Handler on the main thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    public void onStart(Object tag) {
    }

    /**
     * Reads the whole body and parses it into T: a String is the text itself, any other type is
     * read with Gson, T being taken from the type arguments of the subclass.
     */
    @SuppressWarnings("unchecked")
    public T onHandleResponse(E response) throws Exception {
        if (response instanceof ResponseBody) {
            dataStr = ((ResponseBody) response).string();
        } else {
            dataStr = String.valueOf(response);
        }
        Type type = getResponseType();
        if (type == String.class) {
            dataResponse = (T) dataStr;
        } else {
            dataResponse = new Gson().fromJson(dataStr, type);
        }
        return dataResponse;
    }

    private Type getResponseType() {
        Class<?> clazz = getClass();
        while (clazz.getSuperclass() != RxGenericsCallback.class) {
            clazz = clazz.getSuperclass();
        }
        Type superType = clazz.getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            Type type = ((ParameterizedType) superType).getActualTypeArguments()[0];
            if (type instanceof Class || type instanceof ParameterizedType) {
                return type;
            }
        }
        return Object.class;
    }

    public abstract void onNext(Object tag, int code, String message, T response);

    public abstract void onError(Object tag, Throwable e);

    public abstract void onCancel(Object tag, Throwable e);
}
