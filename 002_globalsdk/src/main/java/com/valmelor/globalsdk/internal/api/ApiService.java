/*
 * Declares the SDK's server endpoints as Retrofit calls: activation, crash reports, plugin
 * updates, rewarded-ad config, ad event reports and game-role updates. Every method is a
 * form-encoded POST, so each @Field is sent as one form parameter. Each method returns an
 * unexecuted Call wrapping ApiResponse, and the caller must enqueue or execute it. Paths are
 * relative and resolve against the base URL of the Retrofit instance that creates the interface.
 */
package com.valmelor.globalsdk.internal.api;

import com.valmelor.globalsdk.internal.PluginInfo;
import com.valmelor.globalsdk.proguard.ad.AdConfig;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiService {

    //  激活功能  ///////////////////////////////////////////////////////////////////////////////////

    @POST("Auth/activate")
    @FormUrlEncoded
    Call<ApiResponse<Void>> activate(
            @Field("extra") String extra);

    //  崩溃相关  ///////////////////////////////////////////////////////////////////////////////////

    @POST("Auth/crash")
    @FormUrlEncoded
    Call<ApiResponse<Void>> reportCrash(
            @Field("crash_log")    String crashLog,
            @Field("mobile_model") String mobileModel,
            @Field("version")      String version);

    //  插件相关  ///////////////////////////////////////////////////////////////////////////////////

    @POST("Auth/update_plugins_v2")
    @FormUrlEncoded
    Call<ApiResponse<List<PluginInfo>>> updatePlugins(
            @Field("names") String names);

    //  广告相关  ///////////////////////////////////////////////////////////////////////////////////

    @POST("Advert/getAdvert")
    @FormUrlEncoded
    Call<ApiResponse<AdConfig>> getAdvert(
            @Field("adtype_alias") String adtypeAlias);

    /**
     * The three ad reports send the same two fields and differ only in path; adwords_id is the
     * platform id from AdConfig that AdLoaderManager uses to pick a loader.
     */
    @POST("Advert/show")
    @FormUrlEncoded
    Call<ApiResponse<Void>> reportShow(
            @Field("adwords_id")   int    adwordsId,
            @Field("adtype_alias") String adtypeAlias);

    @POST("Advert/click")
    @FormUrlEncoded
    Call<ApiResponse<Void>> reportClick(
            @Field("adwords_id")   int    adwordsId,
            @Field("adtype_alias") String adtypeAlias);

    /**
     * Reported from the completed-video callback, separately from the reward the game receives.
     */
    @POST("Advert/succ_show")
    @FormUrlEncoded
    Call<ApiResponse<Void>> reportSuccessShow(
            @Field("adwords_id")   int    adwordsId,
            @Field("adtype_alias") String adtypeAlias);

    //  分析相关  ///////////////////////////////////////////////////////////////////////////////////

    @POST("Index/updateGameRole")
    @FormUrlEncoded
    Call<ApiResponse<Void>> updateGameRole(
            @FieldMap Map<String, Object> paramsMap);
}
