/*
 * Shows a numeric keypad for typing the code sent to the user's phone. The host activity is cast
 * twice, to PhoneVerificationListener in onAttach and to ConfirmAccountActivity in onCreateView,
 * so it must be both. Key presses go to listener objects that are built with this fragment. Those
 * listeners share the code, codeText and enterButton fields with it through package visibility.
 */
package com.fenlevo.receiptlottery.cashout;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fenlevo.receiptlottery.R;
import com.fenlevo.receiptlottery.TrackedFragment;

public class EnterCodeFragment extends TrackedFragment {
    PhoneVerificationListener listener;
    Button enterButton;
    TextView codeText;
    private TextView deleteText;

    String code = "";
    /**
     * The listeners are created together with the fragment, before any view exists; enterButton,
     * codeText and deleteText stay null until onCreateView sets them.
     */
    private final View.OnClickListener deleteListener = new CodeDeleteListener(this);
    final View.OnClickListener submitListener = new CodeSubmitListener(this);
    private final View.OnClickListener digitListener = new CodeDigitListener(this);

    public static EnterCodeFragment newInstance() {
        return new EnterCodeFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (PhoneVerificationListener) activity;
        } catch (ClassCastException e) {
            // Rethrows with a message that names the host activity, so a host of the wrong type
            // fails at attach time rather than later.
            throw new ClassCastException(activity.toString() + " must implement AcctVerificationListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_enter_code, container, false);
        enterButton = (Button) view.findViewById(R.id.enter_btn);
        codeText = (TextView) view.findViewById(R.id.code_number);

        deleteText = (TextView) view.findViewById(R.id.num_delete);
        deleteText.setOnClickListener(deleteListener);

        // A single shared listener serves all ten digit keys.
        view.findViewById(R.id.num_one).setOnClickListener(digitListener);
        view.findViewById(R.id.num_two).setOnClickListener(digitListener);
        view.findViewById(R.id.num_three).setOnClickListener(digitListener);
        view.findViewById(R.id.num_four).setOnClickListener(digitListener);
        view.findViewById(R.id.num_five).setOnClickListener(digitListener);
        view.findViewById(R.id.num_six).setOnClickListener(digitListener);
        view.findViewById(R.id.num_seven).setOnClickListener(digitListener);
        view.findViewById(R.id.num_eight).setOnClickListener(digitListener);
        view.findViewById(R.id.num_nine).setOnClickListener(digitListener);
        view.findViewById(R.id.num_zero).setOnClickListener(digitListener);

        // The prompt embeds the host's formatted phone number through the enter_code format
        // string.
        String phoneNumber = ((ConfirmAccountActivity) getActivity()).getFormattedNumber();
        ((TextView) view.findViewById(R.id.enter_code_tv)).setText(getString(R.string.enter_code, phoneNumber));

        return view;
    }

    @Override
    protected String getScreenName() {
        return "EnterCodeFragment";
    }
}
