/*
 * Subscription paywall. It shows three plans whose prices come from preferences stored under each
 * product ID, and logs a shown event plus one event per tap. On create and on every resume it asks
 * BillingHelper for active subscriptions: with none it stores premium "0", otherwise it stores "1"
 * and closes. Each plan tile starts the purchase flow for its product ID. Close, the
 * limited-version link and back all leave to MainActivity.
 */
package com.example.colorbook.Activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;
import com.example.colorbook.R;
import com.example.colorbook.other.PreferenceConnector;
import com.example.colorbook.util.BillingHelper;
import com.example.colorbook.util.Constant;
import com.example.colorbook.util.InAppAPIHelper;

import java.util.Map;

public class InappPurchaseActivity extends BaseActivity {
    ImageView closebtn;
    RelativeLayout txt_limitedversion;
    RelativeLayout yearlylayout,monthlayout,monthwithdayslayout;
    RelativeLayout txt_relatv;
    TextView pricetextyeartitle,pricetextwithdays,pricetextmonth,txt_privcy,txt_terms,txt_privcy_subscrption,txt_price_yearly,txt_price_monthly;
    /**
     * Static handle on the latest instance, set in onCreate; the offline toasts below use it as
     * their context.
     */
    public static Activity activity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inapp_purchase2);
        activity=InappPurchaseActivity.this;

        Constant.event_Pricing_screen_shown();

        txt_relatv=findViewById(R.id.txt_relatv);
        closebtn=findViewById(R.id.closebtn);
        yearlylayout=findViewById(R.id.yearlylayout);
        monthwithdayslayout=findViewById(R.id.monthwithdayslayout);
        monthlayout=findViewById(R.id.monthlayout);
        pricetextyeartitle=findViewById(R.id.pricetextyeartitle);
        pricetextwithdays=findViewById(R.id.pricetextwithdays);
        pricetextmonth=findViewById(R.id.pricetextmonth);
        txt_privcy=findViewById(R.id.txt_privcy);
        txt_terms=findViewById(R.id.txt_terms);
        txt_privcy_subscrption=findViewById(R.id.txt_privcy_subscrption);

        txt_limitedversion =findViewById(R.id.txt_limitedversion);
        txt_price_yearly=findViewById(R.id.txt_price_yearly);
        txt_price_monthly=findViewById(R.id.txt_price_monthly);
        // Prices are cached text looked up by product ID; a missing entry yields an empty string,
        // so the labels then read like "then  a month" or " per Year".
        final String monthwithdaysprice = PreferenceConnector.readString(getApplicationContext(), "com.appmagic.colornoir.monthly.v2", "");
        final String monthpriceNew = PreferenceConnector.readString(getApplicationContext(), "com.appmagic.colornoir.monthly.v3", "");
        final String yearpriceNew = PreferenceConnector.readString(getApplicationContext(), "com.appmagic.colornoir.yearly.v2", "");

        pricetextwithdays.setText("then "+ monthwithdaysprice+" a month");
        pricetextyeartitle.setText(yearpriceNew+" per Year");
        pricetextmonth.setText(monthpriceNew+" per Month");

        // The callback's map holds one entry per active subscription; any entry marks the user
        // premium and dismisses the paywall.
        BillingHelper.getInstance().getActiveSubscriptions(new BillingHelper.ActiveSubscriptionsUpdateListener() {
            @Override
            public void onRetrievedActiveSubscriptions(Map<String, Purchase> activeSubscriptions) {
                if (activeSubscriptions.size() == 0) {
                    InAppAPIHelper.setIsPremium(getApplicationContext(), "0", 0L);
                } else {
                    InAppAPIHelper.setIsPremium(getApplicationContext(), "1", 0L);
                    finish();
                }
            }
        });

        monthwithdayslayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Constant.event_Unlock_all_tapped("free trial + monthly", monthwithdaysprice);
                // The product ID passed here must be the same key whose price was read above, or
                // the label and the charged plan diverge.
                BillingHelper.getInstance().startPurchaseFlow(InappPurchaseActivity.this, "com.appmagic.colornoir.monthly.v2");
            }
        });

        monthlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Constant.event_Unlock_all_tapped("monthly",monthpriceNew);


                BillingHelper.getInstance().startPurchaseFlow(InappPurchaseActivity.this, "com.appmagic.colornoir.monthly.v3");
            }
        });


        yearlylayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constant.event_Unlock_all_tapped("yearly",yearpriceNew);
                BillingHelper.getInstance().startPurchaseFlow(InappPurchaseActivity.this, "com.appmagic.colornoir.yearly.v2");
            }
        });

        txt_privcy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "http://colorstudio.example/apps/privacypolicy.html";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // The first attempt carries FLAG_ACTIVITY_NEW_TASK; if no activity resolves it, a
                // second plain intent for the same URL is tried, and a failure there is not
                // caught.
                try {
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }
        });

        txt_terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "http://colorstudio.example/apps/terms.html";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }
        });

        closebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "none" event records that the user dismissed without choosing a plan before
                // navigating away.
                Constant.event_Unlock_all_tapped("none","");
                onBackPressed();
                // The connectivity check runs after navigation has started, so the toast appears
                // over whatever screen comes next.
                if (!Constant.isNetworkConnected(getApplicationContext())) {
                    Toast.makeText(InappPurchaseActivity.activity, "No Internet Connection.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        txt_limitedversion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constant.event_Unlock_all_tapped("none","");
                onBackPressed();
                if (!Constant.isNetworkConnected(getApplicationContext())) {
                    Toast.makeText(InappPurchaseActivity.activity, "No Internet Connection.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        txt_privcy_subscrption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the subscription details screen on top of the paywall; this screen stays
                // in the back stack.
                Intent intent = new Intent(InappPurchaseActivity.this, SubscriptionActivity.class);
                startActivity(intent);
            }
        });

        txt_price_yearly.setText(yearpriceNew);
        txt_price_monthly.setText(monthpriceNew);

        // The flag is written false every time the paywall is created.
        PreferenceConnector.writeBoolean(InappPurchaseActivity.this, "NOT_SHOW_ONE_TIME_PURCHASE_SCREEN", false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the onCreate check so that a purchase finished in the billing flow closes the
        // paywall when control returns here.
        BillingHelper.getInstance().getActiveSubscriptions(new BillingHelper.ActiveSubscriptionsUpdateListener() {
            @Override
            public void onRetrievedActiveSubscriptions(Map<String, Purchase> activeSubscriptions) {
                if (activeSubscriptions.size() == 0) {
                    InAppAPIHelper.setIsPremium(getApplicationContext(), "0", 0L);
                } else {
                    InAppAPIHelper.setIsPremium(getApplicationContext(), "1", 0L);
                    finish();
                }
            }
        });

    }

    /**
     * Back never returns to the previous screen: it always starts MainActivity and finishes the
     * paywall.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(getApplicationContext(),MainActivity.class);
        startActivity(i);
        finish();
    }
}
