/*
 * Holds the window's display-cutout layout mode, whether a cutout exists, and one cutout
 * rectangle; the values are set only through the constructor. FloaterImpl builds one from the
 * window on Android P and later and uses NONE otherwise.
 */
package com.valmelor.globalsdk.plugin.login.floater;

import android.graphics.Rect;

/**
 * 安全区设置选项对应的mode；以及是否异形屏；异形屏返回的insets信息；
 */
class CutoutMode {

    /**
     * Default instance with mode 0, no cutout and a null rectangle.
     */
    public static final CutoutMode NONE = new CutoutMode();

    private int mode;
    private boolean hasCutout;
    private Rect cutoutRect;

    public CutoutMode() {
    }

    public CutoutMode(int mode, boolean hasCutout, Rect cutoutRect) {
        this.mode = mode;
        this.hasCutout = hasCutout;
        this.cutoutRect = cutoutRect;
    }

    /**
     * 安全区设置选项对应的mode（老版本方案为 NONE）
     */
    public int getMode() {
        return mode;
    }

    /**
     * 是否有异形屏
     */
    public boolean isHasCutout() {
        return hasCutout;
    }

    /**
     * 异形屏的缺口位置
     */
    public Rect getCutoutRect() {
        // Null for NONE and whenever FloaterImpl found no cutout, so check isHasCutout first.
        return cutoutRect;
    }

    @Override
    public String toString() {
        return "CutoutMode{" +
                "mode=" + mode +
                ", hasCutout=" + hasCutout +
                ", cutoutRect=" + cutoutRect +
                '}';
    }
}
