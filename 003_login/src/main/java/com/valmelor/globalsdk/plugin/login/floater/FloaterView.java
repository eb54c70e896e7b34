/*
 * Floating ball view that turns touch gestures into window positions without moving its own
 * window. It reports each drag step as x/y through OnLocationChangedListener. On release after a
 * drag, backToEdge animates x to the nearer screen edge, and in landscape may shift y out of the
 * cutout band. It then schedules startHalfHide, which slides the ball mostly off screen and dims
 * it. A new touch (onDown) undoes the hide. setScreenSize, setScreenOrientation, setCutoutMode and
 * onScreenRotationChanged feed the geometry that backToEdge reads. In landscape, mCutoutMode must
 * be set before a drag ends, because those checks dereference it.
 */
package com.valmelor.globalsdk.plugin.login.floater;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valmelor.globalsdk.plugin.base.util.DensityUtils;
import com.valmelor.globalsdk.plugin.login.R;
import com.valmelor.globalsdk.plugin.login.internal.FloaterConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 最小化操作悬浮球
 */
public class FloaterView extends FrameLayout implements GestureDetector.OnGestureListener {

    private static final String TAG = "FloaterView";
    /**
     * Wait before the ball half-hides after a drag release; the 150 ms slide starts after this
     * delay.
     */
    private static final int HALF_HIDE_DELAY_MILLS = 1500;
    /**
     * Ball size in dp; a quarter of it (12 dp) stays visible when half-hidden.
     */
    private static final int FLOATER_SIZE = 48;

    /**
     * Docked side, always Gravity.START or Gravity.END. It picks the collapse image and is passed
     * to the click listener.
     */
    private int mLastGravity = Gravity.START;

    private ImageView mContentView;

    private Drawable mFloaterImage;
    private Drawable mFloaterCollapseImage;
    private Drawable mFloaterCollapseRightImage;

    private boolean mDragEnabled = true;
    /**
     * Current half-hide animation; it is cancelled on touch down and whenever a new one starts.
     */
    private Animator mHalfHideAnimator;
    private OnClickListener onClickListener;
    private OnLocationChangedListener onLocationChangedListener;
    /**
     * Latest x and y written by the edge animation, so each axis's update listener can report the
     * other axis's current value.
     */
    private int mAnimX;
    private int mAnimY;
    /**
     * Set by onScroll and cleared on ACTION_UP, so a tap without movement does not snap the ball.
     */
    private boolean mDragged;
    private int mScreenOrientation;
    private CutoutMode mCutoutMode;
    /**
     * One of the Surface.ROTATION_* constants; 0 equals ROTATION_0.
     */
    private int mScreenRotation = 0;
    private int mScreenWidth;
    private int mScreenHeight;

    private GestureDetector mGestureDetector;

    public FloaterView(Context context) {
        this(context, null);
    }

    public FloaterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloaterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View contentView = buildContentView(context);
        addView(contentView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mGestureDetector = new GestureDetector(context, this);

        // 配置中吸附方向 2 为右侧
        FloaterConfig floaterConfig = FloaterImpl.getCachedFloaterConfig();
        // Only config gravity 2 switches to END; no config or any other value keeps START,
        // matching the factory's left default.
        if (null != floaterConfig && floaterConfig.getGravity() == 2) {
            mLastGravity = Gravity.END;
        }
    }

    private ImageView buildContentView(Context context) {
        mFloaterImage = FloaterResources.getDrawable(R.drawable.ic_floater_ball);
        mFloaterCollapseImage = FloaterResources.getDrawable(R.drawable.ic_floater_ball_collapse);
        mFloaterCollapseRightImage = FloaterResources.getDrawable(R.drawable.ic_floater_ball_collapse_right);

        ImageView imageView = new ImageView(context);
        imageView.setImageDrawable(mFloaterImage);
        mContentView = imageView;
        return imageView;
    }

    private void changeFloaterImage(boolean collapse) {
        if (collapse) {
            if (mLastGravity == Gravity.START) {
                mContentView.setImageDrawable(mFloaterCollapseImage);
            } else {
                mContentView.setImageDrawable(mFloaterCollapseRightImage);
            }
        } else {
            mContentView.setImageDrawable(mFloaterImage);
        }
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // A finished drag is handled before the UP event reaches the gesture detector; the flag is
        // then reset for the next gesture.
        if (action == MotionEvent.ACTION_UP) {
            if (mDragged) {
                backToEdge();
                mDragged = false;
            }
        }
        return mGestureDetector.onTouchEvent(event);
    }

    /**
     * Cancels any pending or running hide and restores translation, alpha and the full ball image,
     * so the ball is fully visible as soon as it is touched.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        // 取消进行中的半隐藏动画
        if (mHalfHideAnimator != null && mHalfHideAnimator.isStarted()) {
            mHalfHideAnimator.cancel();
        }

        // 恢复位置
        if (getTranslationX() != 0) {
            setTranslationX(0);
        }
        if (getTranslationY() != 0) {
            setTranslationY(0);
        }
        if (getAlpha() < 1f) {
            setAlpha(1f);
        }
        changeFloaterImage(false);
        return false;
    }

    @Override public void onShowPress(MotionEvent e) {

    }

    /**
     * Passes the docked side (START or END) rather than a View.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (onClickListener != null) {
            onClickListener.onClick(mLastGravity);
        }
        return false;
    }

    /**
     * Centres the ball under the finger in raw screen coordinates. For example, raw (500, 800)
     * with a 144 px view reports (428, 728). When dragging is disabled it returns false and
     * mDragged stays false, so release does not snap.
     */
    @Override public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (mDragEnabled) {
            mDragged = true;
            if (onLocationChangedListener != null) {
                int tx = (int) e2.getRawX();
                int ty = (int) e2.getRawY();
                int targetX = tx - getWidth() / 2;
                int targetY = ty - getHeight() / 2;
                onLocationChangedListener.onLocationChanged(targetX, targetY);
            }
            return true;
        } else {
            return false;
        }
    }

    @Override public void onLongPress(MotionEvent e) {

    }

    @Override public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    public void setScreenOrientation(int screenOrientation) {
        this.mScreenOrientation = screenOrientation;
    }

    public void setScreenSize(int screenWidth, int screenHeight) {
        this.mScreenWidth = screenWidth;
        this.mScreenHeight = screenHeight;
    }

    public void setCutoutMode(CutoutMode cutoutMode) {
        this.mCutoutMode = cutoutMode;
    }

    /**
     * Only records the rotation; backToEdge compares it with ROTATION_90 or ROTATION_270 for the
     * cutout check.
     */
    public void onScreenRotationChanged(int screenRotation) {
        if (mScreenRotation != screenRotation) {
            mScreenRotation = screenRotation;
            Log.d(TAG, "onScreenRotationChanged: " + screenRotation);
        }
    }

    /**
     * Slides the ball toward its edge, leaving a quarter of FLOATER_SIZE visible, then shows the
     * collapse image at 0.3 alpha. E.g. width 144 px and dip2px(12) = 36 give translationX -108 at
     * START. mLastGravity is always START or END, so the switch always assigns an animator.
     */
    public void startHalfHide(boolean enableDelay) {
        // Cancelling first means only one animator drives translationX at a time.
        if (mHalfHideAnimator != null) {
            mHalfHideAnimator.cancel();
        }
        int visiblePart = DensityUtils.dip2px(FLOATER_SIZE / 4f);
        switch (mLastGravity) {
            case Gravity.START: {
                int translationX = -(getWidth() - visiblePart);
                mHalfHideAnimator = ObjectAnimator.ofFloat(this, "translationX", 0, translationX);
            }

            break;
            case Gravity.END: {
                int translationX = getWidth() - visiblePart;
                mHalfHideAnimator = ObjectAnimator.ofFloat(this, "translationX", 0, translationX);
            }

            break;
        }

        // Animator.cancel() also triggers onAnimationEnd, so the flag stops the collapse image and
        // 0.3 alpha from being applied after an onDown cancel.
        mHalfHideAnimator.addListener(new AnimatorListenerAdapter() {
            boolean cancelled = false;


            @Override public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    changeFloaterImage(true);
                    setAlpha(0.3f);
                }
            }
        });
        mHalfHideAnimator.setDuration(150);
        // Without the delay, the slide starts immediately.
        if (enableDelay) {
            mHalfHideAnimator.setStartDelay(HALF_HIDE_DELAY_MILLS);
        }
        mHalfHideAnimator.start();
    }

    public void setDragEnable(boolean enable) {
        this.mDragEnabled = enable;
    }

    public void setOnclickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setOnLocationChangedListener(OnLocationChangedListener onLocationChangedListener) {
        this.onLocationChangedListener = onLocationChangedListener;
    }

    /**
     * Uses the window x/y from the layout params and compares the gap on the left with the gap on
     * the right. For example, screen width 1080, view width 144 and x 400 give 400 vs 536, so
     * START and x animates 400 to 0. Equal gaps choose END.
     */
    private void backToEdge() {
        int startX = getLocationX();
        int startY = getLocationY();
        int gravity = calculateEdgeGravity(startX, getScreenWidth() - startX - getWidth());
        mLastGravity = gravity;

        ValueAnimator xAnimator = null;
        ValueAnimator yAnimator = null;

        // Seeds both values so the first update of either animator reports a valid coordinate for
        // the other axis.
        mAnimX = startX;
        mAnimY = startY;
        switch (gravity) {
            case Gravity.START: {
                xAnimator = ValueAnimator.ofInt(startX, 0);
            }

            break;
            case Gravity.END: {
                xAnimator = ValueAnimator.ofInt(startX, getScreenWidth() - getWidth());
            }

            break;
            default: {
                break;
            }
        }


        if (xAnimator != null) {
            final ValueAnimator finalXAnimator = xAnimator;
            xAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override public void onAnimationUpdate(ValueAnimator animation) {
                    int x = (int) finalXAnimator.getAnimatedValue();
                    mAnimX = x;
                    if (onLocationChangedListener != null) {
                        onLocationChangedListener.onLocationChanged(x, mAnimY);
                    }
                }
            });
        }

        // The y correction applies only in landscape with a cutout rect, for START at ROTATION_90
        // or END at ROTATION_270, and only when startY lies within the cutout's top..bottom. For
        // example, a cutout at 400..600 and view width 144: startY 450 moves to 256, and startY
        // 550 moves to 600.
        switch (gravity) {
            case Gravity.START: {
                if (mScreenOrientation == Configuration.ORIENTATION_LANDSCAPE && mCutoutMode.isHasCutout()
                        && mCutoutMode.getCutoutRect() != null && mScreenRotation == Surface.ROTATION_90) {
                    // 点在刘海范围内时，自动调整
                    if (startY >= mCutoutMode.getCutoutRect().top && startY <= mCutoutMode.getCutoutRect().bottom) {
                        int targetY = calculateCutoutGravity(startY, mCutoutMode.getCutoutRect()) == 1
                                ? mCutoutMode.getCutoutRect().top - getWidth()
                                : mCutoutMode.getCutoutRect().bottom;
                        yAnimator = ValueAnimator.ofInt(startY, targetY);
                    }
                }
            }
            break;
            case Gravity.END: {
                if (mScreenOrientation == Configuration.ORIENTATION_LANDSCAPE && mCutoutMode.isHasCutout()
                        && mCutoutMode.getCutoutRect() != null && mScreenRotation == Surface.ROTATION_270) {
                    // 点在刘海范围内时，自动调整
                    if (startY >= mCutoutMode.getCutoutRect().top && startY <= mCutoutMode.getCutoutRect().bottom) {
                        int targetY = calculateCutoutGravity(startY, mCutoutMode.getCutoutRect()) == 1
                                ? mCutoutMode.getCutoutRect().top - getWidth()
                                : mCutoutMode.getCutoutRect().bottom;
                        yAnimator = ValueAnimator.ofInt(startY, targetY);
                    }
                }
            }
            break;
            default: {
                break;
            }
        }

        if (yAnimator != null) {
            final ValueAnimator finalYAnimator = yAnimator;
            yAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override public void onAnimationUpdate(ValueAnimator animation) {
                    int y = (int) finalYAnimator.getAnimatedValue();
                    mAnimY = y;
                    if (onLocationChangedListener != null) {
                        onLocationChangedListener.onLocationChanged(mAnimX, y);
                    }
                }
            });
        }


        // xAnimator is always set, because gravity is START or END, so the set runs one or two
        // animators together for 200 ms.
        List<Animator> animators = new ArrayList<>();

        if (xAnimator != null) {
            animators.add(xAnimator);
        }
        if (yAnimator != null) {
            animators.add(yAnimator);
        }

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(200);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.playTogether(animators);
        animatorSet.start();

        // The half-hide is scheduled right away, but its 1500 ms delay lets the 200 ms snap finish
        // first.
        startHalfHide(true);
    }

    /**
     * 刘海区域 上移和下移可选终点
     *
     * @param startY 起点y坐标
     * @param rect   刘海区域
     * @return 1 表示移到刘海上方，2 表示移到刘海下方
     */
    private int calculateCutoutGravity(int startY, Rect rect) {
        // Compares against the vertical middle of the cutout; points at or above the middle go
        // above the cutout (1), points below it go under it (2).
        return startY <= rect.bottom - rect.height() / 2 ? 1 : 2;
    }

    /**
     * Returns 0 when the view is not laid out with WindowManager.LayoutParams, for example before
     * it is added to a window.
     */
    private int getLocationX() {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams instanceof WindowManager.LayoutParams) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) layoutParams;
            return params.x;
        }
        return 0;
    }

    private int getLocationY() {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams instanceof WindowManager.LayoutParams) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) layoutParams;
            return params.y;
        }
        return 0;
    }

    /**
     * Portrait uses the stored width as is. Otherwise it adds the navigation bar height, and in
     * landscape with a cutout rect it also adds cutoutRect.right. For example, 1920 + 126 + 80 =
     * 2126.
     */
    private int getScreenWidth() {
        if (mScreenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            return mScreenWidth;
        }

        int screenWidth = mScreenWidth + getNavigationBarHeight();
        if (mScreenOrientation == Configuration.ORIENTATION_LANDSCAPE && mCutoutMode.isHasCutout()
                && mCutoutMode.getCutoutRect() != null) {
            screenWidth += mCutoutMode.getCutoutRect().right;
        }

        return screenWidth;
    }

    /**
     * 获取底部导航栏高度
     */
    private int getNavigationBarHeight() {
        Resources resources = getContext().getResources();
        // Looks up the system dimen by name; an id of 0 means it does not exist, and the height is
        // then 0.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelOffset(resourceId);
        }
        return 0;
    }

    /**
     * Strictly smaller left gap chooses START; ties go to END.
     */
    private int calculateEdgeGravity(int left, int right) {
        if (left < right) {
            return Gravity.START;
        } else {
            return Gravity.END;
        }
    }

    interface OnClickListener {
        void onClick(int gravity);
    }

    /**
     * x and y are window coordinates in pixels. The view never applies them to its own window, so
     * the receiver has to update the layout for the ball to move.
     */
    interface OnLocationChangedListener {
        void onLocationChanged(int x, int y);
    }
}
