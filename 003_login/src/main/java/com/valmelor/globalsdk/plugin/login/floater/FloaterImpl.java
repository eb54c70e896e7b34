/*
 * Owns a floating button drawn over the app as a WindowManager window, together with the panel it
 * opens. An activity must call onCreate first to capture the application context, window manager,
 * accelerometer, screen size, orientation and cutout data. After that, show builds a FloaterView
 * and adds it as a window, and hide or onDestroy remove it. Tapping the floater toggles a
 * FloaterExpandView placed beside it, and tapping a panel cell closes the panel and opens the user
 * center, website, Facebook page or Messenger. onResume and onPause turn the rotation sensor on
 * and off, and onResume schedules a rebuild if the floater's window is no longer visible.
 */
package com.valmelor.globalsdk.plugin.login.floater;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.Toast;

import com.didi.virtualapk.PluginManager;
import com.didi.virtualapk.internal.LoadedPlugin;
import com.valmelor.globalsdk.internal.floater.Floater;
import com.valmelor.globalsdk.plugin.base.PluginCaches;
import com.valmelor.globalsdk.plugin.base.PluginHostCompat;
import com.valmelor.globalsdk.plugin.base.UserProfile;
import com.valmelor.globalsdk.plugin.login.R;
import com.valmelor.globalsdk.plugin.login.internal.FloaterConfig;
import com.valmelor.globalsdk.util.Logger;

import java.util.List;

public class FloaterImpl implements Floater {

    private static final String TAG = "FloaterImpl";
    /**
     * Floater side length, passed to both layout-params factory methods.
     */
    private static final int FLOATER_SIZE = 48;
    /**
     * Panel width and height, handed to the factory together with FLOATER_SIZE.
     */
    private static final int FLOATER_EXPAND_WIDTH = 184;
    private static final int FLOATER_EXPAND_HEIGHT = 112;

    /**
     * Created lazily by getInstance; onDestroy clears it, so the next getInstance returns a new
     * object that needs onCreate again.
     */
    private static FloaterImpl sInstance;
    /**
     * Static, so the cached config outlives any single instance; this class only stores it and
     * returns it.
     */
    private static FloaterConfig sCachedFloaterConfig;

    /**
     * Bound to the main looper, so the rebuild and auto-hide tasks touch views on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Context mContext;
    private int mScreenWidth;
    private int mScreenHeight;
    private int mScreenOrientation;
    private CutoutMode mCutoutMode;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mFloaterLayoutParams;
    private SensorManager mSensorManager;
    private Sensor mSensor;

    private FloaterView mFloaterView;
    private View mExpandView;
    /**
     * These flags record whether each view is currently added as a window; show, hide and
     * hideExpandView check them so a view is not added twice or removed when absent.
     */
    private boolean isFloaterShowing = false;
    private boolean isExpandShowing = false;

    /**
     * Each accelerometer event only triggers a fresh read of the display rotation, which is passed
     * to the floater; the event's sensor values are not used.
     */
    private final SensorEventListener sensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (mWindowManager == null || mFloaterView == null) {
                return;
            }
            Display defaultDisplay = mWindowManager.getDefaultDisplay();
            int rotation = defaultDisplay.getRotation();
            mFloaterView.onScreenRotationChanged(rotation);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };
    private final Runnable mRecreateFloaterTask = new Runnable() {
        @Override
        public void run() {
            recreateFloater();
        }
    };

    private FloaterImpl() {

    }

    /**
     * The second null check inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static FloaterImpl getInstance() {
        if (sInstance == null) {
            synchronized (FloaterImpl.class) {
                if (sInstance == null) {
                    sInstance = new FloaterImpl();
                }
            }
        }
        return sInstance;
    }

    public static void cacheFloaterConfig(FloaterConfig config) {
        sCachedFloaterConfig = config;
    }

    public static FloaterConfig getCachedFloaterConfig() {
        return sCachedFloaterConfig;
    }

    /**
     * Must run before show, which relies on the window manager, screen size, orientation and
     * cutout mode set here. The application context is kept, so views created later are not bound
     * to this activity.
     */
    public void onCreate(Activity activity) {
        mContext = activity.getApplicationContext();
        mWindowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        mSensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        if (mSensorManager != null) {
            mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (mSensor != null) {
                mSensorManager.registerListener(sensorEventListener, mSensor, SensorManager.SENSOR_DELAY_UI);
            }
        }
        mScreenOrientation = activity.getResources().getConfiguration().orientation;
        // computeScreenSize reads mWindowManager, so it has to run after that field is assigned
        // above.
        computeScreenSize();
        initCutoutMode(activity);
    }

    /**
     * On API 28 and later, reads the window's layoutInDisplayCutoutMode and, when the root insets
     * report a cutout, keeps only its first bounding rectangle. If getRootWindowInsets returns
     * null, for example before the decor view is attached, hasCutout is false but the mode is
     * still recorded.
     */
    private void initCutoutMode(Activity activity) {
        CutoutMode cutoutMode;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            Window window = activity.getWindow();
            int mode = window.getAttributes().layoutInDisplayCutoutMode;
            WindowInsets rootWindowInsets = window.getDecorView().getRootWindowInsets();
            boolean hasCutout = rootWindowInsets != null && rootWindowInsets.getDisplayCutout() != null;
            Rect cutoutRect = null;
            if (hasCutout) {
                List<Rect> rects = rootWindowInsets.getDisplayCutout().getBoundingRects();
                cutoutRect = rects.get(0);
            }
            cutoutMode = new CutoutMode(mode, hasCutout, cutoutRect);
        } else {
            cutoutMode = CutoutMode.NONE;
        }

        this.mCutoutMode = cutoutMode;
    }

    /**
     * Does nothing while a floater exists. The layout params are built once here from the stored
     * screen data, then reused by recreateFloater and read by showExpandView for the panel's y
     * position.
     */
    public void show() {
        if (!isFloaterShowing && mFloaterView == null) {
            mFloaterLayoutParams = FloaterLayoutParamsFactory.newFloaterWindowLayoutParams(
                    mScreenWidth, mScreenHeight, FLOATER_SIZE,
                    mScreenOrientation, mCutoutMode
            );
            createNewFloater();
            addViewToWindow(mFloaterView, mFloaterLayoutParams);
            isFloaterShowing = true;
        }
    }

    /**
     * Removes both windows and drops the views and params, so the next show builds a completely
     * new floater.
     */
    public void hide() {
        if (isFloaterShowing && mFloaterView != null) {
            removeViewFromWindow(mFloaterView);
            isFloaterShowing = false;
            mFloaterView = null;
            mFloaterLayoutParams = null;
        }
        if (isExpandShowing && mExpandView != null) {
            removeViewFromWindow(mExpandView);
            isExpandShowing = false;
            mExpandView = null;
        }
    }

    /**
     * If the floater is marked as showing but its window is no longer VISIBLE, a rebuild is
     * scheduled 400 ms later; removing earlier callbacks first keeps at most one rebuild pending.
     */
    public void onResume() {
        if (mSensorManager != null && mSensor != null) {
            mSensorManager.registerListener(sensorEventListener, mSensor, SensorManager.SENSOR_DELAY_UI);
        }
        if (isFloaterShowing && mFloaterView != null) {
            // recreate the floater if its window is no longer visible
            if (mFloaterView.getWindowVisibility() != View.VISIBLE) {
                mHandler.removeCallbacks(mRecreateFloaterTask);
                mHandler.postDelayed(mRecreateFloaterTask, 400);
            }
        }
    }

    /**
     * Stops sensor updates and cancels any pending rebuild, so no rebuild runs while the activity
     * is paused.
     */
    public void onPause() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(sensorEventListener);
        }
        mHandler.removeCallbacks(mRecreateFloaterTask);
    }

    /**
     * Removes both windows, then clears the window manager and the singleton; any later use must
     * go through getInstance and onCreate again.
     */
    public void onDestroy() {
        if (isFloaterShowing && mFloaterView != null) {
            removeViewFromWindow(mFloaterView);
            isFloaterShowing = false;
            mFloaterLayoutParams = null;
        }
        if (isExpandShowing && mExpandView != null) {
            removeViewFromWindow(mExpandView);
            isExpandShowing = false;
            mExpandView = null;
        }
        mWindowManager = null;
        sInstance = null;
    }

    /**
     * Builds the floater and wires its callbacks but does not add it to a window; callers do that
     * with mFloaterLayoutParams. The show animation starts at once, and when it ends the floater
     * starts its half-hide.
     */
    private void createNewFloater() {
        mFloaterView = new FloaterView(mContext);
        mFloaterView.setScreenOrientation(mScreenOrientation);
        mFloaterView.setScreenSize(mScreenWidth, mScreenHeight);
        mFloaterView.setCutoutMode(mCutoutMode);
        mFloaterView.setOnclickListener(new FloaterView.OnClickListener() {
            @Override
            public void onClick(int gravity) {
                if (isExpandShowing) {
                    hideExpandView();
                } else {
                    showExpandView(gravity);
                }
            }
        });
        mFloaterView.setOnLocationChangedListener(new FloaterView.OnLocationChangedListener() {
            @Override
            public void onLocationChanged(int x, int y) {
                // Drag moves update the shared params object in place, so a later showExpandView
                // or recreateFloater uses the floater's latest position.
                mFloaterLayoutParams.x = x;
                mFloaterLayoutParams.y = y;
                mWindowManager.updateViewLayout(mFloaterView, mFloaterLayoutParams);
            }
        });
        FloaterAnimationUtils.doShowAnimator(mFloaterView, new Action() {
            @Override
            public void apply() {
                mFloaterView.startHalfHide(true);
            }
        });
    }

    /**
     * Reuses mFloaterLayoutParams, so the rebuilt floater appears where the old one was.
     */
    private void recreateFloater() {
        Logger.d(TAG, "recreateFloater");
        removeViewFromWindow(mFloaterView);
        mFloaterView = null;
        createNewFloater();
        addViewToWindow(mFloaterView, mFloaterLayoutParams);
        isFloaterShowing = true;
    }

    /**
     * The panel's background follows gravity: START selects the left-side background and any other
     * value the right-side one. The badge is shown when the cached profile's Facebook bind state
     * is 0 and hidden otherwise.
     */
    private void showExpandView(int gravity) {
        FloaterExpandView expandView = new FloaterExpandView(mContext);
        mExpandView = expandView;
        expandView.setBackground(gravity == Gravity.START ?
                FloaterResources.getDrawable(R.drawable.bg_floater_expend_left) :
                FloaterResources.getDrawable(R.drawable.bg_floater_expend_right));
        expandView.setBadgeVisibility(PluginCaches.getUserProfile().getFbBindState() == 0 ?
                View.VISIBLE : View.GONE);
        expandView.setOnClickListener(mExpandViewClickListener);

        // add view
        addViewToWindow(expandView,
                FloaterLayoutParamsFactory.newFloaterExpandWindowLayoutParams(
                        gravity, mFloaterLayoutParams.y,
                        FLOATER_SIZE, FLOATER_EXPAND_WIDTH, FLOATER_EXPAND_HEIGHT));

        // Dragging stays off while the panel is open; after 2 s without a tap, delayedHideFloater
        // closes the panel and starts the half-hide.
        isExpandShowing = true;

        // disable dragging while expanded
        mFloaterView.setDragEnable(false);

        // delayed hide
        mHandler.postDelayed(delayedHideFloater, 2000);
    }

    /**
     * mFloaterView is checked because hide may clear it before the delay runs.
     */
    private final Runnable delayedHideFloater = new Runnable() {
        @Override
        public void run() {
            if (mFloaterView != null) {
                mFloaterView.startHalfHide(false);
            }
            hideExpandView();
        }
    };

    /**
     * Cancels the pending auto-hide first, so it cannot fire after the panel has been closed by
     * hand. The floater is touched only when a panel was actually showing.
     */
    private void hideExpandView() {
        mHandler.removeCallbacks(delayedHideFloater);
        if (isExpandShowing && mExpandView != null) {
            removeViewFromWindow(mExpandView);
            isExpandShowing = false;
            mExpandView = null;

            // restore floater view
            mFloaterView.setDragEnable(true);
            mFloaterView.startHalfHide(false);
        }
    }

    /**
     * Does nothing if the window manager or view is null; any exception from addView is caught and
     * dropped.
     */
    private void addViewToWindow(View view, WindowManager.LayoutParams params) {
        if (mWindowManager != null && view != null) {
            try {
                mWindowManager.addView(view, params);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Does nothing if the window manager or view is null; any exception from removeView is caught
     * and dropped.
     */
    private void removeViewFromWindow(View view) {
        if (mWindowManager != null && view != null) {
            try {
                mWindowManager.removeView(view);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The panel closes before the action starts, whichever cell was tapped; the Space fillers have
     * no listener, so their taps never reach this code.
     */
    private final View.OnClickListener mExpandViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideExpandView();
            switch (v.getId()) {
                case R.id.expand_user_center:
                    startUserCenter();
                    break;
                case R.id.expand_website:
                    startWebsite();
                    break;
                case R.id.expand_fb_page:
                    openFacebookPage();
                    break;
                case R.id.expand_messenger:
                    startMessenger();
                    break;
                default:
                    break;
            }
        }
    };

    private void startUserCenter() {
        try {
            Context host = PluginHostCompat.getContext();
            Intent intent = new Intent();
            // Launched by class name through the host context. NEW_TASK lets a non-activity
            // context start it, and any failure is only printed.
            intent.setClassName(host, "com.valmelor.globalsdk.plugin.center.UserCenterActivity");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            host.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no profile is cached; if no app can open the link, the exception is only
     * printed.
     */
    private void startWebsite() {
        UserProfile p = PluginCaches.getUserProfileOrNull();
        if (p != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(p.getWebsite()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Context host = PluginHostCompat.getContext();
            try {
                host.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void openFacebookPage() {
        UserProfile p = PluginCaches.getUserProfileOrNull();
        if (p != null) {
            Context host = PluginHostCompat.getContext();
            String facebookUrl = getFacebookPageURL(host, p.getFacebookPage());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(facebookUrl));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                host.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String getFacebookPageURL(Context context, String pageId) {
        final String prefixWeb = "https://www.facebook.com/";
        final String prefixNative = "fb://page/";
        PackageManager packageManager = context.getPackageManager();

        try {
            PackageInfo info = packageManager.getPackageInfo("com.facebook.katana", 0);
            int versionCode = info.versionCode;
            if (versionCode >= 3002850) {
                return "fb://facewebmodal/f?href=" + prefixWeb + pageId;
            } else {
                return prefixNative + pageId;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return prefixWeb + pageId;
        }
    }

    // fb-messenger://user/{messenger_uid}
    private void startMessenger() {
        // If no app handles the link, the hint text is read from the loaded login plugin's own
        // resources through the VirtualAPK PluginManager and shown as a toast; no toast appears
        // when that plugin is not loaded.
        Context host = PluginHostCompat.getContext();
        UserProfile p = PluginCaches.getUserProfileOrNull();
        if (p != null) {
            Uri uri = Uri.parse("fb-messenger://user/" + p.getMessengerUid());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                host.startActivity(intent);
            } catch (Exception e) {
                PluginManager instance = PluginManager.getInstance(mContext);
                LoadedPlugin loadedPlugin = instance.getLoadedPlugin("com.valmelor.globalsdk.plugin.login");
                if (loadedPlugin != null) {
                    Resources resources = loadedPlugin.getResources();
                    String hint = resources.getString(R.string.floater_hint_install_messenger);
                    Log.d(TAG, "startMessenger: " + hint);
                    Toast.makeText(mContext, hint, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * The display size is read only from onCreate, so later rotations do not update these values
     * in this class.
     */
    private void computeScreenSize() {
        Point point = new Point();
        mWindowManager.getDefaultDisplay().getSize(point);
        mScreenWidth = point.x;
        mScreenHeight = point.y;
    }

}
