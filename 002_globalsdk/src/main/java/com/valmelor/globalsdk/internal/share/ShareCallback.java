package com.valmelor.globalsdk.internal.share;

/**
 * 分享结果回调: whether the share sheet could be shown.
 */
public interface ShareCallback {

    void onShareResult(boolean shown);
}
