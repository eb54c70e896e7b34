/*
 * Maps the integer platform code of an ad config to FACEBOOK (1) or GOOGLE (2); every other code,
 * including -1, becomes NONE.
 */
package com.valmelor.globalsdk.proguard.core;

/**
 * 广告平台枚举
 *
 * <p>目前支持谷歌、脸书的广告接入，这里仅仅定义平台和相关的Code
 */
public enum AdPlatform {

  NONE(-1),
  FACEBOOK(1),
  GOOGLE(2);

  private int code;

  AdPlatform(int code) {
    this.code = code;
  }

  public static AdPlatform fromCode(int code) {
    if (code == 1) return FACEBOOK;
    if (code == 2) return GOOGLE;
    return NONE;
  }

  public int getCode() {
    return code;
  }
}
