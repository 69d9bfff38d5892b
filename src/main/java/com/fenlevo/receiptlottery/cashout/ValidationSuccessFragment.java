/*
 * Success screen at the end of a verification flow. onAttach requires the host activity to
 * implement PhoneVerificationListener and keeps a reference to it. The enter button's listener
 * later calls finishVerification on that reference.
 */
package com.fenlevo.receiptlottery.cashout;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenlevo.receiptlottery.R;
import com.fenlevo.receiptlottery.TrackedFragment;

public class ValidationSuccessFragment extends TrackedFragment {

    /**
     * Assigned in onAttach and null before attachment; ValidationSuccessClickListener reads it.
     */
    PhoneVerificationListener verificationListener;

    private final View.OnClickListener clickListener = new ValidationSuccessClickListener(this);

    public static ValidationSuccessFragment newInstance() {
        ValidationSuccessFragment fragment = new ValidationSuccessFragment();
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host of the wrong type fails right at attach time with a descriptive
        // ClassCastException, not later on the first button tap.
        try {
            verificationListener = (PhoneVerificationListener) activity;
        }
        catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement AcctVerificationListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_validation_success, container, false);

        view.findViewById(R.id.enter_btn).setOnClickListener(clickListener);

        return view;
    }

    @Override
    protected String getScreenName() {
        return "ValidationSuccessFragment";
    }

}
