/*
 * Builds the main cashout screen as a single ListView. onCreateView inflates a stack of header
 * views: balance, an optional verification checklist, cashout methods, token packages and a
 * history title. It then fills the list body with past cashout requests. All data comes from the
 * host CashoutActivity, which the code casts to repeatedly. Verification flags must be read before
 * the headers are added, because they decide whether the checklist appears. Token taps go back to
 * the activity through TokenOptionSelectedListener, and history row taps go through the adapter's
 * click handler.
 */
package com.fenlevo.receiptlottery.cashout;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlevo.receiptlottery.R;
import com.fenlevo.receiptlottery.TrackedFragment;
import com.fenlevo.widget.BuyTokensView;

import java.util.List;

import org.json.JSONArray;

public class CashoutHomeFragment extends TrackedFragment {

    private View balanceHeader;
    private View verificationHeader;
    private View methodsHeader;
    private BuyTokensView tokenHeader;
    private View historyHeader;

    private JSONArray history;
    private List<TokenOption> tokenOptions;

    private final BuyTokensView.TokenOptionListener tokenOptionListener = new TokenOptionSelectedListener(this);

    private ListView listView;

    public static CashoutHomeFragment newInstance() {
        CashoutHomeFragment fragment = new CashoutHomeFragment();
        return fragment;
    }

    /**
     * True when any of survey, email or phone is unfinished. applyVerificationState sets it and
     * addHeaders reads it.
     */
    private boolean needsVerification;
    private boolean surveyDone;
    private boolean emailDone;
    private boolean phoneDone;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = (ListView) inflater.inflate(R.layout.fragment_cashout_home, container, false);

        history = ((CashoutActivity) getActivity()).getPaymentHistory();

        // Headers are inflated against listView with attachToRoot false, so they get list layout
        // params without being added yet. addHeaders attaches them later.
        balanceHeader = inflater.inflate(R.layout.fragment_cashout_acct_balance, listView, false);

        verificationHeader = inflater.inflate(R.layout.fragment_cashout_acct_verification, listView, false);

        methodsHeader = inflater.inflate(R.layout.fragment_cashout_methods, listView, false);

        // The minimum-balance notice is visible only when the activity reports that a cashout is
        // not yet possible.
        methodsHeader.findViewById(R.id.cashout_minimum).setVisibility(
                ((CashoutActivity) getActivity()).isCanCashout() ? View.GONE : View.VISIBLE);

        ((TextView) balanceHeader.findViewById(R.id.coin_balance)).setText(Integer.toString(((CashoutActivity) getActivity()).getCoinBalance()));
        ((TextView) balanceHeader.findViewById(R.id.unclaimed_cash)).setText(getString(R.string.num_cash_available, ((CashoutActivity) getActivity()).getWinnings()));

        // Token packages are parsed here and given to the BuyTokensView, which is also handed
        // tokenOptionListener for clicks.
        tokenOptions = TokenOption.parseOptions(((CashoutActivity) getActivity()).getBuyTokens());
        tokenHeader = (BuyTokensView) inflater.inflate(R.layout.cashout_buy_token_header, listView, false);
        tokenHeader.setData(tokenOptions);
        tokenHeader.setTokenOptionClickListener(tokenOptionListener);

        historyHeader = inflater.inflate(R.layout.fragment_cashout_history_header, listView, false);

        historyHeader.findViewById(R.id.empty_history).setVisibility(history.length() != 0 ? View.GONE : View.VISIBLE);

        // Must run before addHeaders, since addHeaders reads needsVerification to decide whether
        // to add the checklist.
        applyVerificationState();
        addHeaders();

        // The adapter is set only after all headers are added. Older Android versions require
        // addHeaderView to be called before setAdapter.
        setupHistory();

        return listView;
    }

    @Override
    protected String getScreenName() {
        return "CashoutHomeFragment";
    }

    /**
     * Reads the three completion flags from the activity. Only when at least one step is still
     * open does it mark each finished step. When all three are done the checklist is never added,
     * so nothing is marked. Example: survey done, email not done, phone done gives
     * needsVerification true, and the survey and phone steps are marked.
     */
    private void applyVerificationState() {
        surveyDone = ((CashoutActivity)getActivity()).isSurveyComplete();
        emailDone = ((CashoutActivity) getActivity()).isEmailVerified();
        phoneDone = ((CashoutActivity)getActivity()).isPhoneVerified();

        needsVerification = !emailDone || !phoneDone || !surveyDone;
        if (needsVerification) {
            if (surveyDone) {
                markSurveyComplete();
            }

            if (emailDone) {
                markEmailVerified();
            }

            if (phoneDone) {
                markPhoneVerified();
            }
        }
    }

    private void setupHistory() {
        HistoryAdapter adapter = new HistoryAdapter(getActivity(), CashoutHistoryItem.parseList(history));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);
    }

    /**
     * Adds headers in display order, each as not selectable and with no data object. That gives
     * four headers, or five with the checklist, which onItemClick subtracts.
     */
    private void addHeaders() {
        listView.addHeaderView(balanceHeader, null, false);

        if (needsVerification) {
            listView.addHeaderView(verificationHeader, null, false);
        }

        listView.addHeaderView(methodsHeader, null, false);
        listView.addHeaderView(tokenHeader, null, false);
        listView.addHeaderView(historyHeader, null, false);
    }

    /**
     * Each mark method strikes through the step's label, shows its check icon and hides the button
     * that starts that step.
     */
    private void markSurveyComplete() {
        TextView completeSurvey = (TextView) verificationHeader.findViewById(R.id.complete_survey_tv);
        completeSurvey.setPaintFlags(completeSurvey.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        verificationHeader.findViewById(R.id.complete_survey_check).setVisibility(View.VISIBLE);
        verificationHeader.findViewById(R.id.start_survey).setVisibility(View.GONE);
    }

    private void markEmailVerified() {
        TextView completeSurvey = (TextView) verificationHeader.findViewById(R.id.verify_email_tv);
        completeSurvey.setPaintFlags(completeSurvey.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        verificationHeader.findViewById(R.id.verify_email_check).setVisibility(View.VISIBLE);
        verificationHeader.findViewById(R.id.start_email_verification).setVisibility(View.GONE);
    }

    private void markPhoneVerified() {
        TextView completeSurvey = (TextView) verificationHeader.findViewById(R.id.verify_phone_tv);
        completeSurvey.setPaintFlags(completeSurvey.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        verificationHeader.findViewById(R.id.verify_phone_check).setVisibility(View.VISIBLE);
        verificationHeader.findViewById(R.id.start_code_verification).setVisibility(View.GONE);
    }


    /**
     * Renders one row per history item and also handles row taps. It uses the enclosing fragment's
     * listView and host activity.
     */
    class HistoryAdapter extends ArrayAdapter<CashoutHistoryItem> implements AdapterView.OnItemClickListener {

        public HistoryAdapter(Context context, List<CashoutHistoryItem> items) {
            super(context, R.layout.cashout_history_list_item, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(
                        R.layout.cashout_history_list_item, parent, false);
            }
            CashoutHistoryItem item = getItem(position);

            TextView descView = (TextView) view.findViewById(R.id.description);
            descView.setText(item.getDescription(getContext()));

            TextView dateView = (TextView) view.findViewById(R.id.date);
            dateView.setText(getString(R.string.cashout_history_item_date, item.getRequestedDateText()));

            TextView statusView = (TextView) view.findViewById(R.id.status);
            statusView.setText(item.getStatusText());

            // Completed and unclaimed requests are shown in green; every other status uses the
            // light text colour.
            int colorId;
            switch (item.getStatus()) {
                case COMPLETED:
                case UNCLAIMED:
                    colorId = R.color.green;
                    break;
                default:
                    colorId = R.color.light_text;
            }
            statusView.setTextColor(getResources().getColor(colorId));

            return view;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // subtract header count from positions
            position -= listView.getHeaderViewsCount();
            // Example: with five headers, the first history row arrives as position 5 and maps to
            // 0 here. Any position outside the history rows is ignored.
            if (position >= 0 && position < getCount()) {
                CashoutHistoryItem item = getItem(position);
                ((CashoutActivity)getActivity()).showCashoutStatus(item);
            }
        }
    }
}
