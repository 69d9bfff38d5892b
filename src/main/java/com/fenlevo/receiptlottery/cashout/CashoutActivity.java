package com.fenlevo.receiptlottery.cashout;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.fenlevo.EventBus;
import com.fenlevo.analytics.Analytics;
import com.fenlevo.api.AccountApi;
import com.fenlevo.events.BuyTokensErrorEvent;
import com.fenlevo.events.CashOutEvent;
import com.fenlevo.events.TokensBoughtEvent;
import com.fenlevo.events.CashOutHistoryEvent;
import com.fenlevo.events.CashOutErrorEvent;
import com.fenlevo.receiptlottery.BaseActivity;
import com.fenlevo.receiptlottery.R;
import com.fenlevo.receiptlottery.WebViewActivity;
import com.squareup.otto.Subscribe;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Cash-out home and its steps: cash out to PayPal, buy tokens with coins, and the verification
 * steps (survey, email, phone) a cash-out needs. Everything shown comes from the cash-out history
 * reply, fetched on every resume: "coin_balance" I, "winnings" S, "can_cashout" B,
 * "cash_available" S, "coins_available" I, "cash_left_over" S, "coins_left_over" I,
 * "cashout_email" S, "survey_complete" B, "email_verified" B, "phone_verified" B,
 * "buy_tokens" [TokenOption] and "payment_history" [CashoutHistoryItem].
 */
public class CashoutActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener {

    private static final String HOME_TAG = "cashout_home";

    /**
     * The verification snackbar, while one has been shown.
     */
    Snackbar snackbar;
    boolean snackbarShown;

    private JSONObject cashout = new JSONObject();
    /**
     * A reply came while other screens covered the home screen: it is rebuilt when they close.
     */
    private boolean homeStale;

    /**
     * Set while a request of this screen is on its way, so replies of other screens' requests that
     * post the same events are ignored.
     */
    private String pendingEmail;
    private int pendingTokens;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashout);
        setupToolbar();
        getSupportFragmentManager().addOnBackStackChangedListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.register(this);
        // Reloaded on each resume, so the verification steps done in other screens show.
        AccountApi.fetchCashOutHistory(this);
    }

    @Override
    protected void onPause() {
        EventBus.unregister(this);
        super.onPause();
    }

    @Override
    protected String getScreenName() {
        return "CashoutActivity";
    }

    @Subscribe
    public void onCashoutHistory(CashOutHistoryEvent event) {
        JSONObject body = event.getResponse().getBody();
        cashout = body != null ? body : new JSONObject();

        if (getSupportFragmentManager().findFragmentByTag(HOME_TAG) == null) {
            showFragmentWithTag(CashoutHomeFragment.newInstance(), HOME_TAG);
        } else {
            homeStale = true;
            refreshHome();
        }
    }

    @Override
    public void onBackStackChanged() {
        refreshHome();
    }

    private void refreshHome() {
        Fragment home = getSupportFragmentManager().findFragmentByTag(HOME_TAG);
        if (homeStale && getSupportFragmentManager().getBackStackEntryCount() == 0) {
            homeStale = false;
            // Rebuilds the home screen's views from the new reply. Done only while nothing covers
            // it, as the attached home would come on top.
            getSupportFragmentManager().beginTransaction().detach(home).attach(home).commit();
        }
    }

    public JSONArray getPaymentHistory() {
        JSONArray history = cashout.optJSONArray("payment_history");
        return history != null ? history : new JSONArray();
    }

    public boolean isCanCashout() {
        return cashout.optBoolean("can_cashout");
    }

    public int getCoinBalance() {
        return cashout.optInt("coin_balance");
    }

    public String getWinnings() {
        return cashout.optString("winnings");
    }

    public JSONArray getBuyTokens() {
        return cashout.optJSONArray("buy_tokens");
    }

    /**
     * Whether the cash-out survey is done.
     */
    public boolean isSurveyComplete() {
        return cashout.optBoolean("survey_complete");
    }

    /**
     * Whether the email is verified.
     */
    public boolean isEmailVerified() {
        return cashout.optBoolean("email_verified");
    }

    public boolean isPhoneVerified() {
        return cashout.optBoolean("phone_verified");
    }

    public CharSequence getCashAvailable() {
        return cashout.optString("cash_available");
    }

    public int getCoinsAvailable() {
        return cashout.optInt("coins_available");
    }

    public String getCashLeftOver() {
        return cashout.optString("cash_left_over", "$0.00");
    }

    public int getCoinsLeftOver() {
        return cashout.optInt("coins_left_over");
    }

    public String getCashoutEmail() {
        return cashout.optString("cashout_email");
    }

    public void showCashoutStatus(CashoutHistoryItem item) {
        addFragmentWithAnimation(CashoutDetailFragment.newInstance(item));
    }

    /**
     * The PayPal row of the methods (layout onClick). Under the minimum the minimum screen shows;
     * an unfinished verification step is offered in a snackbar.
     */
    public void startPaypalCashout(View view) {
        if (!isCanCashout()) {
            addFragmentWithAnimation(CashoutMinimumFragment.newInstance());
        } else if (!isSurveyComplete()) {
            showVerificationSnackbar(R.string.cashout_snackbar_survey, new SurveyClickListener(this));
        } else if (!isEmailVerified()) {
            showVerificationSnackbar(R.string.cashout_snackbar_email, new EmailVerificationClickListener(this));
        } else if (!isPhoneVerified()) {
            showVerificationSnackbar(R.string.cashout_snackbar_phone, new PhoneVerificationClickListener(this));
        } else {
            addFragmentWithAnimation(CashoutPaypalFragment.newInstance());
        }
    }

    private void showVerificationSnackbar(int messageRes, View.OnClickListener action) {
        if (snackbarShown) {
            return;
        }
        snackbarShown = true;
        snackbar = Snackbar.make(findViewById(R.id.fragment_container), messageRes, Snackbar.LENGTH_LONG)
                .setAction(R.string.cashout_snackbar_action, action)
                .addCallback(new CashoutSnackbarCallback(this));
        snackbar.show();
    }

    /**
     * The instructions link of the methods (layout onClick).
     */
    public void showInstructions(View view) {
        addFragmentWithAnimation(CashoutInstructionsFragment.newInstance());
    }

    public void submitCashout(String email) {
        pendingEmail = email;
        AccountApi.submitCashOut(this, email);
    }

    @Subscribe
    public void onCashoutSubmitted(CashOutEvent event) {
        if (pendingEmail == null) {
            return;
        }
        getSupportFragmentManager().popBackStack();
        addFragmentWithAnimation(CashoutConfirmFragment.newInstance(PaymentMethod.PAYPAL, pendingEmail));
        pendingEmail = null;
        // The coins taken show in the balance and the request in the history.
        AccountApi.fetchCashOutHistory(this);
    }

    @Subscribe
    public void onCashoutError(CashOutErrorEvent event) {
        if (pendingEmail == null) {
            return;
        }
        pendingEmail = null;
        Snackbar.make(findViewById(R.id.fragment_container), event.getMessage(), Snackbar.LENGTH_LONG).show();
    }

    public void purchaseTokens(int tokens, int cost, boolean canAfford) {
        Analytics.tagBuyTokensSelected(canAfford, tokens);
        if (canAfford) {
            addFragmentWithAnimation(BuyTokensFragment.newInstance(tokens, cost));
        } else {
            showToast(R.string.buy_tokens_cannot_afford);
        }
    }

    /**
     * Buys the chosen number of tokens with coins.
     */
    public void buyTokens(int tokens) {
        pendingTokens = tokens;
        AccountApi.submitBuyTokens(this, tokens);
    }

    @Subscribe
    public void onTokensBought(TokensBoughtEvent event) {
        if (pendingTokens == 0) {
            return;
        }
        getSupportFragmentManager().popBackStack();
        addFragmentWithAnimation(BuyTokensConfirmFragment.newInstance(pendingTokens));
        pendingTokens = 0;
        AccountApi.fetchCashOutHistory(this);
    }

    @Subscribe
    public void onBuyTokensError(BuyTokensErrorEvent event) {
        if (pendingTokens == 0) {
            return;
        }
        pendingTokens = 0;
        Snackbar.make(findViewById(R.id.fragment_container), event.getMessage(), Snackbar.LENGTH_LONG).show();
    }

    public void startEmailVerification(View view) {
        startActivity(new Intent(this, VerifyEmailActivity.class));
    }

    public void startPhoneVerification(View view) {
        startActivity(new Intent(this, ConfirmAccountActivity.class));
    }

    /**
     * The survey page closes itself when it is done; the state is reloaded on return.
     */
    public void startSurveyView(View view) {
        startActivity(WebViewActivity.createIntent(this, "mobile/survey", getString(R.string.cashout_survey_title)));
    }
}
