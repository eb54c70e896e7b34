/*
 * Builds the WindowManager.LayoutParams for the floating ball's two windows. Both are
 * application-type, fullscreen, unfocusable windows with RGBA_8888 format and top-anchored
 * gravity, sized by converting dp through DensityUtils. For the minimized ball, the starting
 * position comes from the cached FloaterConfig (edge and height percent), falling back to the left
 * edge at mid-height. adaptiveCutoutMode then runs last, because it may overwrite the y that was
 * just computed. The expanded window is placed from the caller's gravity and dp values alone.
 */
package com.valmelor.globalsdk.plugin.login.floater;

import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.Surface;
import android.view.WindowManager;

import com.valmelor.globalsdk.plugin.base.util.DensityUtils;
import com.valmelor.globalsdk.plugin.login.internal.FloaterConfig;

/**
 * 构造最小化窗口参数
 */
class FloaterLayoutParamsFactory {

    static WindowManager.LayoutParams newFloaterWindowLayoutParams(int screenWidth, int screenHeight, int floaterSizeDp, int screenRotation, CutoutMode cutoutMode) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION);
        params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        }

        // Mode value 1 lets the ball's window lay out into the short-edge cutout area; any other
        // mode keeps the platform default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && cutoutMode.getMode() == 1) {
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        params.format = PixelFormat.RGBA_8888;
        params.gravity = Gravity.START | Gravity.TOP;

        // floaterSizeDp is in dp, so width and height become the same pixel count, giving a square
        // window.
        params.width = DensityUtils.dip2px(floaterSizeDp);
        params.height = DensityUtils.dip2px(floaterSizeDp);

        FloaterConfig floaterConfig = FloaterImpl.getCachedFloaterConfig();

        int cachedLocationX;
        int cachedLocationY;

        // 吸附方向：1 为左侧；默认位置为屏幕高度的 50%
        int cachedGravity = floaterConfig != null ? floaterConfig.getGravity() : 1;
        int cachedPercent = floaterConfig != null ? floaterConfig.getPercent() : 50;
        // Gravity 1 pins x to 0 (left edge); any other configured value puts x at screenWidth.
        // With no config the ball starts at x 0.
        cachedLocationX = floaterConfig == null ? 0 : cachedGravity == 1 ? 0 : screenWidth;
        // y is the configured percent of screen height minus half the ball, which centres the ball
        // on that line. For example, screenHeight 1920, percent 50 and dip2px(24f) = 72 give 960 -
        // 72 = 888.
        cachedLocationY = floaterConfig == null ? screenHeight / 2 - DensityUtils.dip2px(floaterSizeDp / 2F) : (int) (screenHeight * (cachedPercent / 100F)) - DensityUtils.dip2px(floaterSizeDp / 2F);

        params.x = cachedLocationX;
        params.y = cachedLocationY;

        adaptiveCutoutMode(params, floaterSizeDp, cachedGravity, screenRotation, cutoutMode);

        return params;
    }

    /**
     * 刘海屏适配
     *
     * @param floaterSizeDp 悬浮球尺寸
     * @param gravity       吸附方向
     * @param screenRotation 屏幕旋转角度
     * @param cutoutMode   刘海模式
     */
    private static void adaptiveCutoutMode(WindowManager.LayoutParams params, int floaterSizeDp, int gravity, int screenRotation, CutoutMode cutoutMode) {
        // Only a left-docked ball (gravity 1) with a known cutout rect is adjusted. At
        // ROTATION_180, y becomes cutout top minus the ball size, so the ball ends just above the
        // cutout.
        if (gravity != 1) {
            return;
        }
        if (!cutoutMode.isHasCutout()) {
            return;
        }
        if (cutoutMode.getCutoutRect() == null) {
            return;
        }
        if (screenRotation == Surface.ROTATION_180) {
            params.y = cutoutMode.getCutoutRect().top - DensityUtils.dip2px(floaterSizeDp);
        }
    }

    static WindowManager.LayoutParams newFloaterExpandWindowLayoutParams(int gravity, int screenHeight, int anchorX, int width, int height) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION);
        params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        // Unlike the minimized window, only the status bar is made translucent here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }

        params.format = PixelFormat.RGBA_8888;
        // Any gravity other than Gravity.START is treated as END.
        params.gravity = gravity == Gravity.START ? Gravity.START | Gravity.TOP : Gravity.END | Gravity.TOP;

        params.width = DensityUtils.dip2px(width);
        params.height = DensityUtils.dip2px(height);

        // Both offsets mix dp inputs and go through dip2px. For example, anchorX 48 and height 200
        // give x = dip2px(58) and y = screenHeight - dip2px(100 - 24) = screenHeight - dip2px(76).
        params.x = DensityUtils.dip2px(anchorX + 10);
        params.y = screenHeight - DensityUtils.dip2px(height / 2f - anchorX / 2f);

        return params;
    }

}
