/*
 * Works out the device's mobile country and network codes for analytics by trying three sources in
 * order, stopping at the first one that yields a country code. First it reads the operator string
 * from TelephonyManager. If that gives nothing, then on Android 10 and above with READ_PHONE_STATE
 * granted it walks the active subscriptions. As a last resort it maps the locale's country to a
 * fixed country code string, so only the first two sources can supply a network code. Both strings
 * are then parsed to Integer, with null kept for anything missing or non-numeric, and returned in
 * a new CarrierInfo.
 */
package app.analytics;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

/**
 * Has only a static entry point and keeps no state, so each call reads every source again.
 */
public final class CarrierInfoReader {

    /**
     * Needs a Context for the system services, the permission check and the current configuration;
     * it never returns null, though both fields of the result may be null.
     */
    public static CarrierInfo readCarrierInfo(Context context) {

        // mcc also acts as the signal for the fallbacks below: each later step runs only while it
        // is still null, whereas mnc is never checked before it is parsed.
        String mcc = null;
        String mnc = null;

        // Parsed results; each stays null unless its matching string parses.
        Integer imcc = null;
        Integer imnc = null;

        // getSystemService can return null, so the operator read is guarded.
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String networkOperator;
        if (manager != null) {
            networkOperator = manager.getNetworkOperator();
            if (networkOperator != null) {
                // The operator string holds the three-digit country code followed by the network
                // code, so "310260" splits into "310" and "260"; a string of three characters or
                // fewer leaves both null and passes control to the fallbacks.
                if (networkOperator.length() > 3) {
                    mcc = networkOperator.substring(0, 3);
                    // substring(3) takes everything after the first three characters, so a network
                    // code of two or three digits is kept whole.
                    mnc = networkOperator.substring(3);
                }
            }
        }

        // SubscriptionInfo.getMccString and getMncString exist only from API level 29, hence the
        // version gate; this branch is skipped whenever the operator string already gave a country
        // code.
        if (mcc == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Listing active subscriptions needs READ_PHONE_STATE at runtime, so without it
            // control falls straight through to the locale lookup.
            boolean sdkSpecificPermissionGranted = ContextCompat.checkSelfPermission(context,
                    Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
            if (sdkSpecificPermissionGranted) {
                // The typed getSystemService lookup may return null, which ends this fallback.
                SubscriptionManager subscriptionManager = context.getSystemService(SubscriptionManager.class);
                if (subscriptionManager != null) {

                    // The list may be null or empty, and both cases leave mcc null.
                    List<SubscriptionInfo> subscriptionInfoList = subscriptionManager.getActiveSubscriptionInfoList();
                    if (subscriptionInfoList != null) {

                        if (!subscriptionInfoList.isEmpty()) {
                            // mcc and mnc are overwritten on every pass, so they hold the values
                            // of the last subscription looked at.
                            for (SubscriptionInfo subscriptionInfo : subscriptionInfoList) {

                                // Either getter may return null when the subscription does not
                                // report that code.
                                mcc = subscriptionInfo.getMccString();
                                mnc = subscriptionInfo.getMncString();
                                // A subscription whose carrier name is "No service" (case ignored)
                                // is passed over in favour of later ones, but its codes remain if
                                // no later subscription breaks the loop; e.g. if it is the only
                                // subscription, its country code is still returned.
                                if (mcc != null && subscriptionInfo.getCarrierName() != null && subscriptionInfo.getCarrierName().toString().equalsIgnoreCase("No service")) {
                                    Log.i("e", "Trying next MCC");
                                } else {
                                    // The first subscription with a non-null country code and any
                                    // other carrier name ends the search; one with a null country
                                    // code is simply passed over.
                                    if (mcc != null) {
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Last resort: derive a country code from the configured locale; mnc is not touched here
        // and keeps whatever the earlier steps left in it.
        if (mcc == null) {
            // The country is lowercased to match the lower-case keys below; e.g. a locale country
            // of "DE" becomes "de" and yields "262".
            String country = context.getResources().getConfiguration().locale.getCountry().toLowerCase();
            // The table is rebuilt on every call that reaches this branch and discarded
            // afterwards.
            HashMap<String, String> map = new HashMap<>();

            map.put("ru", "250");
            map.put("mt", "278");
            map.put("bm", "350");
            map.put("es", "214");
            map.put("sd", "634");
            map.put("gd", "352");
            map.put("gt", "704");
            map.put("au", "505");
            map.put("gf", "742");
            map.put("kp", "467");
            map.put("st", "626");
            map.put("ml", "610");
            map.put("ai", "365");
            map.put("py", "744");
            map.put("sl", "619");
            map.put("jp", "440");
            map.put("kn", "356");
            map.put("aw", "363");
            map.put("nc", "546");
            map.put("kg", "437");
            map.put("tz", "640");
            map.put("ck", "548");
            map.put("vn", "452");
            map.put("pl", "260");
            map.put("eg", "602");
            map.put("sg", "525");
            // Keys mapped to null behave exactly like absent keys: get returns null and no country
            // code is reported.
            map.put("io", null);
            map.put("sm", "292");
            map.put("il", "425");
            map.put("bw", "652");
            map.put("kr", "450");
            map.put("uz", "434");
            map.put("eh", null);
            map.put("an", "362");
            map.put("gi", "266");
            map.put("bh", "426");
            map.put("mk", "294");
            map.put("bj", "616");
            map.put("gb", "234");
            map.put("jo", "416");
            map.put("gm", "607");
            map.put("tl", "514");
            map.put("cy", "280");
            map.put("gr", "202");
            map.put("is", "274");
            map.put("li", "295");
            map.put("to", "539");
            map.put("cf", "623");
            map.put("cm", "624");
            map.put("cz", "230");
            map.put("mc", "212");
            map.put("ma", "604");
            map.put("ee", "248");
            map.put("mn", "428");
            map.put("gy", "738");
            map.put("lk", "413");
            map.put("pr", "330");
            map.put("ie", "272");
            map.put("ni", "710");
            map.put("yt", null);
            map.put("tc", "376");
            map.put("ge", "282");
            map.put("ne", "614");
            map.put("zx", null);
            map.put("iq", "418");
            map.put("gn", "611");
            map.put("mq", null);
            map.put("mm", "414");
            map.put("nl", "204");
            map.put("mh", "551");
            map.put("do", "370");
            map.put("ph", "515");
            map.put("so", "637");
            map.put("rs", "220");
            map.put("as", "544");
            map.put("sz", "653");
            map.put("at", "232");
            map.put("vi", "332");
            map.put("bl", null);
            map.put("pw", "552");
            map.put("mx", "334");
            map.put("ao", "631");
            map.put("tr", "286");
            map.put("om", "422");
            map.put("bf", "613");
            map.put("pt", "268");
            map.put("mo", "455");
            map.put("hn", "708");
            map.put("cd", "630");
            map.put("dz", "603");
            map.put("mv", "472");
            map.put("ua", "255");
            map.put("fm", "550");
            map.put("qa", "427");
            map.put("bs", "364");
            map.put("sk", "231");
            map.put("je", null);
            map.put("bv", null);
            map.put("va", "225");
            map.put("gs", null);
            map.put("gh", "620");
            map.put("it", "222");
            map.put("gp", "340");
            map.put("sr", "746");
            map.put("vg", "348");
            map.put("am", "283");
            map.put("ca", "302");
            map.put("fk", "750");
            map.put("bt", "402");
            map.put("lv", "247");
            map.put("ly", "606");
            map.put("bb", "342");
            map.put("nr", "536");
            map.put("sh", null);
            map.put("ke", "639");
            map.put("id", "510");
            map.put("mg", "646");
            map.put("ug", "641");
            map.put("de", "262");
            map.put("br", "724");
            map.put("ht", "372");
            map.put("sy", "417");
            map.put("tf", null);
            map.put("zw", "648");
            map.put("ls", "651");
            map.put("bi", "642");
            map.put("ax", null);
            map.put("co", "732");
            map.put("jm", "338");
            map.put("bz", "702");
            map.put("ba", "218");
            map.put("hr", "219");
            map.put("cc", null);
            map.put("be", "206");
            map.put("pg", "537");
            map.put("nu", null);
            map.put("cx", null);
            map.put("us", "310");
            map.put("nf", null);
            map.put("md", "259");
            map.put("tw", "466");
            map.put("tt", "374");
            map.put("gq", "627");
            map.put("th", "520");
            map.put("ws", "549");
            map.put("vu", "541");
            map.put("sb", "540");
            map.put("fo", "288");
            map.put("mz", "643");
            map.put("bg", "284");
            map.put("ir", "432");
            map.put("lr", "618");
            map.put("pk", "410");
            map.put("bn", "528");
            map.put("tn", "605");
            map.put("ga", "628");
            map.put("pe", "716");
            map.put("ro", "226");
            map.put("my", "502");
            map.put("tg", "615");
            map.put("na", "649");
            map.put("tj", "436");
            map.put("tv", null);
            map.put("by", "257");
            map.put("sc", "633");
            map.put("bo", "736");
            map.put("la", "457");
            map.put("no", "242");
            map.put("ki", "545");
            map.put("za", "655");
            map.put("pa", "714");
            map.put("sv", "706");
            map.put("fj", "542");
            map.put("af", "412");
            map.put("sj", null);
            map.put("ps", "423");
            map.put("km", "654");
            map.put("pm", "308");
            map.put("kw", "419");
            map.put("lt", "246");
            map.put("cv", "625");
            map.put("tk", null);
            map.put("sn", "608");
            map.put("lb", "415");
            map.put("zm", "645");
            map.put("fi", "244");
            map.put("cl", "730");
            map.put("np", "429");
            map.put("hu", "216");
            map.put("rw", "635");
            map.put("cu", "368");
            map.put("sa", "420");
            map.put("gl", "290");
            map.put("dj", "638");
            map.put("ci", "612");
            map.put("ad", "213");
            map.put("me", "297");
            map.put("ye", "421");
            map.put("fr", "208");
            map.put("mw", "650");
            map.put("az", "400");
            map.put("hk", "454");
            map.put("kh", "456");
            map.put("al", "276");
            map.put("et", "636");
            map.put("gw", "632");
            map.put("nz", "530");
            map.put("lc", "358");
            map.put("gg", null);
            map.put("ae", "424");
            map.put("mf", null);
            map.put("ec", "740");
            map.put("dk", "238");
            map.put("cg", "629");
            map.put("mr", "609");
            map.put("cr", "712");
            map.put("hm", null);
            map.put("ng", "621");
            map.put("um", null);
            map.put("pf", "547");
            map.put("aq", null);
            map.put("gu", "535");
            map.put("uy", "748");
            map.put("dm", "366");
            map.put("ve", "734");
            map.put("tm", "438");
            map.put("in", "404");
            map.put("ar", "722");
            map.put("bd", "470");
            map.put("td", "622");
            map.put("wf", "543");
            map.put("ky", "346");
            map.put("vc", "360");
            map.put("pn", null);
            map.put("im", null);
            map.put("se", "240");
            map.put("cn", "460");
            map.put("ms", "354");
            map.put("kz", "401");
            map.put("mp", "534");
            map.put("ch", "228");
            map.put("lu", "270");
            map.put("er", "657");
            map.put("ag", "344");
            map.put("mu", "617");
            map.put("si", "293");
            map.put("re", "647");

            // An unlisted country, or one stored with null, leaves mcc null, so imcc stays null
            // too.
            mcc = map.get(country);
        }

        // The two codes are parsed independently, so a bad network code does not discard a good
        // country code.
        if (mcc != null) {
            try {
                imcc = Integer.parseInt(mcc);
            } catch (NumberFormatException e) {
                imcc = null;
                Timber.e("mcc number format exception: = %s", e.getMessage());
            }
        }

        if (mnc != null) {
            try {
                // Parsing drops leading zeros, so a network code of "01" and one of "1" both
                // become 1.
                imnc = Integer.parseInt(mnc);
            } catch (NumberFormatException e) {
                Timber.e("mnc number format exception: = %s", e.getMessage());
                imnc = null;
            }
        }

        // The result carries only the two parsed numbers; which source supplied them is not
        // recorded.
        CarrierInfo carrierInfo = new CarrierInfo();
        carrierInfo.mcc = imcc;
        carrierInfo.mnc = imnc;
        return carrierInfo;
    }
}
