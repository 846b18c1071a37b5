package com.example.colorbook.Activity;

import android.os.Bundle;

import com.example.colorbook.R;

/**
 * The subscription terms and how to manage or cancel a subscription, with a close button.
 */
public class SubscriptionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);
        // Close only finishes, returning to the screen that opened this one.
        findViewById(R.id.btn_subscription_close).setOnClickListener(v -> finish());
    }
}
