/*
 * Wraps the Play Billing client as one shared instance. initWithApp connects, loads subscription
 * SKU details into a map and into stored preferences, then reconciles owned purchases. Purchases
 * reported by the client's update listener and purchases found by a query both go through
 * handlePurchase, which notifies registered handlers, acknowledges subscriptions and consumes
 * in-app items. Callers that ask for active subscriptions before setup finishes are queued and
 * answered once it does. initWithApp must run before the query and purchase methods, because they
 * use the client it builds.
 */
package com.example.colorbook.util;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.example.colorbook.MyApp;
import com.example.colorbook.other.PreferenceConnector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;

public class BillingHelper {
  /**
   * Set only after the subscription SKU query returns, not when the connection is started. It
   * decides whether getActiveSubscriptions queries now or queues the listener.
   */
  private boolean mBillingClientInitialized = false;
  private BillingClient mBillingClient;
  /**
   * Created eagerly, so getInstance never returns null, but the instance stays unusable until
   * initWithApp has run.
   */
  private static BillingHelper instance = new BillingHelper();
  /**
   * Keyed by SKU string and filled only from the subscription query, so startPurchaseFlow can find
   * only subscription SKUs.
   */
  private Map<String, SkuDetails> mSkuDetailsMap;
  private List<String> mSubSkuList;
  private List<String> mInAppSkuList;
  /**
   * Keyed by caller-chosen id, so registering again under the same id replaces the earlier
   * handler.
   */
  private Map<String,PurchaseHandler> mPurchaseHandlers = new HashMap<>();
  /**
   * Holds at most 20 waiting listeners; offer returns false and the listener is dropped when the
   * queue is full.
   */
  private ArrayBlockingQueue<ActiveSubscriptionsUpdateListener> mSubscriptionsUpdateListenerQueue =
      new ArrayBlockingQueue<>(20);

  private static String TAG = "BillingHelper";
  /**
   * Receives purchase results from launched billing flows; a null list, such as on cancel or
   * error, is ignored.
   */
  private PurchasesUpdatedListener mPurchaseUpdateListener = (billingResult, purchases) -> {
    if (purchases == null){
      return;
    }
    for (Purchase purchase : purchases) {
      handlePurchase(purchase);
    }
  };

  private BillingHelper() {
  }

  // you must call "initWithApp" before using BillingHelper
  public static BillingHelper getInstance() {
    return instance;
  }

  public void initWithApp(Application application, List<String> subSkus, List<String> inAppSkus,
      BillingHelperStateListener billingHelperStateListener) {
    // Later calls return here once setup has completed, so the SKU lists and listener from the
    // first call stay in effect.
    if (mBillingClientInitialized) {
      return;
    }
    this.mSubSkuList = subSkus;
    this.mInAppSkuList = inAppSkus;
    mBillingClient = BillingClient.newBuilder(application.getApplicationContext())
        .setListener(mPurchaseUpdateListener)
        .enablePendingPurchases()
        .build();
    mSkuDetailsMap = new HashMap<>();
    mBillingClient.startConnection(new BillingClientStateListener() {
      @Override public void onBillingSetupFinished(BillingResult billingResult) {
        // On any response other than OK nothing further happens, so the flag stays false and
        // queued listeners are never answered.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
          Log.e(TAG,"onBillingSetupFinished: ");
          SkuDetailsParams.Builder builderSub = SkuDetailsParams.newBuilder();
          builderSub.setSkusList(subSkus).setType(BillingClient.SkuType.SUBS);
          mBillingClient.querySkuDetailsAsync(builderSub.build(), (billingResult1, skuDetailsList12) -> {

            // A null result from the query is treated as an empty list.
            List<SkuDetails> skuDetailsList = new ArrayList<>(skuDetailsList12==null?new ArrayList<>():skuDetailsList12);
              skuDetailsList.addAll(skuDetailsList12==null?new ArrayList<>():skuDetailsList12);
              for (SkuDetails skuDetails : skuDetailsList) {
                mSkuDetailsMap.put(skuDetails.getSku(), skuDetails);
                // Whole currency units, truncated: 4,990,000 micros becomes 4.
                long price = skuDetails.getPriceAmountMicros() / 1000000;
                // Shared by all SKUs, so the currency of the last SKU in the list is the one kept.
                PreferenceConnector.writeString(application.getApplicationContext(), "price_currency_code", skuDetails.getPriceCurrencyCode());
                PreferenceConnector.writeString(application.getApplicationContext(), skuDetails.getSku()+"_PurchaseType", skuDetails.getTitle());
                PreferenceConnector.writeLong(application.getApplicationContext(), skuDetails.getSku()+"_price", price);
                // The SKU itself is the preference key for the formatted price string.
                PreferenceConnector.writeString(application.getApplicationContext(), skuDetails.getSku(), skuDetails.getPrice());

                Log.e(TAG, "Sku: "+skuDetails.getSku() + "   Price: "+skuDetails.getPrice());
              }

              // Reconcile owned purchases, then mark ready, then notify. The queue is drained only
              // after the flag is set, so any listener added from now on is answered directly.
              queryAndHandlePurchases();
              mBillingClientInitialized = true;
              if (billingHelperStateListener != null) {
                billingHelperStateListener.onBillingHelperInitialized();
              }

              while (mSubscriptionsUpdateListenerQueue.peek() != null) {
                getActiveSubscriptions(mSubscriptionsUpdateListenerQueue.poll());
              }
          });
        }
      }

      @Override
      public void onBillingServiceDisconnected() {
        // Only logged; no reconnection is attempted here, and the flag keeps its value.
        Log.e(TAG,"onBillingServiceDisconnected: ");
      }
    });
  }

  /**
   * @return true if billing client is initialized and this method was able to launch billing flow
   * for paying for the skuDetails corresponding to the sku String
   *
   * This method use mSkuDetailsMap internally
   */
  public boolean startPurchaseFlow(Activity activity, String sku) {
    // Returns false before initWithApp and for any SKU whose details are not loaded. True means
    // only that the flow launched; the outcome arrives later through mPurchaseUpdateListener.
    if (mBillingClient == null) {
      return false;
    }
    boolean isSucess = false;
    if (mSkuDetailsMap != null && mSkuDetailsMap.containsKey(sku)) {
      BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
          .setSkuDetails(mSkuDetailsMap.get(sku))
          .build();
      isSucess = mBillingClient.launchBillingFlow(activity, billingFlowParams).getResponseCode()
          == BillingClient.BillingResponseCode.OK;
    }
    return isSucess;
  }

  /**
   * This method does not use mSkuDetailsMap
   */
  public void getActiveSubscriptions(ActiveSubscriptionsUpdateListener listener) {
    // Before setup completes the listener is queued and answered when initWithApp's SKU query
    // returns.
    if (mBillingClientInitialized) {
      mBillingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, new PurchasesResponseListener() {
        @Override
        public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
          Map<String, Purchase> map = new HashMap<>();
          if (list == null){
            listener.onRetrievedActiveSubscriptions(new HashMap<>());
            return;
          }
          for (Purchase purchase : list) {
            // Pending and other non-purchased states are left out of the result.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
              if (!purchase.isAcknowledged()){
                // Unacknowledged subscriptions are passed through handlePurchase, which notifies
                // handlers and acknowledges them.
                handlePurchase(purchase);
              }
              // Keyed by the first SKU only; a later purchase of the same SKU replaces the earlier
              // one in the map.
              map.put(purchase.getSkus().get(0), purchase);
            }
          }
          listener.onRetrievedActiveSubscriptions(map);
        }
      });
    } else {
      mSubscriptionsUpdateListenerQueue.offer(listener);
    }
  }

  /**
   * Uses mBillingClient directly, so it needs initWithApp to have been called. Subscriptions and
   * in-app items are queried separately, and each answer arrives on its own callback.
   */
  public void queryAndHandlePurchases() {
    mBillingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, new PurchasesResponseListener() {
      @Override
      public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
        if (list != null)
        for (Purchase purchase : list) {
          if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            handlePurchase(purchase);

          }
        }
      }
    });
    mBillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
      @Override
      public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
        if (list != null)
          for (Purchase purchase : list) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
              handlePurchase(purchase);
            }
          }
      }
    });
  }

  /**
   * A purchase's first SKU decides the path. Subscription SKUs notify handlers and then
   * acknowledge; in-app SKUs are consumed and handlers are notified only after consumption
   * succeeds. A SKU in both lists takes both paths.
   */
  public void handlePurchase(Purchase purchase) {
    Log.d(TAG, "handlePurchase: " + purchase.getPurchaseTime() +" " +purchase.getSkus().get(0));
    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
      if (mSubSkuList != null && mSubSkuList.contains(purchase.getSkus().get(0))) {
        for (PurchaseHandler purchaseHandler : mPurchaseHandlers.values()) {
          if (!purchase.isAcknowledged()){
            String subscription_id=purchase.getSkus().get(0);
            String purchaseToken=purchase.getPurchaseToken();
             // The purchase event sits inside the handler loop, so it is sent once for each
             // registered handler and not at all when none is registered. Its type and price come
             // from preferences written during initWithApp, with defaults "" and 0.
             if(MyApp.getMyApp()!=null) {
               String price_currency_code=PreferenceConnector.readString(MyApp.getMyApp().getApplicationContext(), "price_currency_code", "");
               Constant.event_purchase(purchaseToken, subscription_id, PreferenceConnector.readString(MyApp.getMyApp().getApplicationContext(), subscription_id+"_PurchaseType", ""),
                       PreferenceConnector.readLong(MyApp.getMyApp().getApplicationContext(), subscription_id+"_price", 0), price_currency_code);
             }
          }

          purchaseHandler.handlePurchase(purchase, BillingClient.SkuType.SUBS);
        }
        
        Log.e(TAG,"isAcknowledged: " + purchase.isAcknowledged());
        // Runs after handlers are notified. The acknowledgement result is only logged, so a failed
        // acknowledgement leaves the purchase unacknowledged for the next query to retry.
        if (!purchase.isAcknowledged()) {
          AcknowledgePurchaseParams acknowledgePurchaseParams =
              AcknowledgePurchaseParams.newBuilder()
                  .setPurchaseToken(purchase.getPurchaseToken())
                  .build();
          mBillingClient.acknowledgePurchase(
              acknowledgePurchaseParams,
              new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                  Log.e(TAG,"onAcknowledgePurchaseResponse: ");
                }
              });


        }
      }
      // Consuming lets the same in-app product be bought again.
      if (mInAppSkuList != null && mInAppSkuList.contains(purchase.getSkus().get(0))) {
        // consume in app product
        ConsumeParams consumeParams =
            ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
          @Override
          public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String s) {
            // Handlers hear about an in-app purchase only when consumption returns OK, so a failed
            // consume produces no notification.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
              for (PurchaseHandler purchaseHandler : mPurchaseHandlers.values()) {
                purchaseHandler.handlePurchase(purchase, BillingClient.SkuType.INAPP);
              }
            }
          }
        };

        mBillingClient.consumeAsync(consumeParams, listener);
      }
    }
  }

  /**
   * Handlers receive both subscription and in-app purchases, with the product type passed
   * alongside.
   */
  public void addPurchaseHandler(String purchaseHandlerId, PurchaseHandler purchaseHandler){
    mPurchaseHandlers.put(purchaseHandlerId, purchaseHandler);
  }

  public void removePurchaseHandler(String purchaseHandlerId){
    mPurchaseHandlers.remove(purchaseHandlerId);
  }

  /**
   * Called once, after the subscription SKU details have been stored.
   */
  public interface BillingHelperStateListener {
    void onBillingHelperInitialized();
  }

  /**
   * The map goes from first SKU to a purchased subscription; it is empty when none is found.
   */
  public interface ActiveSubscriptionsUpdateListener {
    void onRetrievedActiveSubscriptions(Map<String, Purchase> map);
  }

  /**
   * productType is BillingClient.SkuType.SUBS or BillingClient.SkuType.INAPP, telling the handler
   * which path in handlePurchase produced the call.
   */
  public interface PurchaseHandler {
    void handlePurchase(Purchase purchase,String productType);
  }
}
// this class will handle purchase and acknowledge (non/)consumable items and can keep track of acive subs
