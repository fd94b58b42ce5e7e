package com.tencent.ysdk.shell;

/**
 * Result of an asynchronous request. Callers name the method onResult or onResponse; an
 * implementation overrides one of them and both reach it.
 */
public interface ResultListener<T> {
    /**
     * Each default calls the other, so an implementation overrides at least one.
     */
    default void onResult(T result) {
        onResponse(result);
    }

    default void onResponse(T result) {
        onResult(result);
    }
}
