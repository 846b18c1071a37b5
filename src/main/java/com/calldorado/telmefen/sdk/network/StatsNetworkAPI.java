/*
 * Declares one Retrofit call that posts a batch of client events, with an API key header, to a URL
 * supplied per call.
 */
package com.calldorado.telmefen.sdk.network;

import app.remote.tracking.ClientEventsPayload;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface StatsNetworkAPI {
    @POST
    Call<Void> sendEvent(@Url String url, @Header("x-api-key") String apiKey, @Body ClientEventsPayload clientEventsPayload);
}
