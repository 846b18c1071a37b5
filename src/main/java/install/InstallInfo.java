/*
 * Collects the install report that Gson writes under the snake_case keys. The app version, keys,
 * platform info and extra parameters come from SdkState. The install time, last update time and
 * installer package are read from the PackageManager for the app's own package. Each value is
 * captured once in the constructor, and toString renders the same fields as text.
 */
package install;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import app.telmefen.SdkState;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public final class InstallInfo {

    /**
     * Both referral and advertiserId are final and set to empty strings here, so every report
     * carries empty values for them.
     */
    @SerializedName("referral") private final String referral = "";
    @SerializedName("advertiser_id") private final String advertiserId = "";
    @SerializedName("client_key") private final String clientKey;
    @SerializedName("app_key") private final String appKey;
    /**
     * Epoch milliseconds from PackageInfo, or null when the lookup failed; Gson leaves null fields
     * out by default.
     */
    @SerializedName("install_time") private final Long installTime;
    @SerializedName("installer_name") private final String installerName;
    @SerializedName("app_version") private String appVersion;
    @SerializedName("app_version_code") private Integer appVersionCode;
    @SerializedName("last_update_time") private final Long lastUpdateTime;

    @SerializedName("platform") private final PlatformInfo platformModel;
    @SerializedName("properties") private final HashMap<String,String> customInitParameters;


    /**
     * SdkState must already hold the version, keys, platform info and extra params, since whatever
     * it returns, null included, is stored unchanged.
     */
    public InstallInfo(Context context){
        this.appVersion = SdkState.INSTANCE.getAppVersion();
        this.appVersionCode = SdkState.INSTANCE.getVersionCode();
        this.clientKey = SdkState.INSTANCE.getClientKey();
        this.appKey = SdkState.INSTANCE.getAppKey();

        installTime = fetchInstallTime(context);
        installerName = fetchInstallerName(context);
        lastUpdateTime = fetchLastUpdateTime(context);
        platformModel = SdkState.INSTANCE.getPlatformInfo();
        this.customInitParameters = SdkState.INSTANCE.getExtraParams();
    }

    /**
     * Returns firstInstallTime for the app's own package. A missing package or a
     * NullPointerException during the lookup yields null instead of propagating.
     */
    public final Long fetchInstallTime(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (NullPointerException | PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Starts from "unknown" so that both a null installer and any thrown exception still return
     * that value rather than null.
     */
    public final String fetchInstallerName(Context context) {
        String installer = "unknown";

        PackageManager pm = context.getPackageManager();
        String originalPackage = context.getPackageName();

        try {
            // From API level 30 (R) the installer comes from getInstallSourceInfo; older levels
            // use getInstallerPackageName. Lookup failures on either path are caught below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                installer = pm.getInstallSourceInfo(originalPackage).getInstallingPackageName();
            } else {
                installer = pm.getInstallerPackageName(originalPackage);
            }
            if (installer == null) {
                installer = "unknown";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return installer;
    }

    /**
     * Same lookup and failure handling as fetchInstallTime, but returns lastUpdateTime.
     */
    public final Long fetchLastUpdateTime(Context context) {

        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
        } catch (NullPointerException | PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override public String toString(){
        StringBuilder sb = new StringBuilder();
        sb.append("{");

        sb.append(" referral = ");
        sb.append(referral);

        sb.append(", advertiserId = ");
        sb.append(advertiserId);

        sb.append(", clientKey = ");
        sb.append(clientKey);

        sb.append(", appKey = ");
        sb.append(appKey);

        sb.append(", platform = ");
        // Unlike the other appends, which print "null" for a missing value, this call needs a
        // non-null platformModel or toString throws.
        sb.append(platformModel.toString());

        sb.append(", installTime = ");
        sb.append(installTime);

        sb.append(", installerName = ");
        sb.append(installerName);

        sb.append(", appVersion = ");
        sb.append(appVersion);

        sb.append(", appVersionCode = ");
        sb.append(appVersionCode);

        sb.append(", lastUpdateTime = ");
        sb.append(lastUpdateTime);

        sb.append(", customInitParameters = ");
        sb.append(customInitParameters);
        sb.append("}");

        return sb.toString();
    }
}
