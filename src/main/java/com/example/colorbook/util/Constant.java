/*
 * Shared static state and helpers for the app: a single progress dialog, shared bitmaps and
 * undo/redo stacks, folder paths for temporary and saved images, palette loading from JSON assets,
 * analytics event wrappers for Amplitude and DoraSDK, and preference-backed counters for ad
 * rotation, rewarded video ids and review prompts. Because every field is static, any caller sees
 * the same dialog, bitmaps and stacks. showProgress creates the dialog and points txtProgress into
 * it, and dismissProgress closes it. isUpdatedApp records the installed version code and may set
 * the SHOW_REVIEW_DIALOG preference, which showShareScreenReviewDialog then reads and clears, so
 * calling the latter also updates the stored version.
 */
package com.example.colorbook.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.util.Log;
import android.widget.TextView;

import com.amplitude.api.Amplitude;
import com.calldorado.doralytics.sdk.DoraSDK;
import com.calldorado.doralytics.sdk.base.DoraEventValue;
import com.example.colorbook.R;
import com.example.colorbook.api.EVENT_TYPE;
import com.example.colorbook.other.Palettes;
import com.example.colorbook.other.PreferenceConnector;
import com.facebook.FacebookSdk;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Constant {
       /**
        * The one dialog shared by showProgress and dismissProgress; each showProgress call
        * replaces it.
        */
       public static Dialog dialog;
    public static String BASE_URL = "http://api.example/colornoirnotification/smallapiv2/service/";
    public static String images = "/images/";
    private static final String TAG = "Constant";
    /**
     * Shared bitmaps that clearBitmap releases.
     */
    public static Bitmap shadowbitmap,savemergedBitmap;
    public static boolean oneTime;
    public static Stack<UndoRedo> stackundo,stackredo;
    public static int undoredopos;
    public static ArrayList<UndoRedoPerform> undoRedoPerforms = new ArrayList<>();
    /**
     * Text view inside the most recent progress dialog; after that dialog is dismissed it still
     * points at the old view until showProgress runs again.
     */
    public static TextView txtProgress;

    /**
     * tempFolder is used under the app's private directory, while saveFolder is used under the
     * public Pictures directory; both currently hold the same name.
     */
    public static String tempFolder = "colornoair";
    public static String saveFolder = "colornoair";
    public static final String SUBSCRIBE = "SUBSCRIBE";
    public static final String SUBSCRIBE_TIME = "SUBSCRIBE_TIME";

    //Subscription product ids
    public static final String MonthlySubscription = "com.example.colornoir.monthly.v1";
    public static final String MonthlywithDays = "com.example.colornoir.monthly.v2";
    public static final String YearlySubscription = "com.example.colornoir.yearly.v1";
    public static final String newMonthID = "com.example.colornoir.monthly.v3";
    public static final String newYearID = "com.example.colornoir.yearly.v2";

    /**
     * Recycles and clears each shared bitmap, skipping ones that are null or already recycled, so
     * a second call does nothing. A bitmap that was recycled elsewhere keeps its reference,
     * because the nulling only happens inside the check.
     */
    public static void clearBitmap() {
        if(shadowbitmap!=null && ! shadowbitmap.isRecycled()) {
            shadowbitmap.recycle();
            shadowbitmap = null;
        }
        if(savemergedBitmap!=null && !savemergedBitmap.isRecycled()) {
            savemergedBitmap.recycle();
            savemergedBitmap = null;
        }
    }

    /**
     * Returns false when there is no active network; otherwise it reports whether that network is
     * connected.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }
    /**
     * Any previous dialog is dismissed before the static reference is overwritten, so the old one
     * is not left on screen with nothing able to close it. A null activity is only logged, and any
     * exception is swallowed, so the caller gets no signal if the dialog failed to appear.
     */
    public static void showProgress(Activity activity) {
        try {
            if (activity != null) {
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
                dialog = new Dialog(activity);
                // A transparent window background means only the progress_bar layout is visible.
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setContentView(R.layout.progress_bar);
                txtProgress = dialog.findViewById(R.id.txtProgress);
                // Not cancelable, so the user cannot close it with Back; dismissProgress has to be
                // called.
                dialog.setCancelable(false);
                dialog.show();
            } else {
                Log.e(TAG, "null activity context: ");
            }
        } catch (Exception ignore) {

        }
    }

    /**
     * Does nothing when no dialog exists or it is already hidden. The reference is kept after
     * dismissal.
     */
    public static void dismissProgress() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception ignore) {

        }
    }


    //File (or directory) with absolute path
    public static File getTempDataPath(String folderName,String subfolderName,Context context) {
        // Builds cacheDir/tempFolder/folderName/subfolderName and creates any missing levels. For
        // example, ("book", "page1") gives …/app_tempImage/colornoair/book/page1, because getDir
        // adds the "app_" prefix.
        File folder = new File(getCacheDir(context) + File.separator + tempFolder
                + File.separator + folderName
                +File.separator+subfolderName);
        if (!folder.exists()) folder.mkdirs();
        return folder;
    }

    public static File getCacheDir(Context context) {
        // The context argument is not used: the directory comes from FacebookSdk's application
        // context, so the Facebook SDK must be initialized before this runs.
        ContextWrapper cw = new ContextWrapper(FacebookSdk.getApplicationContext());
        // getDir already creates the directory when it is missing; the mkdirs check below repeats
        // that step.
        File dir = cw.getDir("tempImage", Context.MODE_PRIVATE);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
    public static File getSavePath() {
        // Resolves to the public Pictures directory plus saveFolder, and creates the folder when
        // needed.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath() + File.separator + Constant.saveFolder);
        if (!file.exists()) file.mkdirs();
        Log.e(TAG, "SavePath: "+file.getPath() );
        return file;
    }

    /**
     * Reads the asset Palettes.json, takes its "Palettes" array and returns a copy of the parsed
     * list.
     */
    public static ArrayList<Palettes> getColorArray(Context context) {
        return new ArrayList<Palettes>(Constant.getData(context, "Palettes"));
    }

    /**
     * The same string names both the asset file and its top-level key; for example, "Palettes"
     * reads Palettes.json and then its "Palettes" array. If anything fails, the error is logged
     * and the entries parsed so far are returned. That includes a missing asset, where the empty
     * string makes the JSONObject constructor throw, and a missing key, where the null array
     * throws at length().
     */
    public static ArrayList<Palettes> getData(Context context, String getcategoryName) {
        String json = loadJSONFromAsset(context,getcategoryName);
        ArrayList<Palettes> data_list = new ArrayList<>(  );
        try {
            JSONObject parentArrayObject = new JSONObject( json );
            JSONArray parentArray = parentArrayObject.optJSONArray( getcategoryName );
            for (int i = 0; i < parentArray.length(); i++) {
                JSONObject jsonObject = parentArray.optJSONObject(i);
                // Entries that are not JSON objects are skipped silently.
                if (jsonObject != null){
                    Palettes palette = new Palettes();
                    palette.setTitle(jsonObject.optString("title"));
                    ArrayList<String> arrayList = new ArrayList<>();
                    JSONArray colorArray = jsonObject.optJSONArray("colors");
                    if (colorArray != null && colorArray.length() > 0) {
                        for (int j = 0; j < colorArray.length(); j++) {
                            // Each color gets a "#" in front of its string form, so "FF0000"
                            // becomes "#FF0000". Values are not validated.
                            arrayList.add("#"+colorArray.get(j));
                        }
                    }
                    palette.setColors(arrayList);
                    data_list.add( palette );
                }
            }
        } catch (Exception e) {
            Log.e( TAG, "getData: " + e.getMessage() );
        }
        return data_list;
    }


    /**
     * Sizes the buffer from available() and fills it with a single read, then decodes it as UTF-8.
     * On an IOException it returns an empty string, which the getData caller then fails to parse.
     */
    public static String loadJSONFromAsset(Context context, String json_filename) {
        String json = "";
        try {
            // The caller passes the name without an extension; ".json" is appended here.
            InputStream is = context.getAssets().open( json_filename + ".json" );
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read( buffer );
            is.close();
            json = new String( buffer, "UTF-8" );
        } catch (IOException ex) {
            ex.printStackTrace();
            return "";
        }
        return json;
    }


    /**
     * The event_ methods each log one named event. The variants with properties build a JSONObject
     * first, and if put throws, the exception is only printed and nothing is sent.
     */
    public static void event_New_User() {
        Amplitude.getInstance().logEvent("New User");
    }
    public static void event_Start_session() {
        Amplitude.getInstance().logEvent("Start session");
    }
    public static void event_Image_Preview_Tapped(String category, String filename) {
        try {
            JSONObject obj = new JSONObject();
            // The filename property joins category and filename with a hyphen; for example,
            // "animals" and "cat" become "animals-cat".
            obj.put("filename", category+"-"+filename);
            Amplitude.getInstance().logEvent("Image preview tapped", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public static void event_Unlock_all_tapped(String option,String price) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("subscription", option);
            obj.put("price", price);
            Amplitude.getInstance().logEvent("Unlock all tapped",obj );
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public static void event_Pricing_screen_shown() {
        Amplitude.getInstance().logEvent("Pricing screen shown");
    }
    public static void event_Pricing_screen_result(String subscription,String price) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("subscription", subscription);
            obj.put("price", price);
            Amplitude.getInstance().logEvent("Pricing screen result",obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //Social media tapped
    public static void event_Connect_social_tapped(String social_media) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("network", social_media);
            Amplitude.getInstance().logEvent("Connect on social tapped", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    //Interstitial Ad event
    public static void event_Interstitial_ad_shown(String action_taken) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("action taken", action_taken);
            Amplitude.getInstance().logEvent("Interstitial ad shown", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //Ad viewed event
    public static void event_ad_shown(String adTypeOrVideoID, String adZone) {
        // The DoraSDK payload carries the ad key and zone. The enum name is passed as both of the
        // first two arguments.
        HashMap<String, String> payload = new HashMap<>();
        payload.put( "ad_key", adTypeOrVideoID );
        payload.put( "zone", adZone );
        DoraSDK.sendEvent(EVENT_TYPE.app_ad_viewed.name(), EVENT_TYPE.app_ad_viewed.name(), payload);
        Log.d("sdkEvent:", adZone+" "+EVENT_TYPE.app_ad_viewed.name());
    }

    //purchase event
    public static void event_purchase(String purchaseToken, String skuName, String eventName, long amount, String currencyType) {
        // Amount and currency travel as a DoraEventValue. eventName only appears in the log and is
        // not part of what is sent.
        DoraEventValue value = new DoraEventValue(amount, currencyType );
        HashMap<String, String> payload = new HashMap<>();
        payload.put( "purchase_token", purchaseToken );
        payload.put( "sku_name", skuName );
        // Sent with app_iap as the first argument and CUSTOM_EVENT as the second, along with the
        // token and SKU payload.
        DoraSDK.sendEvent( EVENT_TYPE.app_iap.name(), EVENT_TYPE.CUSTOM_EVENT.name(), value, payload);
        Log.d("sdkEvent:", eventName);
    }

    //Coloring and image filename events
    public static void event_Image_coloring_started(String category,String filename) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("filename", category + "-" + filename);
            Amplitude.getInstance().logEvent("Image coloring started", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public static void event_Check_button_tapped() {
        Amplitude.getInstance().logEvent("Check button tapped");
    }
    public static void event_Next_button_tapped() {
        Amplitude.getInstance().logEvent("Next button tapped");
    }
    public static void event_Save_image_button_tapped(String category, String filename) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("filename", category + "-" + filename);
            Amplitude.getInstance().logEvent("Save image button tapped", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public static void event_Share_image_button_tapped(String category,String filename,String network) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("filename", category + "-" + filename);
            obj.put("network", network);
            Amplitude.getInstance().logEvent("Share image button tapped", obj);
            // The share is reported to DoraSDK as well as Amplitude. Because the call sits inside
            // the try, it is skipped if building the JSON properties fails.
            DoraSDK.sendEvent(EVENT_TYPE.shareButton.name(), network);
            Log.d("sdkEvent:", EVENT_TYPE.shareButton.name() + " " + network);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public static void event_Media_popup_shown() {
        Amplitude.getInstance().logEvent("Media popup shown");
    }
    public static void event_Media_popup_pressed(String answer) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("answer", answer);
            Amplitude.getInstance().logEvent("Media popup pressed", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //Rating Events
    public static void event_Rate_app_tapped() {
        Amplitude.getInstance().logEvent("Rate app tapped");
    }
    public static void event_Share_app_tapped() {
        Amplitude.getInstance().logEvent("Share app tapped");
    }

    /**
     * Loads the stored JSON list under REWARDED_VIDEO_ID, appends the given id if it is non-empty,
     * saves the list and returns it. Passing "" only reads the list. Duplicates are kept, so the
     * list grows with every non-empty call. For example, with ["a"] stored, passing "b" stores and
     * returns ["a","b"]. A null argument throws at length().
     */
    public static ArrayList<String> getRewardedVideoID(Context context, String rewardedVideoID) {
        ArrayList<String> rewardedVideoIDList = new ArrayList<>();
        String savedRewardedVideoID = PreferenceConnector.readString(context, "REWARDED_VIDEO_ID", "");
        if (savedRewardedVideoID.length() > 0) {
            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            rewardedVideoIDList = new Gson().fromJson(savedRewardedVideoID, type);
            // Gson can return null for JSON such as "null"; that case becomes an empty list so
            // callers always get a list.
            if (rewardedVideoIDList == null) rewardedVideoIDList = new ArrayList<>();
        }
        if (rewardedVideoID.length() > 0) {
            rewardedVideoIDList.add(rewardedVideoID);
            PreferenceConnector.writeString(context, "REWARDED_VIDEO_ID", new Gson().toJson(rewardedVideoIDList));
        }


        return rewardedVideoIDList;
    }

    /**
     * Rotates video ad networks on each call and saves the choice, in the order GOOGLE, then
     * FACEBOOK, then APPLOVIN, then back to GOOGLE. An empty or unrecognized stored value starts
     * at GOOGLE. The first four calls on a fresh install therefore return GOOGLE, FACEBOOK,
     * APPLOVIN, GOOGLE.
     */
    public static String getAdType(Context context) {
        String adType;
        String lastAdType = PreferenceConnector.readString(context, "VIDEO_AD_TURN", "");
        if (lastAdType.equals(AdType.GOOGLE.name())) {
            adType = AdType.FACEBOOK.name();
        } else if (lastAdType.equals(AdType.FACEBOOK.name())) {
            adType = AdType.APPLOVIN.name();
        } else if (lastAdType.equals(AdType.APPLOVIN.name())) {
            adType = AdType.GOOGLE.name();
        } else {
            adType = AdType.GOOGLE.name();
        }
        PreferenceConnector.writeString(context, "VIDEO_AD_TURN", adType);
        return adType;
    }

    /**
     * Despite its name, this returns false when an upgrade is detected, meaning a saved code above
     * 0 that is lower than the current code, and in that case it also sets SHOW_REVIEW_DIALOG to
     * true. It returns true on first run (the saved value is -1) or when the version is unchanged.
     * Both branches store the current version code. For example, saved 5 and installed 6 returns
     * false, and a second call then returns true. If the package lookup fails, it returns false
     * and stores nothing.
     */
    public static boolean isUpdatedApp(Activity activity) {
        PackageInfo packageInfo;
        try {
            packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                int versionCode = packageInfo.versionCode;
                int saveCode = PreferenceConnector.readInteger(activity, "VERSION_CODE", -1);
                if (saveCode > 0 && versionCode > saveCode) {
                    PreferenceConnector.writeInteger(activity, "VERSION_CODE", packageInfo.versionCode);
                    PreferenceConnector.writeBoolean(activity, "SHOW_REVIEW_DIALOG", true);
                    return false;
                } else {
                    PreferenceConnector.writeInteger(activity, "VERSION_CODE", packageInfo.versionCode);
                    return true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Consumes a one-time review flag. If isUpdatedApp returns true, the stored flag (default
     * true) is returned once and then cleared, so a fresh install gets true on the first call and
     * false afterwards. If it returns false, meaning an upgrade or a failed lookup, the flag is
     * cleared and true is returned. Either way, an upgrade yields exactly one true before the flag
     * is consumed.
     */
    public static boolean showShareScreenReviewDialog(Activity activity) {
        if (isUpdatedApp(activity)) {
            boolean isShowReview = PreferenceConnector.readBoolean(activity, "SHOW_REVIEW_DIALOG", true);
            if (isShowReview) {
                PreferenceConnector.writeBoolean(activity, "SHOW_REVIEW_DIALOG", false);
                return true;
            }
            return false;
        } else {
            PreferenceConnector.writeBoolean(activity, "SHOW_REVIEW_DIALOG", false);
            return true;
        }
    }

    /**
     * Counts calls in REVIEW_TIME_COUNT. The first two calls return false and raise the count from
     * 0 to 1 and then from 1 to 2. From the third call on it returns true and stops incrementing,
     * so the home screen prompt stays eligible from then on.
     */
    public static boolean isShowHomeScreenReviewDialog(Context context) {
        int reviewTimeCount = PreferenceConnector.readInteger(context, "REVIEW_TIME_COUNT", 0);
        Log.e(TAG, "isShowHomeScreenReviewDialog: "+reviewTimeCount );
        if (reviewTimeCount > 1) {
            return true;
        } else {
            PreferenceConnector.writeInteger(context, "REVIEW_TIME_COUNT", ++reviewTimeCount);
            return false;
        }
    }

    /**
     * Requests ReviewInfo asynchronously and, only if that request succeeds, launches the Play
     * in-app review flow on the given activity. A failed request is ignored. The completion,
     * failure and success listeners on the flow only log.
     */
    public static void showReviewDialog(Activity activity) {
        Log.e(TAG, "showReviewDialog: " );
        ReviewManager reviewManager = ReviewManagerFactory.create(activity);
        Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = reviewManager.launchReviewFlow(activity, reviewInfo);
                flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        Log.e(TAG, "onComplete: " );
                    }
                });
                flow.addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.e(TAG, "onFailure: " );
                    }
                });
                flow.addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        Log.e(TAG, "onSuccess: " );
                    }
                });
            }
        });
    }

}
