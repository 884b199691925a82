package com.seldafen.idotravel.gui.fragments.requirelogin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seldafen.idotravel.R;
import com.seldafen.idotravel.gui.activities.MainApplication;
import com.seldafen.idotravel.gui.activities.SignInActivity;
import com.seldafen.idotravel.gui.activities.SignUpActivity;

/**
 * Landing choices of RequireLoginActivity, shown when a booking needs a login. Sign-in (1002) and
 * sign-up (1001) run in required mode and report back to the activity; the guest choice books
 * without an account.
 */
public class RequireLandingFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_landing, container, false);
        rootView.findViewById(R.id.bt_sign_in).setOnClickListener(this);
        rootView.findViewById(R.id.bt_sign_up).setOnClickListener(this);
        rootView.findViewById(R.id.tv_skip).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_sign_in:
                // Started from the activity so that its onActivityResult receives the plain code.
                getActivity().startActivityForResult(new Intent(getActivity(), SignInActivity.class)
                        .putExtra("isRequired", true), 1002);
                break;
            case R.id.bt_sign_up:
                getActivity().startActivityForResult(new Intent(getActivity(), SignUpActivity.class)
                        .putExtra("isRequired", true), 1001);
                break;
            case R.id.tv_skip:
                MainApplication.getMainApplication().setIsNoAccountUserLogin(true);
                getActivity().setResult(Activity.RESULT_OK, new Intent());
                getActivity().finish();
                break;
        }
    }

    /**
     * Implemented by the host activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
