/*
 * Fetches the category list, turns it into Categories objects that each hold their Images, and
 * hands the result to a listener. Images marked rewarded are unlocked when their name appears in
 * the stored list. When isFreeIcon is set, only images that end up free are kept. The progress
 * indicator is dismissed on every outcome, while the listener is called only when a body arrives.
 */
package com.example.colorbook.api.apicall;

import android.content.Context;
import android.util.Log;

import com.example.colorbook.api.RetrofitClient;
import com.example.colorbook.api.RetrofitInterface;
import com.example.colorbook.api.model.Categories;
import com.example.colorbook.api.model.Images;
import com.example.colorbook.util.Constant;
import com.example.colorbook.util.UsageType;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainApi {
    private static final String TAG = "MainApi";
    private MainApiCallbackListener mainApiCallbackListener;

    public MainApi(MainApiCallbackListener mainApiCallbackListener) {
        this.mainApiCallbackListener = mainApiCallbackListener;
    }

    public void getData(Context context, boolean isFreeIcon){
        Call<Object> call = RetrofitClient.getClient(context).create(RetrofitInterface.class).getData();

        // The unlocked list is read once, before the request is sent, so anything unlocked while
        // the call is in flight is not reflected in this result.
        ArrayList<String> userPurchasedRes = new ArrayList(Constant.getRewardedVideoID(context.getApplicationContext(),""));
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // A missing response or body skips the listener entirely; the progress indicator
                // is still dismissed below.
                if (response!=null && response.body() != null) {
                    ArrayList<Categories> categories = new ArrayList<>();
                    ArrayList<String> userPainting = new ArrayList<>();
                    try {
                        // Gson has parsed the body into generic maps and lists, so it is
                        // serialised back to text for org.json to walk. Gson reads numbers in such
                        // a body as doubles, so a numeric top_index of 3 comes back from getString
                        // as "3.0".
                        String json = new Gson().toJson(response.body());
                        JSONObject jObject = new JSONObject(json);
                        JSONArray jsonArray = jObject.getJSONArray("categories");
                        for(int i = 0; i< jsonArray.length(); i++){
                            ArrayList<Images> images = new ArrayList<>();
                            Categories category = new Categories();
                            category.setCategory_name(jsonArray.getJSONObject(i).getString("category_name"));
                            category.setCategory_organisation(jsonArray.getJSONObject(i).getString("category_organisation"));
                            category.setCategory_description(jsonArray.getJSONObject(i).getString("category_description"));
                            category.setCategory_id(jsonArray.getJSONObject(i).getString("category_id"));
                            category.setSf(jsonArray.getJSONObject(i).getString("sf"));
                            JSONArray jsonArrayImages = jsonArray.getJSONObject(i).getJSONArray("images");
                            for(int j = 0; j<jsonArrayImages.length(); j++){
                                Images imagesObject = new Images();
                                imagesObject.setName(jsonArrayImages.getJSONObject(j).getString("name"));
                                imagesObject.setTop_index(jsonArrayImages.getJSONObject(j).getString("top_index"));
                                imagesObject.setImage(jsonArrayImages.getJSONObject(j).getString("image"));
                                imagesObject.setThumb(jsonArrayImages.getJSONObject(j).getString("thumb"));
                                imagesObject.setShadow(jsonArrayImages.getJSONObject(j).getString("shadow"));
                                imagesObject.setShadowthumb(jsonArrayImages.getJSONObject(j).getString("shadowthumb"));
                                // Example: an image named "cat1" marked "r" becomes "n" if "cat1"
                                // is in userPurchasedRes, and stays "r" otherwise. Any other
                                // is_paid value is copied unchanged.
                                if (jsonArrayImages.getJSONObject(j).getString("is_paid").equals(UsageType.r.name())) {
                                    if (userPurchasedRes.contains(imagesObject.getName())) {
                                        imagesObject.setIs_paid(UsageType.n.name());
                                    }else { imagesObject.setIs_paid(UsageType.r.name()); }
                                } else { imagesObject.setIs_paid(jsonArrayImages.getJSONObject(j).getString("is_paid")); }
                                // The free filter keeps images whose final status is "n", which
                                // includes rewarded images unlocked above. A category whose images
                                // are all filtered out is still added, with an empty list.
                                if (isFreeIcon){
                                    if (imagesObject.getIs_paid()!=null && imagesObject.getIs_paid().equals("n")){
                                        images.add(imagesObject);
                                    }
                                }else images.add(imagesObject);
                            }
                            category.setImages(images);
                            categories.add(category);
                        }
                    } catch (JSONException e) {
                        // A missing key or wrong type stops parsing at that point. Categories
                        // already finished are still delivered, and the category being built is
                        // dropped.
                        e.printStackTrace();
                    }
                    mainApiCallbackListener.setData(categories);
                }
                // Dismissed after both a successful parse and an empty body; onFailure dismisses
                // it as well.
                Constant.dismissProgress();
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                Log.e(TAG, "onFailure: " +t.getMessage());
                Constant.dismissProgress();
            }
        });
    }

    /**
     * Receives the parsed categories, which may be empty or partial when parsing stopped early.
     */
    public interface MainApiCallbackListener{
        void setData(ArrayList<Categories> categories);
    }
}
