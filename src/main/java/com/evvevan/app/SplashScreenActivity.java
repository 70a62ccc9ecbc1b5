package com.evvevan.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.evvevan.app.view.widget.SplashScreenView;

/**
 * Plays the splash animation for a user who is already logged in, then returns to the screen that
 * started it. It shows the splash views of the login screen with the login form hidden.
 */
public class SplashScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        findViewById(R.id.login_layout).setVisibility(View.GONE);
        new SplashScreenView(this, findViewById(android.R.id.content), new SplashScreenView.AnimationOverListener() {
            @Override
            public void onComplete() {
                finish();
            }
        }).startAnimation();
    }
}
