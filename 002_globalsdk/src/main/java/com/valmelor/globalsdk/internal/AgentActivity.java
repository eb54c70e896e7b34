/*
 * Hosts a plug-in screen. start stores the factory in a static field and launches the activity;
 * onCreate then takes that factory, clears the field, builds the delegate and forwards the
 * lifecycle calls to it. Only one pending factory is kept, so a second start before the first
 * onCreate replaces it. An activity created with no pending factory, as after an earlier onCreate
 * cleared it, finishes at once.
 */
package com.valmelor.globalsdk.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * An SDK activity that runs a plug-in's ActivityDelegate, created by the factory handed to start.
 */
public class AgentActivity extends Activity {

    /**
     * A factory can't travel in an Intent, so the one of the latest start waits here for onCreate.
     */
    private static ActivityDelegateFactory sPendingFactory;

    private ActivityDelegate delegate;

    public static void start(Context context, ActivityDelegateFactory factory, @Nullable Bundle extras) {
        sPendingFactory = factory;
        Intent intent = new Intent(context, AgentActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
        // itself an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityDelegateFactory factory = sPendingFactory;
        sPendingFactory = null;
        if (factory == null) {
            finish();
            return;
        }
        delegate = factory.create(this);
        delegate.onCreate();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (delegate != null) {
            delegate.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        if (delegate != null) {
            delegate.onDestroy();
            delegate = null;
        }
        super.onDestroy();
    }
}
