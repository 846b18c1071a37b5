/*
 * Builds a Retrofit instance on Constant.BASE_URL, using a lenient Gson converter and an OkHttp
 * client whose interceptor retries requests and buffers response bodies. Each getClient call
 * creates a new client, but the retry counters are static and so are shared by all of them.
 * sendReqeust turns an unsuccessful or throwing call into null, and the retry loop treats that
 * null as the signal to try again.
 */
package com.example.colorbook.api;

import android.content.Context;

import com.example.colorbook.util.Constant;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    /**
     * Reset to zero on every interception and then counts retries, so its starting value of 3 is
     * overwritten before it is ever read.
     */
    public static int tryCount = 3;
    public static int maxLimit = 6;
    /**
     * Milliseconds slept before each retry. With maxLimit at 6, a request can spend up to 6 × 3000
     * = 18000 ms sleeping, on top of the time its own attempts take.
     */
    public static int waitThreshold = 3000;
    private static final String TAG = "RetrofitClient";

    public static Retrofit getClient(Context context) {
        // Lenient parsing lets Gson accept slightly malformed JSON, such as unquoted names,
        // instead of failing.
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor( new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {

                Request request = chain.request();
                HttpUrl url = request.url()
                        .newBuilder()
                        .build();
                request = request.newBuilder()
                        .url(url)
                        .build();


                 Response finalResponse = chain.proceed(request);


                /**
                 * Exception handle if response is not correct or not respond during the time out
                 *
                 * */
                tryCount = 0;
                while (finalResponse == null && tryCount < maxLimit) {
                    tryCount++;
                    // sleep  thread for waitThreshold times
                    try {
                        Thread.sleep(waitThreshold);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    finalResponse = sendReqeust(chain, request);
                }


                try {

                    // Reading the body consumes it, so the text is copied into a fresh
                    // ResponseBody with the same content type, which lets Retrofit read it again
                    // afterwards. If any step here throws, the exception is printed and the
                    // response as it stands is returned.
                    String bodyString = finalResponse.body().string();
                    ResponseBody responseBody = ResponseBody.create(finalResponse.body().contentType(), bodyString);
                    finalResponse = finalResponse.newBuilder().body(responseBody).build();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                return finalResponse;
            }
        });

        // Reads may take up to 100 seconds, and connecting is capped at 30000 ms, that is 30
        // seconds.
        httpClient.readTimeout(100, TimeUnit.SECONDS);
        httpClient.connectTimeout(30000, TimeUnit.MILLISECONDS);

        return new Retrofit.Builder()
                .baseUrl(Constant.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(httpClient.build())
                .build();
    }

    /**
     * Returns null both for a non-2xx status and for any exception, so the caller cannot tell the
     * two cases apart.
     */
    public static Response sendReqeust(Interceptor.Chain chain,Request request)
    {
        Response response;
        try {
            response = chain.proceed(request);
            if (response.isSuccessful() == false)
            {
                return null;
            }

            return response;

        } catch (Exception e) {
            return null ;
        }
    }

}
