/*
 * Lets the host hold one Floater before any plug-in supplies one. Each call goes to the current
 * target, and while no target is set every call does nothing.
 */
package com.valmelor.globalsdk.internal.floater;

import android.app.Activity;

/**
 * Forwards every call to the floater that a plug-in registered.
 */
public class FloaterProxy implements Floater {

    private Floater target;

    /**
     * A later target replaces the earlier one without any call on the old one; null disconnects
     * the proxy.
     */
    public void setTarget(Floater target) {
        this.target = target;
    }

    @Override
    public void onCreate(Activity activity) {
        if (target != null) {
            target.onCreate(activity);
        }
    }

    @Override
    public void show() {
        if (target != null) {
            target.show();
        }
    }

    @Override
    public void hide() {
        if (target != null) {
            target.hide();
        }
    }

    @Override
    public void onResume() {
        if (target != null) {
            target.onResume();
        }
    }

    @Override
    public void onPause() {
        if (target != null) {
            target.onPause();
        }
    }

    @Override
    public void onDestroy() {
        if (target != null) {
            target.onDestroy();
        }
    }
}
