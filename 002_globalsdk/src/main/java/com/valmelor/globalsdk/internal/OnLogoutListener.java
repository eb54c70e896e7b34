/*
 * Lets a plug-in hear that the user has logged out.
 */
package com.valmelor.globalsdk.internal;

/**
 * 退出登录监听器
 */
public interface OnLogoutListener {

    void onLogout();
}
