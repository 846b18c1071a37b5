/*
 * Builds the stats service client the same way as the config client: OkHttp with 30-second
 * timeouts and Gson conversion. Its base URL comes from SdkState when the enum constant is first
 * initialized.
 */
package api;

import app.telmefen.SdkState;

import com.calldorado.telmefen.sdk.network.StatsNetworkAPI;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public enum StatsApi {
    INSTANCE;

    public final StatsNetworkAPI statsApi;


    StatsApi(){
        // Read once. SdkState must hold a valid URL before StatsApi.INSTANCE is first touched,
        // because Retrofit rejects a null or malformed base URL.
        String statsBaseUrl = SdkState.INSTANCE.getStatsBaseUrl();

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(30L, TimeUnit.SECONDS)
                .writeTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS)
                .build();

        statsApi = new Retrofit.Builder().baseUrl(statsBaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build()
                .create(StatsNetworkAPI.class);
    }

}
