/*
 * Holds the floater settings decoded by Gson: the JSON key buoy fills gravity and buoy_ratio fills
 * percent. A key missing from the reply leaves its field at 0.
 */
package com.valmelor.globalsdk.plugin.login.internal;

import com.google.gson.annotations.SerializedName;

/**
 * Floater config.
 *
 */
public class FloaterConfig {

    @SerializedName("buoy")
    private int gravity;

    @SerializedName("buoy_ratio")
    private int percent;

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }
}
