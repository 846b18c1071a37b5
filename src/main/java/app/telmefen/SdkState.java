package app.telmefen;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.util.Patterns;
import android.webkit.URLUtil;

import app.analytics.ClientSyncManager;

import com.calldorado.doralytics.sdk.DoraSDK;

import install.PlatformInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import timber.log.Timber;

/**
 * Stores state, eager initialization
 */
public enum SdkState {
  INSTANCE;

  public Context context;
  public SharedPreferences prefs;

  public String apiToken;
  public String appKey;

  public String clientKey;
  public boolean handshakeDone;
  public PlatformInfo platformInfo;

  public boolean shouldPatchReferrer;
  public boolean shouldRequestReferrer;
  public HashMap<String, String> customParams;

  public boolean shouldPatchAdvertiserId;
  public boolean shouldRequestAdvertiserId;
  public HashMap<String, String> extraParams;

  /**
   * Only fetchingConfig is volatile. The other flags depend on the callers' own locking.
   */
  public volatile boolean fetchingConfig;

  public boolean shouldPatchPlatform;
  public boolean conflictRetried;

  public boolean flushing;
  public boolean initDone;
  public boolean configLoaded;
  public boolean ready;

  public int lastSavedDay;
  public int eventsToday;

  public int batchSize;
  public int emptyQueueSeconds;
  public int retrySeconds;

  public String appVersion;
  public int versionCode;

  public long configRequestTime;
  public long minConfigRequestMillis;
  public String configVersion;
  public String campaignName;

  public List<String> eventWhitelist = new ArrayList<>();
  /** Setting: the stats base URL used until config names one (default: the code's URL). */
  public static String defaultStatsBaseUrl = "https://api.telmefen.com";
  public String statsBaseUrl;
  public String statsEndpointUrl;

  /**
   * Each Timer starts its own thread when the enum is initialized.
   */
  public Timer flushTimer = new Timer();
  public Timer retryTimer = new Timer();

  public DoraSDK.CampaignCallback campaignCallback;

  public String getAppKey() {
    return appKey;
  }

  /**
   * Setters update the field and persist it with apply(), which writes asynchronously.
   */
  public void setBatchSize(int batchSize) {
    this.batchSize = batchSize;
    prefs.edit().putInt("eventBatchSize", batchSize).apply();
  }

  public String getClientKey() {
    return clientKey;
  }

  public void setConfigRequestTime(long configRequestTime) {
    this.configRequestTime = configRequestTime;
    prefs.edit().putLong("configRequestTime", configRequestTime).apply();
  }

  /**
   * If a campaign name is already known, the callback is invoked at once and not stored. Otherwise
   * it is stored for later, and passing null clears it.
   */
  public void setCampaignCallback(DoraSDK.CampaignCallback campaignCallback) {
    if (campaignCallback != null && campaignName != null && !campaignName.isEmpty()) {
      campaignCallback.onCampaignResponse(campaignName);
    } else {
      this.campaignCallback = campaignCallback;
    }
  }

  public HashMap<String, String> getExtraParams() {
    return extraParams;
  }

  public PlatformInfo getPlatformInfo() {
    return platformInfo;
  }

  /**
   * PLATFORM has no stored identifier, so nothing is removed for it.
   */
  public void clearIdentifier(ClientSyncManager.ReferrerType referrerType) {
    switch(referrerType) {
      case REFERRER:prefs.edit().remove("referrerUrl").apply();
        break;
      case ADVERTISER_ID: prefs.edit().remove("advertiser_id").apply();
        break;
    }
  }

  public void setIdentifier(ClientSyncManager.ReferrerType referrerType, String value) {
    switch(referrerType) {
      case REFERRER: prefs.edit().putString("referrerUrl", value).apply();
        break;
      case ADVERTISER_ID: prefs.edit().putString("advertiser_id", value).apply();
        break;
    }
  }

  public void setShouldPatch(ClientSyncManager.ReferrerType referrerType,
      boolean shouldPatch) {
    switch(referrerType) {
      case REFERRER:
        shouldPatchReferrer = shouldPatch;
        prefs.edit().putBoolean("shouldPatchReferrer", shouldPatch).apply();
        break;
      case ADVERTISER_ID:
        shouldPatchAdvertiserId = shouldPatch;
        prefs.edit().putBoolean("shouldPatchAdvertiserId", shouldPatch).apply();
        break;
      // The PLATFORM flag lives only in memory. init never reads it, so it starts false in each new
      // process.
      case PLATFORM:
        shouldPatchPlatform = shouldPatch;
        break;
    }
  }

  /**
   * The string is persisted even when empty, but an empty value leaves the current in-memory list
   * unchanged.
   */
  public void setEventWhitelist(String eventWhiteListString) {
    prefs.edit().putString("eventWhiteListString", eventWhiteListString).apply();
    if(eventWhiteListString != null && !eventWhiteListString.isEmpty()) {
      // The split is not trimmed: "a, b" gives "a" and " b". The list from Arrays.asList has a
      // fixed size.
      eventWhitelist = Arrays.asList(eventWhiteListString.split(","));
    }
  }

  public HashMap<String, String> getCustomParams() {
    return customParams;
  }
  
  public String getStatsBaseUrl() {
    return statsBaseUrl;
  }
  
  public void setStatsBaseUrl(String baseUrl) {
    // An invalid URL is only logged, and the previous value stays in place.
    if (Patterns.WEB_URL.matcher(baseUrl).matches() && URLUtil.isValidUrl(baseUrl)) {
      this.statsBaseUrl = baseUrl;
      prefs.edit().putString("statsBaseUrl", baseUrl).apply();
    } else {
      Timber.e("The remote stats base url is not valid, not saving");
    }
  }

  public void setLastSavedDay(int lastSavedDay) {
    this.lastSavedDay = lastSavedDay;
    prefs.edit().putInt("lastSavedDayNr", lastSavedDay).apply();
  }

  public void setMinConfigRequestMillis(long minConfigRequestMillis) {
    this.minConfigRequestMillis = minConfigRequestMillis;
    prefs.edit().putLong("minimumConfigRequestTimeInMilliseconds", minConfigRequestMillis).apply();
  }

  public void setShouldRequest(ClientSyncManager.ReferrerType referrerType,
      boolean shouldRequest) {
    switch(referrerType) {
      case REFERRER:
        shouldRequestReferrer = shouldRequest;
        prefs.edit().putBoolean("shouldRequestReferrer", shouldRequest).apply();
        break;
      case ADVERTISER_ID:
        shouldRequestAdvertiserId = shouldRequest;
        prefs.edit().putBoolean("shouldRequestAdvertiserId", shouldRequest).apply();
        break;
    }
  }

  public int getVersionCode() {
    return versionCode;
  }

  public void setEventsToday(int eventsToday) {
    this.eventsToday = eventsToday;
    prefs.edit().putInt("numberOfEventsToday", eventsToday).apply();
  }

  public boolean isPatchEnabled(ClientSyncManager.ReferrerType referrerType) {
    switch (referrerType) {
      case REFERRER: return shouldPatchReferrer;
      case ADVERTISER_ID: return shouldPatchAdvertiserId;
      case PLATFORM: return shouldPatchPlatform;
    }

    return false;
  }

  /**
   * An empty whitelist allows every event, and "caught_error" always passes.
   */
  public boolean isEventAllowed(String eventName) {
    if (!eventWhitelist.isEmpty() && !eventName.equals("caught_error")) {
      return eventWhitelist.contains(eventName);
    }

    return true;
  }

  public String getAppVersion() {
    return appVersion;
  }

  /**
   * "0" means no identifier is stored.
   */
  public String getIdentifier(ClientSyncManager.ReferrerType referrerType) {
    switch(referrerType) {
      case REFERRER: return prefs.getString("referrerUrl", "0");
      case ADVERTISER_ID: return prefs.getString("advertiser_id", "0");
    }

    return "0";
  }

  public void setEmptyQueueSeconds(int emptyQueueSeconds) {
    this.emptyQueueSeconds = emptyQueueSeconds;
    prefs.edit().putInt("timeToEmptyEventQueueInSeconds", emptyQueueSeconds).apply();
  }

  public void setStatsEndpointUrl(String statsEndpointUrl) {
    this.statsEndpointUrl = statsEndpointUrl;
    prefs.edit().putString("statsEndpointUrl", statsEndpointUrl).apply();
  }

  public void setRetrySeconds(int retrySeconds) {
    this.retrySeconds = retrySeconds;
    prefs.edit().putInt("timeToRetryClientPostInSeconds", retrySeconds).apply();
  }

  public void markHandshakeDone() {
    handshakeDone = true;
    prefs.edit().putBoolean("isHandshake", handshakeDone).apply();
  }

  /**
   * Must run before any setter, because the setters write through prefs.
   */
  public void init(Context context, String apiToken, String appKey) {
    prefs = context.getSharedPreferences("doraSdk", Context.MODE_PRIVATE);
    this.context = context;
    this.apiToken = apiToken;
    this.appKey = appKey;

    String storedKey = prefs.getString("client_key", "0");

    // "0" marks that no key exists yet, so a random UUID is generated once and persisted.
    if(storedKey.equals("0")) {
      storedKey = UUID.randomUUID().toString();
      prefs.edit().putString("client_key", storedKey).apply();
    }

    clientKey = storedKey;
    handshakeDone = prefs.getBoolean("isHandshake", false);
    shouldRequestReferrer = prefs.getBoolean("shouldRequestReferrer", false);
    shouldPatchReferrer = prefs.getBoolean("shouldPatchReferrer", false);

    shouldRequestAdvertiserId = prefs.getBoolean("shouldRequestAdvertiserId", false);
    shouldPatchAdvertiserId = prefs.getBoolean("shouldPatchAdvertiserId", false);

    lastSavedDay = prefs.getInt("lastSavedDayNr", 0);

    eventsToday = prefs.getInt("numberOfEventsToday", 0);

    batchSize = prefs.getInt("eventBatchSize", 1);
    emptyQueueSeconds = prefs.getInt("timeToEmptyEventQueueInSeconds", 60);
    retrySeconds = prefs.getInt("timeToRetryClientPostInSeconds", 60);

    configRequestTime = prefs.getLong("configRequestTime", 0);
    minConfigRequestMillis = prefs.getLong("minimumConfigRequestTimeInMilliseconds", 0);

    configVersion = prefs.getString("localConfigVersion", "0");
    campaignName = prefs.getString("campaignName", "");
    statsBaseUrl = prefs.getString("statsBaseUrl", defaultStatsBaseUrl);
    statsEndpointUrl = prefs.getString("statsEndpointUrl", "/v1/stats");

    String eventWhiteList = prefs.getString("eventWhiteListString", "");
    if(eventWhiteList != null && !eventWhiteList.isEmpty()) {
      eventWhitelist = Arrays.asList(eventWhiteList.split(","));
    }

    // If the package info cannot be read, the version stays "" and the code stays 0.
    int tempVersionCode = 0;
    String tempAppVersion = "";

    try {
      PackageInfo packageInfo =
          context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

      tempAppVersion = packageInfo.versionName;
      tempVersionCode = packageInfo.versionCode;
    } catch (Exception e) {
      e.printStackTrace();
    }

    appVersion = tempAppVersion;
    versionCode = tempVersionCode;

    if(prefs.getBoolean("isDebugModeOn", false)) {
      Timber.plant(new logging.DebugLogTree());
    }

    platformInfo = new PlatformInfo(context);
    // Set only after every value above has been loaded.
    initDone = true;
    Timber.d("DoraConfigInit: DoraConfig init done, client key = " + clientKey +
        ", appKey = " + appKey);
  }

  /**
   * The new key replaces the persisted one, so later inits reuse it.
   */
  public void regenerateClientKey() {
    clientKey = UUID.randomUUID().toString();
    prefs.edit().putString("client_key", clientKey).apply();
  }

  /**
   * A cancelled Timer cannot schedule again, so a fresh one replaces it. This also drops any retry
   * still pending.
   */
  public void scheduleRetry() {
    retryTimer.cancel();
    retryTimer = new Timer();

    TimerTask retryTask = new TimerTask() {
      @Override
      public void run() {
        ClientSyncManager.postNewClient(context);
      }
    };

    // The delay is computed as a long: 60 seconds gives 60,000 ms.
    retryTimer.schedule(retryTask, retrySeconds * 1000L);
  }
}
