/*
 * Shows a splash layout with the text animating in from the bottom and the icon from the top, then
 * a background thread waits about two seconds and opens Inicio. The thread is kept in a field so
 * onDestroy can interrupt it if the screen closes first. That ends the wait without opening the
 * next screen.
 */
package com.briledor.naturephotoframeneweditor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

public class SplashScreenActivity extends Activity {

    Thread splashThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashscreen);

        TextView splashText = findViewById(R.id.splashtext);
        ImageView iconView = findViewById(R.id.iconview);
        Animation fromBottom = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.bottom);

        Animation fromTop = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.top);

        splashText.startAnimation(fromBottom);
        iconView.startAnimation(fromTop);

        splashThread = new Thread() {
            @Override
            public void run() {
                try {
                    // Twenty sleeps of 100 ms make 2000 ms. An interrupt throws from the current
                    // or next sleep, which skips the startActivity below.
                    int waited = 0;
                    while (waited < 2000) {
                        sleep(100);
                        waited += 100;
                    }
                    Intent intent = new Intent(SplashScreenActivity.this,
                            com.briledor.Naturephotoframeneweditor.Inicio.class);
                    // Suppresses the transition animation into Inicio.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    finish();
                } catch (InterruptedException e) {
                    // do nothing
                } finally {
                    // Runs whether the wait finished or was interrupted, so the splash is closed
                    // either way.
                    finish();
                }
            }
        };
        splashThread.start();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the splash early stops the wait, so the start screen does not open after it.
        splashThread.interrupt();
    }

}
