package com.seldafen.idotravel.gui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.seldafen.idotravel.R;

/**
 * Entry for users without a session: sign in, create an account, or go on into the app without
 * one. BaseActivity asks for the location permission on this screen only.
 */
public class LandingActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = LandingActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landing);
        findViewById(R.id.bt_sign_in).setOnClickListener(this);
        findViewById(R.id.bt_sign_up).setOnClickListener(this);
        findViewById(R.id.tv_skip).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_sign_in:
                startActivity(new Intent(this, SignInActivity.class));
                break;
            case R.id.bt_sign_up:
                startActivity(new Intent(this, SignUpActivity.class));
                break;
            case R.id.tv_skip:
                startActivity(new Intent(this, MainActivity.class));
                break;
            default:
                return;
        }
        // Sign-in and sign-up open MainActivity themselves on success.
        finish();
    }
}
