/*
 * Lists ad kinds with the alias the server expects in adtype_alias; only rewarded video exists.
 */
package com.valmelor.globalsdk.proguard.ad;

public enum AdType {

    /**
     * 激励视频
     */
    REWARDED("rewardVideo");

    private String alias;

    AdType(String alias) {
        this.alias = alias;
    }

    public String getAlias() {
        return alias;
    }
}
