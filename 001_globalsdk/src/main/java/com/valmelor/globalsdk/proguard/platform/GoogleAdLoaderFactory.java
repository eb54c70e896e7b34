/*
 * Supplies AdLoaderManager with a new GoogleAdLoader each time create is called.
 */
package com.valmelor.globalsdk.proguard.platform;

import com.valmelor.globalsdk.proguard.core.AdLoader;

public class GoogleAdLoaderFactory implements AdLoader.AdLoaderFactory {

  @Override
  public AdLoader create() {
    return new GoogleAdLoader();
  }

}
