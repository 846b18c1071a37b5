/*
 * Snapshots the device platform: carrier MCC and MNC, locale, SDK level, model and manufacturer.
 * It then compares that snapshot with the copy kept in the "doraPlatform" preferences. The
 * constructor reads every value, notifyIfChanged reports to SdkState whether any stored value
 * differs, and saveToPreferences overwrites the stored copy. That order matters, because saving
 * first would leave the comparison finding no change. Model and manufacturer are serialized but
 * never stored or compared.
 */
package install;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import app.telmefen.SdkState;

import app.analytics.CarrierInfo;
import app.analytics.CarrierInfoReader;
import app.analytics.ClientSyncManager;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

public final class PlatformInfo {
    @SerializedName("mcc") private final Integer mcc;
    @SerializedName("mnc") private final Integer mnc;
    @SerializedName("os") private final String os;
    @SerializedName("locale") private final String locale;
    @SerializedName("os_version") private final String osVersion;
    @SerializedName("model") private final String deviceModel;
    @SerializedName("manufacturer") private final String deviceManufacturer;

    public PlatformInfo(Context context) {
        CarrierInfo carrierInfo = CarrierInfoReader.readCarrierInfo(context);
        mcc = carrierInfo.getMcc();
        mnc = carrierInfo.getMnc();
        os = "Android SDK";
        // May be null; see getLocale.
        locale = getLocale(context);
        osVersion = getSdkVersion();
        readDeviceModel();
        this.deviceModel = Build.MODEL;
        readDeviceManufacturer();
        this.deviceManufacturer = Build.MANUFACTURER;

        // Must run before saveToPreferences, because it compares against the values saved by the
        // previous construction.
        notifyIfChanged(context);
        saveToPreferences(context);
    }

    public final String getSdkVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public final void notifyIfChanged(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("doraPlatform", Context.MODE_PRIVATE);
        boolean changed = false;

        // A key counts as never stored when it reads back as its default, 0 for ints and "0" for
        // strings. On that first sight the value is written and no change is flagged.
        boolean mccEmpty = preferences.getInt("mcc", 0) == 0;
        boolean mncEmpty = preferences.getInt("mnc", 0) == 0;
        boolean osEmpty = preferences.getString("os", "0").equals("0");
        boolean localeEmpty = preferences.getString("locale", "0").equals("0");
        boolean osVersionEmpty = preferences.getString("osVersion", "0").equals("0");

        // store for the first time
        if (mccEmpty) {
            preferences.edit().putInt("mcc", orZero(this.mcc)).apply();
        }
        // differs from the stored value
        else if (preferences.getInt("mcc", 0) != orZero(this.mcc)) {
            changed = true;
        }

        // store for the first time
        if (mncEmpty) {
            preferences.edit().putInt("mnc", orZero(this.mnc)).apply();
        }
        // differs from the stored value
        else if (preferences.getInt("mnc", 0) != orZero(this.mnc)) {
            changed = true;
        }

        // store for the first time
        if (osEmpty) {
            preferences.edit().putString("os", this.os).apply();
        }
        // differs from the stored value
        else if (!preferences.getString("os", "0").equals(os)) {
            changed = true;
        }

        // store for the first time
        if (localeEmpty) {
            // SharedPreferences treats putString with null as remove, so a null locale leaves the
            // key reading as "0" and counts as empty next time.
            preferences.edit().putString("locale", this.locale).apply();
        }
        // differs from the stored value
        else if (!preferences.getString("locale", "0").equals(locale)) {
            changed = true;
        }

        // store for the first time
        if (osVersionEmpty) {
            preferences.edit().putString("osVersion", this.osVersion).apply();
        }
        // differs from the stored value
        else if (!preferences.getString("osVersion", "0").equals(osVersion)) {
            changed = true;
        }
        // The result is passed whether true or false, under the PLATFORM referrer type.
        SdkState.INSTANCE.setShouldPatch(ClientSyncManager.ReferrerType.PLATFORM, changed);
    }

    /**
     * Returns the Configuration locale's string form, such as "en_US". It returns null when the
     * resources, the configuration or the locale is missing, or when the string is empty.
     */
    public final String getLocale(Context context) {
        Resources resources = context.getResources();
        if (resources != null) {
            Configuration configuration = resources.getConfiguration();
            if (configuration != null) {
                Locale currentLocale = configuration.locale;
                if (currentLocale != null) {
                    String localeString = currentLocale.toString();
                    if (!localeString.isEmpty()) {
                        return localeString;
                    }
                }
            }
        }

        return null;
    }

    public final void readDeviceManufacturer() {
        String manufacturer = Build.MANUFACTURER;
    }

    public final void readDeviceModel() {
        String model = Build.MODEL;
    }

    /**
     * Writes all five compared values in one apply(), which updates the in-memory preferences at
     * once and persists them asynchronously.
     */
    public final void saveToPreferences(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("doraPlatform", Context.MODE_PRIVATE);
        preferences.edit().putInt("mcc", orZero(this.mcc)).putInt("mnc", orZero(this.mnc)).putString("os", this.os).putString("locale", this.locale).putString("osVersion", this.osVersion).apply();
    }

    /**
     * Null when the carrier reader found no MCC.
     */
    public final Integer getMcc() {
        return this.mcc;
    }

    /** An absent MCC or MNC is stored as 0, which these preferences read as never stored. */
    private static int orZero(Integer value) {
        // Unboxing a null Integer straight into putInt or a != comparison would throw
        // NullPointerException; this returns 0 instead, so 262 stays 262 and null becomes 0.
        return value == null ? 0 : value;
    }

    public final String getOsVersion() {
        return this.osVersion;
    }

    @Override public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");

        sb.append(" osVersion = ");
        sb.append(osVersion);

        sb.append(", os = ");
        sb.append(os);

        sb.append(", locale = ");
        sb.append(locale);

        sb.append(", mnc = ");
        sb.append(mnc);

        sb.append(", mcc = ");
        sb.append(mcc);

        sb.append(", deviceModel = ");
        sb.append(deviceModel);

        sb.append(", deviceManufacturer = ");
        sb.append(deviceManufacturer);

        sb.append("}");
        return sb.toString();
    }
}
