/*
 * Builds a single full-screen title view and relays each lifecycle, activity-result and
 * permission-result callback it overrides to the SdkCore singleton. onCreate hands the activity to
 * the SDK before calling login(), so the SDK already holds this activity when login runs; the
 * tests pick up the LoginActivity that login() starts as the next started activity.
 */
package com.valmelor.globalsdk.sample;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.valmelor.globalsdk.internal.SdkCore;

/**
 * The game's one screen: forwards its lifecycle to the SDK and asks the player to log in.
 */
public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText("Sample Game");
        title.setTextSize(32);
        title.setTextColor(0xFFFFFFFF);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        title.setPadding(0, 48, 0, 0);
        title.setBackgroundColor(0xFF0D47A1);
        setContentView(title);

        // Registered before login() is called, so the login request is made with this activity
        // already handed to the SDK.
        SdkCore.getInstance().onCreate(this);
        SdkCore.getInstance().login();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkCore.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        // The SDK hears of the pause before the platform's own onPause runs, the reverse of
        // onResume, where super comes first.
        SdkCore.getInstance().onPause();
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SdkCore.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // super is not called here, so the permission result goes only to the SDK.
        SdkCore.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
