/*
 * Declares the Retrofit calls for registering a client, updating its referral data and fetching
 * the latest configuration, each sending the API key in an x-api-key header.
 */
package com.calldorado.telmefen.sdk.network;

import install.InstallInfo;
import install.ReferralInfo;

import app.remote.config.LatestConfigResponse;
import app.remote.config.PatchClientResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ConfigNetworkAPI {
    @PATCH("/client")
    Call<PatchClientResponse> patchClient(@Header("x-api-key") String apiKey, @Body ReferralInfo referralInfo);

    @POST("/client")
    Call<Void> postNewClient(@Header("x-api-key") String apiKey, @Body InstallInfo installInfo);

    /**
     * CLIENT_KEY fills the path; Retrofit leaves out any query parameter whose value is null, such
     * as a missing app version or mcc.
     */
    @GET("/config/{CLIENT_KEY}")
    Call<LatestConfigResponse> getLatestConfig(@Header("x-api-key") String apiKey, @Path("CLIENT_KEY") String clientKey, @Query("currentkey") String currentKey, @Query("appkey") String appKey, @Query("os_version") String osVersion, @Query("sdk_version") String sdkVersion, @Query("app_version") Integer appVersion, @Query("mcc") Integer mcc);
}
