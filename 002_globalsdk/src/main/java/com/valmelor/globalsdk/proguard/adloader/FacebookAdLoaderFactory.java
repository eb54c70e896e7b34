/*
 * Each create call builds a new FacebookAdLoader; no loader is shared between calls.
 */
package com.valmelor.globalsdk.proguard.adloader;

import com.valmelor.globalsdk.proguard.ad.AdLoader;

public class FacebookAdLoaderFactory implements AdLoader.AdLoaderFactory {

    @Override
    public AdLoader create() {
        return new FacebookAdLoader();
    }
}
