/*
 * Declares the two HTTP calls, with paths relative to the base URL. A GET returns the category
 * payload as an untyped Object. A form-encoded POST sends six user fields and returns a
 * JsonObject.
 */
package com.example.colorbook.api;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface RetrofitInterface {

    @GET("get_category_image/getimages.php")
    Call<Object> getData();


    @FormUrlEncoded
    @POST("add_new_user")
    Call<JsonObject> getresponse(
            @Field("first_name") String First_name,
            @Field("last_name") String Last_name,
            @Field("email") String Email,
            @Field("category_id") String category_id,
            @Field("device_type") String Device_type,
            @Field("device_token") String Device_token
    );
}
