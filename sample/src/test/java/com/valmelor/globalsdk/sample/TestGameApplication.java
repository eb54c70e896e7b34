package com.valmelor.globalsdk.sample;

import com.valmelor.globalsdk.internal.SdkCore;
import com.valmelor.globalsdk.plugin.login.floater.FloaterImpl;

/**
 * The game's application, with the process-wide singletons that one test left behind cleared
 * first, since all tests share one class loader (a real process starts with none).
 */
public class TestGameApplication extends GameApplication {

    @Override
    public void onCreate() {
        Game.clearStatic(SdkCore.class, "instance");
        Game.clearStatic(FloaterImpl.class, "sInstance");
        Game.clearStatic(FloaterImpl.class, "sCachedFloaterConfig");
        super.onCreate();
    }
}
