/*
 * Maps the server's adwords_id to an ad network: 1 selects the Audience Network loader and 2 the
 * Google loader.
 */
package com.valmelor.globalsdk.proguard.ad;

public enum AdPlatform {

    FACEBOOK(1),
    GOOGLE(2);

    private int id;

    AdPlatform(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Any other id returns null.
     */
    public static AdPlatform fromId(int id) {
        if (id == 1) {
            return FACEBOOK;
        } else if (id == 2) {
            return GOOGLE;
        } else {
            return null;
        }
    }
}
