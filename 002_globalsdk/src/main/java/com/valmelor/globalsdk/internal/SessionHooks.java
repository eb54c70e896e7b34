/*
 * Logout and exit both stop the heartbeat service, addressed by class name in this app's package;
 * a null context is ignored.
 */
package com.valmelor.globalsdk.internal;

import android.content.Context;
import android.content.Intent;

/**
 * The host's session clean-up: stops what a login started in the plug-ins.
 */
final class SessionHooks {

    private static final String HEARTBEAT_SERVICE = "com.valmelor.globalsdk.plugin.base.HeartbeatService";

    private SessionHooks() {
    }

    static void onLogout(Context context) {
        stopHeartbeat(context);
    }

    static void onExitGame(Context context) {
        stopHeartbeat(context);
    }

    private static void stopHeartbeat(Context context) {
        if (context != null) {
            // Stopping a service that is not running does nothing, so repeated calls do no harm.
            context.stopService(new Intent().setClassName(context, HEARTBEAT_SERVICE));
        }
    }
}
