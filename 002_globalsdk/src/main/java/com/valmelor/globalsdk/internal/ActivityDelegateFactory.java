package com.valmelor.globalsdk.internal;

import android.app.Activity;

/**
 * Creates the delegate that AgentActivity runs, once the activity exists.
 */
public interface ActivityDelegateFactory {

    ActivityDelegate create(Activity activity);
}
