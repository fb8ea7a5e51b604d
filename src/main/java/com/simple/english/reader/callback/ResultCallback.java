/*
 * Two-outcome callback: onSuccess gets a value and the islocal flag, onFailure gets an error code
 * and a message.
 */
package com.simple.english.reader.callback;

public interface ResultCallback<T> {
    void onSuccess(T t, boolean islocal);

    void onFailure(int errCode, String msg);
}
