/*
 * Inflates the item_person_info layout as a plain view, with no bindings or listeners.
 */
package com.seldafen.idotravel.gui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seldafen.idotravel.R;

public class PersonInfoFragment extends Fragment {


    /**
     * Stores val in the arguments Bundle under the key "val", which the framework keeps across
     * recreation.
     */
    public static PersonInfoFragment init(int val) {
        PersonInfoFragment truitonFrag = new PersonInfoFragment();

        Bundle args = new Bundle();
        args.putInt("val", val);
        truitonFrag.setArguments(args);

        return truitonFrag;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout is returned as is; nothing here reads the val argument.
        View view = inflater.inflate(R.layout.item_person_info, container, false);

        return view;
    }
}
