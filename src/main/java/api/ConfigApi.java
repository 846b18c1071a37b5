/*
 * Builds, once per process when INSTANCE is first used, a Retrofit client for the config service.
 * It uses an OkHttp client with 30-second connect, write and read timeouts, a Gson converter and
 * the base URL from Settings.
 */
package api;

import com.calldorado.telmefen.sdk.network.ConfigNetworkAPI;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public enum ConfigApi {
    INSTANCE;

    public final ConfigNetworkAPI configApi;

    /** Setting: the config API's base URL (default: the code's URL), read when INSTANCE is built. */
    public static final class Settings {
        public static String baseUrl = "https://config-api.sdk.example";
    }


    ConfigApi(){
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(30L, TimeUnit.SECONDS)
                .writeTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS)
                .build();

        // Settings.baseUrl is read only here, so a change made after INSTANCE exists has no
        // effect. An invalid URL makes Retrofit throw, which fails the enum's initialization.
        configApi = new Retrofit.Builder().baseUrl(Settings.baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build()
                .create(ConfigNetworkAPI.class);
    }


}
