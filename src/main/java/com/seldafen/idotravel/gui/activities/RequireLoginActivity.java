/*
 * Hosts the login-required flow. On first creation it places RequireLandingFragment in the
 * container, and when a screen it started returns RESULT_OK under request code 1001 or 1002 it
 * passes an empty RESULT_OK back to its own caller and closes.
 */
package com.seldafen.idotravel.gui.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.seldafen.idotravel.R;
import com.seldafen.idotravel.gui.fragments.requirelogin.RequireLandingFragment;

public class RequireLoginActivity extends FragmentActivity implements RequireLandingFragment.OnFragmentInteractionListener {
    private FragmentManager mFragmentManager;
    private FragmentTransaction mFragmentTransaction;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_require_login);
        setTitle("Require Login");
        mFragmentManager = getSupportFragmentManager();
        // Only on first creation: after recreation the fragment manager restores the landing
        // fragment itself, and replacing again would swap the restored instance for a fresh one.
        if (savedInstanceState == null) {
            mFragmentTransaction = mFragmentManager.beginTransaction();
            RequireLandingFragment landingFragment = new RequireLandingFragment();
            mFragmentTransaction.replace(R.id.fl_container, landingFragment);
            // The landing fragment is not on the back stack, so Back closes the activity.
            mFragmentTransaction.commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Other request codes and cancelled results are ignored, so this screen stays open.
            if (requestCode == 1002 || requestCode == 1001) {
                setResult(Activity.RESULT_OK, new Intent());
                finish();
            }
        }

    }

    /**
     * Required by the landing fragment's listener interface; interactions are ignored.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {

    }
}
