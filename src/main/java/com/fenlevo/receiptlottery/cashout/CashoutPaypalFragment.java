/*
 * Collects the PayPal email for a cashout. onCreateView fills in the reward, its coin cost and any
 * leftover balance from the host CashoutActivity. It also pre-fills a saved email and wires the
 * email field and the submit button. The fragment is its own TextWatcher, so each edit re-runs
 * email validation to enable or disable submit. PaypalSubmitClickListener then reads emailField to
 * submit, and PaypalEmailEditorActionListener hides the keyboard on Done.
 */
package com.fenlevo.receiptlottery.cashout;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlevo.utils.EmailValidator;
import com.fenlevo.utils.SpanUtils;
import com.fenlevo.receiptlottery.R;
import com.fenlevo.receiptlottery.TrackedFragment;

public class CashoutPaypalFragment extends TrackedFragment implements TextWatcher {


    private Button submitButton;
    /**
     * Package-private so the submit and editor-action listeners can read it.
     */
    EditText emailField;

    private final View.OnClickListener submitListener = new PaypalSubmitClickListener(this);

    public static CashoutPaypalFragment newInstance() {
        CashoutPaypalFragment fragment = new CashoutPaypalFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cashout_paypal, container, false);

        submitButton = (Button) view.findViewById(R.id.submit);
        emailField = ((EditText) view.findViewById(R.id.email));

        ((TextView) view.findViewById(R.id.description)).setText(Html.fromHtml(getString(R.string.cashout_paypal_description2)));
        ((TextView) view.findViewById(R.id.reward)).setText(((CashoutActivity)getActivity()).getCashAvailable());
        ((TextView) view.findViewById(R.id.coin_cost)).setText(getString(R.string.cashout_coin_cost, ((CashoutActivity)getActivity()).getCoinsAvailable()));

        TextView leftOver = (TextView) view.findViewById(R.id.left_over);
        // Compares the activity's formatted cash string with the literal "$0.00"; only that exact
        // text hides the leftover line.
        if (!((CashoutActivity) getActivity()).getCashLeftOver().equals("$0.00")) {
            leftOver.setVisibility(View.VISIBLE);
            // The colours black and rl_blue are passed along with the prefix text, which holds the
            // leftover cash and coins, and two further strings.
            leftOver.setText(
                    SpanUtils.buildTwoHighlightedText(
                            android.R.color.black, R.color.rl_blue, "",
                            getString(R.string.cashout_left_over_prefix,
                                    ((CashoutActivity)getActivity()).getCashLeftOver(),
                                    ((CashoutActivity)getActivity()).getCoinsLeftOver()
                            ),
                            getString(R.string.cashout_left_over),
                            getString(R.string.cashout_left_over_learn_more)
                    )
            );
        }
        else {
            leftOver.setVisibility(View.GONE);
        }

        // Listeners are attached before the saved email is filled in. That setText therefore fires
        // onTextChanged, and the submit button's state matches the pre-filled email.
        emailField.addTextChangedListener(this);
        emailField.setOnEditorActionListener(new PaypalEmailEditorActionListener(this));
        submitButton.setOnClickListener(submitListener);

        String paypalEmail = ((CashoutActivity) getActivity()).getCashoutEmail();
        // A missing email may arrive as the literal text "null", so that value is treated the same
        // as empty.
        if (!TextUtils.isEmpty(paypalEmail) && !paypalEmail.equalsIgnoreCase("null")) {
            emailField.setText(paypalEmail);
            view.findViewById(R.id.email_description).setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Submit is enabled only while EmailValidator accepts the whole current text; this is
        // re-checked on every edit.
        submitButton.setEnabled(EmailValidator.isValid(s.toString()));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    protected String getScreenName() {
        return "CashoutPaypalFragment";
    }
}
