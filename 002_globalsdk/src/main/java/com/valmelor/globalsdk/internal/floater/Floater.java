/*
 * The floating-ball lifecycle a plug-in implements; FloaterProxy forwards the host's calls to it.
 */
package com.valmelor.globalsdk.internal.floater;

import android.app.Activity;

/**
 * 悬浮球接口，由插件实现
 */
public interface Floater {

    void onCreate(Activity activity);

    void show();

    void hide();

    void onResume();

    void onPause();

    void onDestroy();
}
