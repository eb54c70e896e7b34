/*
 * Declares the login plugin's HTTP endpoints as a Retrofit interface; every method is a
 * form-encoded POST whose path is resolved against the base URL of the RetrofitX instance that
 * ApiServer uses to build the proxy. Each returns a Call that does nothing until the caller
 * executes or enqueues it, and the reply is decoded into an ApiResponse envelope around the
 * payload type. Arguments are sent under the field names given in the annotations, not the Java
 * parameter names.
 */
package com.valmelor.globalsdk.plugin.login.internal;

import com.valmelor.globalsdk.internal.api.ApiResponse;
import com.valmelor.globalsdk.plugin.base.UserProfile;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * API service.
 *
 */
public interface ApiService {

    /**
     * Credential login; the server's user record comes back as UserProfile inside the envelope.
     */
    @FormUrlEncoded
    @POST("Auth/login")
    Call<ApiResponse<UserProfile>> accountLogin(@Field("username") String username,
                                                @Field("password") String pwd);

    /**
     * Re-checks a stored user id and session id instead of a username and password.
     */
    @FormUrlEncoded
    @POST("Auth/checkLogin")
    Call<ApiResponse<UserProfile>> autoLogin(@Field("userid") String uid,
                                             @Field("sessionid") String sid);

    /**
     * Registration also sends the device brand and model alongside the credentials.
     */
    @FormUrlEncoded
    @POST("Auth/register")
    Call<ApiResponse<UserProfile>> register(@Field("username") String username,
                                            @Field("password") String pwd,
                                            @Field("mobile_brand") String brand,
                                            @Field("mobile_model") String model);

    /**
     * Sends only a password and device info, with no username, and still returns a UserProfile.
     */
    @FormUrlEncoded
    @POST("Auth/onclick_register")
    Call<ApiResponse<UserProfile>> sightseerLogin(@Field("password") String pwd,
                                                  @Field("mobile_brand") String brand,
                                                  @Field("mobile_model") String model);

    /**
     * The platform string goes in source_name and the third-party account id in unionid; nickname
     * and email come from the caller.
     */
    @FormUrlEncoded
    @POST("Auth/third_login")
    Call<ApiResponse<UserProfile>> thirdPartyLogin(@Field("unionid") String uid,
                                                   @Field("nickname") String nickname,
                                                   @Field("email") String email,
                                                   @Field("source_name") String platform,
                                                   @Field("mobile_brand") String brand,
                                                   @Field("mobile_model") String model);

    /**
     * The payload type is Void, so only the envelope's own fields carry the outcome.
     */
    @FormUrlEncoded
    @POST("Auth/findPwdSendEmailCode")
    Call<ApiResponse<Void>> sendEmailVerifyCode(@Field("email") String email);

    /**
     * Takes the email, the code field and the new password in one request.
     */
    @FormUrlEncoded
    @POST("Auth/findBackPwd")
    Call<ApiResponse<MissedPassword>> findBackPassword(@Field("email") String email, @Field("code") String code, @Field("newpwd") String newpwd);

    /**
     * The event is posted as an int, with a free-text message.
     */
    @FormUrlEncoded
    @POST("Auth/track")
    Call<ApiResponse<Void>> trackLog(@Field("event") int event, @Field("message") String msg);

    /**
     * Fetches the floater settings for one game id, decoded into FloaterConfig.
     */
    @FormUrlEncoded
    @POST("Auth/floatLocation")
    Call<ApiResponse<FloaterConfig>> getFloaterConfig(@Field("game_id") String gameId);

}
