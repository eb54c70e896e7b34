package com.valmelor.globalsdk.plugin.base.data;

/**
 * Hears on the UI thread what a load found (null when nothing is saved).
 */
public interface LoadCallback<T> {

    void onSucceed(T result);
}
