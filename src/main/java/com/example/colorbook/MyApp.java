/*
 * Initializes ad networks, analytics, Firebase and DoraSDK when the process starts, then
 * configures billing for five subscription products. A purchase handler and a check of active
 * subscriptions both write the premium state through InAppAPIHelper as "1" or "0". The static
 * myApp reference is set at the start of onCreate, and AppOpenManager is created last, after every
 * SDK call above has been made.
 */
package com.example.colorbook;

import android.util.Log;

import androidx.annotation.NonNull;

import com.amplitude.api.Amplitude;
import com.android.billingclient.api.Purchase;
import com.applovin.sdk.AppLovinSdk;
import com.calldorado.doralytics.sdk.DoraSDK;
import com.example.colorbook.util.BillingHelper;
import com.example.colorbook.util.InAppAPIHelper;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.FirebaseApp;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class MyApp extends MyAppKotlin{
    private static final String TAG = "MyApp";
    public static MyApp myApp;
    @Override
    public void onCreate() {
        super.onCreate();
        // Until onCreate reaches here, getMyApp returns null.
        myApp = this;
        FirebaseApp.initializeApp(this);
        AudienceNetworkAds.initialize(this);
        AppLovinSdk.initializeSdk(getApplicationContext());
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Log.e(TAG, "onInitializationComplete: ");
            }
        });
        Amplitude.getInstance().trackSessionEvents(true);
        Amplitude.getInstance().initialize(
               getApplicationContext(),getResources().getString(R.string.amplitude_app_key)
        );
        Amplitude.getInstance().enableCoppaControl();

        DoraSDK.init(this, getResources().getString(R.string.apiToken), getResources().getString(R.string.appKey));

        List<String> subscriptions = Arrays.asList(
                "com.appmagic.colornoir.monthly.v1",
                "com.appmagic.colornoir.yearly.v1",
                "com.appmagic.colornoir.monthly.v2",
                "com.appmagic.colornoir.monthly.v3",
                "com.appmagic.colornoir.yearly.v2");
        // Registers the product ids with BillingHelper; the completion lambda only logs.
        BillingHelper.getInstance().initWithApp(this, subscriptions, null, () -> {
            Log.d("Application", "BillingHelper initialized.");
        });
        // The handler key is the simple class name, the same key removed in onTerminate. Only the
        // first SKU of a purchase is checked: any of the five product ids marks premium with the
        // purchase time, while other SKUs and the error argument change nothing.
        BillingHelper.getInstance().addPurchaseHandler(getClass().getSimpleName(), (purchase, error) -> {
            switch (purchase.getSkus().get(0)) {
                case "com.appmagic.colornoir.monthly.v1":
                    InAppAPIHelper.setIsPremium(getApplicationContext(),"1",purchase.getPurchaseTime());
                    break;
                case "com.appmagic.colornoir.yearly.v1":
                    InAppAPIHelper.setIsPremium(getApplicationContext(),"1",purchase.getPurchaseTime());
                    break;
                case "com.appmagic.colornoir.monthly.v2":
                    InAppAPIHelper.setIsPremium(getApplicationContext(),"1",purchase.getPurchaseTime());
                    break;
                case "com.appmagic.colornoir.monthly.v3":
                    InAppAPIHelper.setIsPremium(getApplicationContext(),"1",purchase.getPurchaseTime());
                    break;
                case "com.appmagic.colornoir.yearly.v2":
                    InAppAPIHelper.setIsPremium(getApplicationContext(),"1",purchase.getPurchaseTime());
                    break;
            }
        });
        printCurrentSubscription();
        new AppOpenManager(this);
    }
    private void printCurrentSubscription() {
        // Any active subscription sets premium to "1" and none sets "0"; both pass 0 instead of a
        // purchase time.
        BillingHelper.getInstance().getActiveSubscriptions(new BillingHelper.ActiveSubscriptionsUpdateListener() {
            @Override
            public void onRetrievedActiveSubscriptions(@NonNull Map<String, Purchase> skuPurchaseMap) {
                Log.e(TAG, "subscriptedddd: "+skuPurchaseMap.size() );
                if(skuPurchaseMap.size()==0)
                {
                    InAppAPIHelper.setIsPremium(getApplicationContext(),"0",0);
                }else{
                    InAppAPIHelper.setIsPremium(getApplicationContext(),"1",0);
                }
            }
        });
    }
    /**
     * Static accessor for the instance stored in onCreate.
     */
    public static MyApp getMyApp() {
        return myApp;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Removes the handler under the key it was added with.
        BillingHelper.getInstance().removePurchaseHandler(getClass().getSimpleName());
    }

}
