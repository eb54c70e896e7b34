package com.valmelor.globalsdk.internal;

import android.content.Intent;

/**
 * The part of a plug-in that AgentActivity runs: it hears the activity's onCreate, onActivityResult
 * and onDestroy.
 */
public abstract class ActivityDelegate {

    protected abstract void onCreate();

    protected abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    protected abstract void onDestroy();
}
