package com.example.colorbook.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Switch;

import com.example.colorbook.R;
import com.example.colorbook.util.Prefrence;

/**
 * Settings: the sound-effect switch read by the colouring screen, and the way to About.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Prefrence prefrence = new Prefrence(getApplicationContext());
        Switch soundEffect = findViewById(R.id.switch_sound_effect);
        // On until the user first changes it; the key must match the one the colouring screen
        // reads.
        soundEffect.setChecked(prefrence.get_BOOLEAN("soundeffect", true));
        // Each toggle is saved at once, so nothing needs saving when the screen closes.
        soundEffect.setOnCheckedChangeListener((button, isChecked) -> prefrence.set_BOOLEAN("soundeffect", isChecked));
        findViewById(R.id.txt_settings_about).setOnClickListener(v -> startActivity(new Intent(this, AboutActvity.class)));
        findViewById(R.id.btn_settings_close).setOnClickListener(v -> onBackPressed());
    }
}
