/*
 * Home screen that shows the user's balances, the drawing end date, a Sunday results notice, a
 * pager of campaigns, survey cards, rotating pro tips and a prompt shown when no receipts exist.
 * All content is read from UserPrefs and ReceiptStore. onCreateView wires the views and builds
 * every section once, and onResume refreshes the balances and asks DashboardSync to refresh. Each
 * DashboardEvent rebuilds the balances and the campaign-related sections. Navigation goes to the
 * host activity through the HomeListener held in callbacks. Event bus registration spans onCreate
 * to onDestroy, so events are also received while the fragment is stopped.
 */
package com.fenlevo.receiptlottery;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlevo.AppLogger;
import com.fenlevo.EventBus;
import com.fenlevo.api.DashboardSync;
import com.fenlevo.events.DashboardEvent;
import com.fenlevo.receipts.ReceiptStore;
import com.fenlevo.receipts.RewardOffer;
import com.fenlevo.receipts.UserPrefs;
import com.fenlevo.utils.AndroidUtils;
import com.fenlevo.utils.FormatUtils;
import com.fenlevo.widget.CreditScoreboardHeader;
import com.localytics.android.Localytics;
import com.squareup.otto.Subscribe;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeScreen extends TrackedFragment {

    public static HomeScreen newInstance() {
        return new HomeScreen();
    }

    private View homeView;
    /**
     * Set in onAttach; the menu handler and the click listener classes call it directly.
     */
    HomeListener callbacks;
    private View campaignContainer;
    private ViewPager campaignPager;
    private LinearLayout campaignIndicator;
    private LinearLayout surveysContainer;
    private ViewPager proTipsPager;
    private LinearLayout proTipsIndicator;
    View noReceiptsCta;
    private CreditScoreboardHeader scoreboard;
    /**
     * Used only to pick the first pro-tip page shown.
     */
    private Random random = new Random();
    /**
     * Private preferences read by shouldShowNoReceiptsCta; it is package-visible so other classes
     * in the package can reach the same file.
     */
    SharedPreferences prefs;

    /**
     * Each listener is created once per fragment and reused whenever the view is recreated.
     */
    private final View.OnClickListener notificationClickListener = new NotificationClickListener(this);
    private final View.OnClickListener cameraClickListener = new HomeCtaClickListener(this);
    private final View.OnClickListener noReceiptsClickListener = new NoReceiptsCtaClickListener(this);
    private final View.OnClickListener playClickListener = new HomeTabClickListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        prefs = getActivity().getSharedPreferences("HomeFragment.Prefs", Context.MODE_PRIVATE);
        // Paired with the unregister in onDestroy, not with onStart/onStop.
        EventBus.register(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.general_info, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled items return true after logging an analytics event; any other item goes to the
        // superclass.
        switch (item.getItemId()) {
            case R.id.action_prize_info:
                Localytics.tagEvent("Home.CashPrizes.VISITED");
                callbacks.onPrizeInfo();
                break;
            case R.id.action_my_activity:
                Localytics.tagEvent("Home.MyActivity.VISITED");
                callbacks.onNotifications();
                break;
            case R.id.action_lottery_info:
                Localytics.tagEvent("Home.AboutRL.VISITED");
                openWebPage("mobile/explain", getString(R.string.title_about_receipt_lottery));
                break;
            case R.id.action_receipt_info:
                Localytics.tagEvent("Home.ReceiptsInfo.VISITED");
                openWebPage("mobile/which_receipts", getString(R.string.title_which_receipts_count));
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            // The host must implement HomeListener; the rethrow adds the host's description to the
            // exception message.
            callbacks = (HomeListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        homeView = inflater.inflate(R.layout.fragment_home, container, false);
        homeView.findViewById(R.id.camera_icon).setOnClickListener(cameraClickListener);
        homeView.findViewById(R.id.play_lottery_btn).setOnClickListener(playClickListener);
        scoreboard = (CreditScoreboardHeader) homeView.findViewById(R.id.scoreboard);
        scoreboard.setOnClickListener(new HomeScoreboardClickListener(this));
        campaignContainer = homeView.findViewById(R.id.campaign_container);
        campaignPager = (ViewPager) homeView.findViewById(R.id.campaign_view_pager);
        campaignIndicator = (LinearLayout) homeView.findViewById(R.id.campaign_view_pager_indicator);
        surveysContainer = (LinearLayout) homeView.findViewById(R.id.available_surveys);
        proTipsPager = (ViewPager) homeView.findViewById(R.id.pro_tips_view_pager);
        proTipsIndicator = (LinearLayout) homeView.findViewById(R.id.pro_tips_view_pager_indicator);
        noReceiptsCta = homeView.findViewById(R.id.no_receipts_cta);
        noReceiptsCta.setOnClickListener(noReceiptsClickListener);

        // All three read views found above, so they must run after the lookups.
        updateCampaigns();
        setupProTips();
        updateNoReceiptsCta();

        return homeView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows stored balances at once, before any refreshed data arrives.
        updateScoreboard();
        DashboardSync.getInstance().refreshIfStale();
    }

    @Override
    public void onDestroy() {
        EventBus.unregister(this);
        super.onDestroy();
    }

    @Override
    protected String getScreenName() {
        return "HomeFragment";
    }

    @Subscribe
    public void onSuccessAPI(DashboardEvent event) {
        updateScoreboard();
        // Pro tips and the no-receipts prompt are not rebuilt here; they are set only in
        // onCreateView.
        updateCampaigns();
    }

    private void updateScoreboard() {
        int tokenCount = UserPrefs.getInstance().getCreditBalance();
        long coinCount = UserPrefs.getInstance().getCoinBalance();

        scoreboard.setTokenCounter(tokenCount);
        scoreboard.setCoinCounter(coinCount);
    }

    /**
     * The notification, campaigns and surveys sit in the same try as the cutoff parse. A bad
     * cutoff therefore leaves all four sections as they were, and only the exception is logged.
     */
    private void updateCampaigns() {
        try {
            Date drawDate = FormatUtils.parseIsoDate(UserPrefs.getInstance().getDrawingCutoffTime());
            ((TextView) homeView.findViewById(R.id.drawing_end_date)).setText(getString(R.string.lottery_ending_jackpot, FormatUtils.formatDayDate(drawDate)));
            updateNotification();
            setupCampaignPager();
            setupSurveys();
        } catch (ParseException e) {
            AppLogger.logException(e);
        }
    }

    private void setupCampaignPager() {
        JSONArray campaigns = UserPrefs.getInstance().getHomeCampaigns();
        // The array always has at least one slot, so an empty campaign list still gives the
        // adapter one empty page, and the container is hidden below. For example, 0 campaigns give
        // length 1 and 3 campaigns give length 3.
        Fragment[] pagerFragments = new Fragment[campaigns.length() > 1 ? campaigns.length() : 1];
        for (int i = 0; i < campaigns.length(); i++) {
            // Each campaign entry is itself an array, and the campaign object sits at index 1.
            JSONObject jsonObject = campaigns.optJSONArray(i).optJSONObject(1);
            pagerFragments[i] = CampaignFragment.newInstance(jsonObject);
        }
        campaignContainer.setVisibility(campaigns.length() > 0 ? View.VISIBLE : View.GONE);
        IndicatorPagerAdapter pagerAdapter = new IndicatorPagerAdapter(getActivity(), pagerFragments, campaignIndicator, getChildFragmentManager());
        campaignPager.setPageMargin(AndroidUtils.dpToPx(getActivity(), 10));
        campaignPager.setAdapter(pagerAdapter);
        // This runs again on every DashboardEvent, so old page listeners are cleared before the
        // new adapter is added.
        campaignPager.clearOnPageChangeListeners();
        campaignPager.addOnPageChangeListener(pagerAdapter);
    }

    private void setupSurveys() {
        // Old cards are removed first because this runs on every sync; without it, cards would
        // pile up.
        surveysContainer.removeAllViews();
        JSONArray availableSurveys = UserPrefs.getInstance().getAvailableSurveys();
        if (availableSurveys.length() > 0) {
            List<RewardOffer> surveys = RewardOffer.parseList(availableSurveys);
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            for (RewardOffer survey : surveys) {
                CardView surveyCard = (CardView) layoutInflater.inflate(R.layout.home_survey_card ,surveysContainer, false);
                // Shows the reward amount with the lowercased currency name.
                String reward = getString(R.string.survey_card_reward, survey.getReward(), survey.getCurrency().toLowerCase());
                String url = survey.getUrl();

                ((TextView) surveyCard.findViewById(R.id.reward)).setText(reward);
                ((ImageView) surveyCard.findViewById(R.id.currency_image)).setImageResource(currencyIconFor(survey.getCurrency()));
                surveyCard.setOnClickListener(new SurveyCardClickListener(this, url));
                surveysContainer.addView(surveyCard);
            }
            surveysContainer.setVisibility(View.VISIBLE);
        } else {
            surveysContainer.setVisibility(View.GONE);
        }
    }

    /**
     * "COINS" maps to the coin icon; any other value, including "TOKENS" and "CREDITS", maps to
     * the token icon. A null currency makes the string switch throw NullPointerException.
     */
    private int currencyIconFor(String currency) {
        final int drawable;
        switch (currency) {
            case "COINS": drawable = R.drawable.currency_coin; break;
            case "TOKENS":
            case "CREDITS":
            default: drawable = R.drawable.currency_token; break;

        }
        return drawable;
    }

    private void setupProTips() {
        String[] proTipMessages = getResources().getStringArray(R.array.pro_tip_messages);
        // Fixed at four pages, so the pro tip string array and ProTipsFragment.tipIcons each need at
        // least four entries.
        Fragment[] fragments = new Fragment[4];
        for ( int i = 0 ; i < fragments.length ; i++ ) {
            fragments[i] = ProTipsFragment.newInstance(ProTipsFragment.tipIcons[i], proTipMessages[i]);
        }
        IndicatorPagerAdapter pagerAdapter = new IndicatorPagerAdapter(getActivity(), fragments, proTipsIndicator, getChildFragmentManager());
        proTipsPager.setAdapter(pagerAdapter);
        proTipsPager.clearOnPageChangeListeners();
        proTipsPager.addOnPageChangeListener(pagerAdapter);
        // nextInt(4) returns 0 to 3, matching the four pages, so the first tip shown varies each
        // time the view is created.
        proTipsPager.setCurrentItem(random.nextInt(4));
    }

    /**
     * The results notice appears only on Sundays, using the device's default calendar, and shows
     * the date one day earlier.
     */
    private void updateNotification() {
        Calendar calendar = Calendar.getInstance();
        int currentDay = calendar.get(Calendar.DAY_OF_WEEK);
        if (currentDay != Calendar.SUNDAY) {
            hideNotification();
        } else {
            // Calendar.add rolls across month boundaries, so a Sunday on the 1st gives the
            // previous month's last day.
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            Date date = calendar.getTime();
            ((TextView) homeView.findViewById(R.id.notification_container)).setText(getString(R.string.see_results, FormatUtils.formatShortDate(date)));
            homeView.findViewById(R.id.notification_container).setVisibility(View.VISIBLE);
            // A click opens past tickets through NotificationClickListener.
            homeView.findViewById(R.id.notification_container).setOnClickListener(notificationClickListener);
        }
    }

    private void hideNotification() {
        homeView.findViewById(R.id.notification_container).setVisibility(View.GONE);
    }

    private void openWebPage(String page, String title) {
        startActivity(WebViewActivity.createIntent(getActivity(), page, title));
    }

    private void updateNoReceiptsCta() {
        int receiptsCount = ReceiptStore.getInstance().count();
        // The prompt shows only when the store holds zero receipts and the preference flag, which
        // defaults to true, is still set.
        if (receiptsCount == 0 && shouldShowNoReceiptsCta()) {
            noReceiptsCta.setVisibility(View.VISIBLE);
        } else {
            noReceiptsCta.setVisibility(View.GONE);
        }
    }

    private boolean shouldShowNoReceiptsCta() {
        return prefs.getBoolean("should_show_no_receipts_cta", true);
    }

    /**
     * Callbacks the host activity must implement; onAttach enforces this with a cast.
     */
    public interface HomeListener {
        void openSurvey(String url);
        void openCamera();
        void playLottery();
        void onPrizeInfo();
        void onPastTickets();
        void onNotifications();
    }
}
