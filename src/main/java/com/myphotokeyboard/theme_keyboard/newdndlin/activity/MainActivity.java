/*
 * Shows one full-screen button; tapping it opens the system input method settings and starts
 * KeyboardSettingsWatcher on a new timer, running at once and then every 500 ms.
 */
package com.myphotokeyboard.theme_keyboard.newdndlin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Button;

import java.util.Timer;

import unnamed.KeyboardSettingsWatcher;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button button = new Button(this);
        button.setText("Enable keyboard");
        // Opens the settings on a tap only: the watcher relaunches this activity.
        button.setOnClickListener(v -> {
            startActivity(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS));
            // Each tap starts one more timer thread, and none of them is cancelled here.
            new Timer().schedule(new KeyboardSettingsWatcher(getApplicationContext(), true), 0, 500);
        });
        setContentView(button);
    }
}
