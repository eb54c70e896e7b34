/*
 * Each create call builds a new GoogleAdLoader; no loader is shared between calls.
 */
package com.valmelor.globalsdk.proguard.adloader;

import com.valmelor.globalsdk.proguard.ad.AdLoader;

public class GoogleAdLoaderFactory implements AdLoader.AdLoaderFactory {

    @Override
    public AdLoader create() {
        return new GoogleAdLoader();
    }
}
