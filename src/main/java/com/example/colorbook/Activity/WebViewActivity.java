package com.example.colorbook.Activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.colorbook.R;

/**
 * Shows a web page inside the app: the survey when opened with the boolean extra "isServery",
 * the app's page otherwise.
 */
public class WebViewActivity extends BaseActivity {
    public static String SURVEY_URL = "http://colorstudio.example/apps/survey.html";
    public static String PAGE_URL = "http://colorstudio.example/apps/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        WebView webView = findViewById(R.id.web_view);
        // Without a WebViewClient, a tapped link would open in an external browser instead of
        // here.
        webView.setWebViewClient(new WebViewClient());
        // Callers must use the extra name "isServery" exactly; when it is absent the app page
        // loads.
        webView.loadUrl(getIntent().getBooleanExtra("isServery", false) ? SURVEY_URL : PAGE_URL);
        findViewById(R.id.btn_web_close).setOnClickListener(v -> finish());
    }
}
