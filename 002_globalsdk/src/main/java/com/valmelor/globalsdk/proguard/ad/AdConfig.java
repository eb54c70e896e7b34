package com.valmelor.globalsdk.proguard.ad;

import com.google.gson.annotations.SerializedName;

/**
 * 广告配置
 */
public class AdConfig {

    /**
     * Filled by Gson from the getAdvert reply. adwords_id selects the platform through
     * AdPlatform.fromId.
     */
    @SerializedName("adwords_id")
    private int adwordsId;

    /**
     * Placement id for the ad (the ad unit id on Google).
     */
    @SerializedName("code_id")
    private String codeId;

    public int getAdwordsId() {
        return adwordsId;
    }

    public void setAdwordsId(int adwordsId) {
        this.adwordsId = adwordsId;
    }

    public String getCodeId() {
        return codeId;
    }

    public void setCodeId(String codeId) {
        this.codeId = codeId;
    }
}
