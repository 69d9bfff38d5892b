/*
 * Settings screen. onCreate attaches a prebuilt listener object to each row and sets the push
 * toggle and version label. The email text is refreshed from UserPrefs on creation and on each
 * UserEvent received between onStart and onStop. openWebPage, openWebPageForResult,
 * openPlayStoreToRate and confirmLogout are package-visible helpers for opening pages, rating the
 * app and confirming logout. A page opened with request code 159 triggers a TrackingCache fetch
 * when it returns.
 */
package com.fenlevo.receiptlottery;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.fenlevo.EventBus;
import com.fenlevo.api.TrackingCache;
import com.fenlevo.events.UserEvent;
import com.fenlevo.receipts.UserPrefs;
import com.localytics.android.Localytics;

public class SettingsActivity extends BaseActivity {

    /**
     * Static, so one instance is shared by every SettingsActivity. Unlike the listeners below, it
     * is constructed without an activity.
     */
    public static OnClickListener gcmClickListener = new ToggleSelectedListener();

    /**
     * These listeners are created once per activity instance, before onCreate runs, and each is
     * given this activity.
     */
    private final OnClickListener changeEmailListener = new ChangeEmailClickListener( this );
    private final OnClickListener changePasswordListener = new ChangePassClickListener( this );
    private final OnClickListener rateListener = new RateUsClickListener( this );
    private final OnClickListener sweepRulesListener = new SweepsRulesClickListener( this );
    private final OnClickListener termsListener = new TermsClickListener( this );
    private final OnClickListener privacyListener = new PrivacyClickListener( this );
    private final OnClickListener logoutListener = new SettingsLogoutClickListener( this );
    private TextView emailView;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.activity_settings );
        setupToolbar();

        emailView = (TextView) findViewById( R.id.email );
        showEmail();

        findViewById( R.id.change_email ).setOnClickListener( changeEmailListener );
        findViewById( R.id.change_password ).setOnClickListener( changePasswordListener );
        findViewById( R.id.rate_rl ).setOnClickListener( rateListener );
        findViewById( R.id.sweep_rules ).setOnClickListener( sweepRulesListener );
        findViewById( R.id.terms_conditions ).setOnClickListener( termsListener );
        findViewById( R.id.privacy_policy ).setOnClickListener( privacyListener );
        findViewById( R.id.logout ).setOnClickListener( logoutListener );

        TextView selectedToggle = (TextView) findViewById( R.id.gcm_setting );
        // Selected means push is enabled, the inverse of isPushDisabled.
        selectedToggle.setSelected( !UserPrefs.getInstance().isPushDisabled() );
        selectedToggle.setOnClickListener( gcmClickListener );

        ( (TextView) findViewById( R.id.app_version ) ).setText( "v2.0.2" );

        Localytics.tagScreen( getScreenName() );
    }

    @Override
    protected void onStart() {
        // Paired with the unregister in onStop, so UserEvents refresh the email only while the
        // activity is started.
        EventBus.register( this );
        super.onStart();
    }

    @Override
    protected void onStop() {
        EventBus.unregister( this );
        super.onStop();
    }

    @Override
    protected String getScreenName() {
        return "SettingsActivity";
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data );
        // Only this request code triggers the fetch. Other request codes are ignored, and so is
        // the result code.
        if( requestCode == 159 ) {
            // refresh once the web page opened for a result has closed
            TrackingCache.getInstance().fetch();
        }
    }

    @com.squareup.otto.Subscribe
    public void onUserSuccessAPI( UserEvent e ) {
        showEmail();
    }

    /**
     * Only refreshes the email text. It also runs after every UserEvent.
     */
    private void showEmail() {
        // Shows whatever email UserPrefs holds when this runs.
        emailView.setText( UserPrefs.getInstance().getEmail() );
    }

    void openWebPage( String url, String title ) {
        // -1 is not positive, so openWebPageForResult falls back to a plain startActivity and no
        // result comes back.
        openWebPageForResult( url, title, -1 );
    }

    final void openWebPageForResult( String url, String title, int requestCode ) {
        Intent intent = WebViewActivity.createIntent( this, url, title,
                WebViewActivity.WebViewOption.DISABLE_BACK_HISTORY );
        // Zero or negative means no result is wanted. For example, openWebPage passes -1 and gets
        // startActivity, while a caller passing 159 gets a result in onActivityResult.
        if( requestCode <= 0 ) {
            startActivity( intent );
        } else {
            startActivityForResult( intent, requestCode );
        }
    }

    final void openPlayStoreToRate() {
        // open Google Play to rate the app
        String appPackageName = getApplicationContext().getPackageName();
        // The market: scheme needs a store app to handle it. If none does,
        // ActivityNotFoundException sends the same package id to the store web page instead.
        try {
            startActivity( new Intent( Intent.ACTION_VIEW,
                    Uri.parse( "market://details?id=" + appPackageName ) ) );
        } catch( ActivityNotFoundException anfe ) {
            startActivity( new Intent( Intent.ACTION_VIEW,
                    Uri.parse( "http://play.google.com/store/apps/details?id=" + appPackageName ) ) );
        }
    }

    final void confirmLogout() {
        // Only builds and shows the confirmation. Logging out happens in LogoutDialogListener when
        // OK is pressed.
        AlertDialog.Builder alert = new AlertDialog.Builder( this );
        alert.setMessage( getString( R.string.logout_confirm_message ) );
        alert.setPositiveButton( R.string.ok, new LogoutDialogListener( this ) );
        alert.setNegativeButton( R.string.cancel, new NoOpDialogListener( this ) );
        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

}
