/*
 * Shows a static about screen. The close button returns to the previous screen, and two text links
 * open the privacy policy and terms pages in an external viewer through ACTION_VIEW intents.
 */
package com.example.colorbook.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.colorbook.R;

public class AboutActvity extends BaseActivity {
    ImageView close;

    TextView privacypolicytext,  termsofuse;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_actvity);

        close=findViewById(R.id.close);
        privacypolicytext=findViewById(R.id.privacypolicytext);
        termsofuse= findViewById(R.id.termsofuse);


        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close reuses the back-navigation path, so it behaves exactly like the system
                // back key.
                onBackPressed();
            }
        });

        privacypolicytext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://colorstudio.example/apps/privacypolicy.html"));
                // FLAG_ACTIVITY_NEW_TASK starts the viewer as its own task instead of stacking it
                // on this screen.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        });

        termsofuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://colorstudio.example/apps/terms.html"));
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        });
    }
}
