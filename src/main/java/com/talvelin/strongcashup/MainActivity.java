/*
 * Home screen that first checks the islogin flag in the "TalveLin" preferences; without it, the
 * screen opens SignIn and finishes before any layout is set. Once signed in, its scratch button
 * ends an expired card break, then opens ScratchCard and finishes this screen.
 */
package com.talvelin.strongcashup;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sh = getSharedPreferences("TalveLin", MODE_PRIVATE);
        if (!sh.getBoolean("islogin", false)) {
            startActivity(new Intent(getApplicationContext(), SignIn.class));
            finish();
            // Returning here keeps onCreate from setting the home layout on an activity that is
            // already finishing.
            return;
        }
        setContentView(R.layout.activity_main);

        findViewById(R.id.btn_scratch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the break after the last card is over: a new round of cards starts
                String scratchtime = sh.getString("scratchtime", "");
                // The empty check keeps the "" default from being parsed. For example, a stored
                // end of 1000 with the clock at 1500 passes, so the count is reset to 0 and the
                // end time is removed.
                if (!scratchtime.isEmpty() && System.currentTimeMillis() >= Long.parseLong(scratchtime)) {
                    sh.edit().putInt("currentScratch", 0).remove("scratchtime").apply();
                }
                startActivity(new Intent(getApplicationContext(), ScratchCard.class));
                finish();
            }
        });
    }
}
