/*
 * Lists the supported login platforms, each tied to a fixed int code that getValue returns and
 * valueOf(int) maps back.
 */
package com.valmelor.globalsdk.plugin.login.thirdparty;

import com.valmelor.globalsdk.internal.PluginApi;

/**
 * Third party login platform.
 *
 */
@PluginApi
public enum ThirdPartyLoginPlatform {

    FACEBOOK(1),
    GOOGLE(2),
    KAKAO(3),
    NAVER(4);

    private final int value;

    ThirdPartyLoginPlatform(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Reverses getValue: for example 3 gives KAKAO. Any code outside 1 to 4, such as 0 or 5,
     * throws IllegalStateException instead of returning null.
     */
    public static ThirdPartyLoginPlatform valueOf(int value) {
        switch (value) {
            case 1:
                return FACEBOOK;
            case 2:
                return GOOGLE;
            case 3:
                return KAKAO;
            case 4:
                return NAVER;
            default:
                throw new IllegalStateException("Not supported platform.");
        }
    }

}
