/*
 * Runs sign-in and sign-up inside one activity. onCreate picks the first fragment. The fragment
 * callbacks then swap forms in R.id.container and pass credentials to Login, and the outcome comes
 * back as a ProfileEvent or an AppErrorEvent on the event bus. On success, authMethod decides the
 * path. A registration is tracked and launches Home plus the walkthrough, while a login is tracked
 * and launches Home alone; either way the activity then finishes. A location grant only sets
 * permissionRequested, and onResume later performs the swap away from the rationale.
 */
package com.fenlevo.receiptlottery;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.fiksu.asotracking.FiksuTrackingManager;
import com.fenlevo.EventBus;
import com.fenlevo.analytics.Analytics;
import com.fenlevo.api.AdId;
import com.fenlevo.api.Login;
import com.fenlevo.events.AppErrorEvent;
import com.fenlevo.events.ProfileEvent;
import com.fenlevo.utils.AndroidUtils;
import com.fenlevo.utils.KeyboardUtils;
import com.fenlevo.network.ErrorToast;
import com.fenlevo.network.ForceUpgradeDialog;
import com.fenlevo.network.MaintenanceDialog;
import com.fenlevo.service.ReceiptServiceLauncher;
import com.tune.Tune;

import java.util.List;

/**
 * Hosts the pre-login flow in R.id.container. It shows the location rationale first when fine
 * location is not granted, then the login choice, then the register or login form. authMethod
 * records the chosen path so the success handler can tell a registration from a login; it is kept
 * across recreation.
 */
public class LoginActivity extends BaseActivity implements RegisterLoginFragment.RegisterLoginListener,
        SelectLoginFragment.AuthTypeListener {

    /**
     * Used both to add the rationale fragment and to find it again in onStart and
     * onRequestPermissionsResult, so all three uses must share this exact tag.
     */
    private static final String LOCATION_FRAGMENT_TAG = "location_rationale";
    /**
     * Compared against authMethod. A caller of onAuthTypeSelected must pass exactly this string
     * for success to count as a registration and to upload the second registration event.
     */
    private static final String FB_AUTH_METHOD = "FB Auth";
    /**
     * Equals the literal that startRegister passes, which is what makes an email sign-up count as
     * a registration in isRegistration.
     */
    private static final String EMAIL_SIGN_UP_METHOD = "Email Sign Up";
    /**
     * Bundle key under which authMethod survives recreation.
     */
    private static final String AUTH_METHOD_KEY = "auth_method";

    /**
     * Null until onAuthTypeSelected runs. isRegistration and trackRegistration call equals on it,
     * so it needs a value before a ProfileEvent arrives.
     */
    private String authMethod;
    /**
     * Set when the grant arrives while the rationale is still shown. onResume consumes it, so the
     * fragment swap runs at most once per grant.
     */
    private boolean permissionRequested = false;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        // Runs on every creation, including recreation, before the layout and any fragment exist.
        FacebookSdk.sdkInitialize( getApplicationContext() );
        AdId.fetchAdIdInBackground();

        setContentView( R.layout.activity_login );
        // Fragments are added only on first creation. After recreation the fragment manager
        // restores the current one, and adding again would stack a second fragment in the
        // container.
        if( savedInstanceState == null ) {
            // Without fine location the tagged rationale goes first, so later lookups can detect
            // it. Otherwise the login choice is shown directly.
            if( ContextCompat.checkSelfPermission( this, Manifest.permission.ACCESS_FINE_LOCATION )
                    != PackageManager.PERMISSION_GRANTED ) {
                getSupportFragmentManager()
                        .beginTransaction()
                        .add( R.id.container, LocationRationaleFragment.newInstance(), LOCATION_FRAGMENT_TAG )
                        .commit();
            } else {
                getSupportFragmentManager()
                        .beginTransaction()
                        .add( R.id.container, SelectLoginFragment.newInstance() )
                        .commit();
            }
        } else {
            // Recovers the chosen path so a success event after rotation still branches correctly.
            authMethod = savedInstanceState.getString( AUTH_METHOD_KEY );
        }
        // Registered here and unregistered in onDestroy, so API results are received even while
        // the activity is stopped.
        EventBus.register( this );
    }

    @Override
    protected void onSaveInstanceState( Bundle outState ) {
        super.onSaveInstanceState( outState );
        outState.putString( AUTH_METHOD_KEY, authMethod );
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The permission is requested directly only when no rationale fragment is present. While
        // the rationale is shown, startLoginIfPermissionGranted makes the request instead.
        if( getSupportFragmentManager().findFragmentByTag( LOCATION_FRAGMENT_TAG ) == null ) {
            requestPermission( Manifest.permission.ACCESS_FINE_LOCATION );
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The fragment change is done here rather than in the permission callback. The flag is
        // cleared before the call so later resumes do not repeat the swap.
        if( permissionRequested ) {
            permissionRequested = false;
            startLoginIfPermissionGranted( null );
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.unregister( this );
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // A visible Facebook sign-up session is ended before the default Back handling leaves the
        // screen. onCancel also comes through here.
        logOutFacebookSignUp();
        super.onBackPressed();
    }

    @Override
    protected String getScreenName() {
        return "LoginActivity";
    }

    @Override
    public void onRequestPermissionsResult( int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults ) {
        super.onRequestPermissionsResult( requestCode, permissions, grantResults );
        // Only the first entry is checked. A denial or an empty result (an interrupted request)
        // leaves the rationale on screen with the flag unset.
        if ( grantResults.length > 0
                && grantResults[ 0 ] == PackageManager.PERMISSION_GRANTED
                && permissions[ 0 ].equals( Manifest.permission.ACCESS_FINE_LOCATION ) ) {
            // Only when the rationale is still present. Otherwise no swap is needed.
            if( getSupportFragmentManager().findFragmentByTag( LOCATION_FRAGMENT_TAG ) != null ) {
                permissionRequested = true;
            }
        }
    }

    /**
     * Replaces the container with the login choice once checkOrRequestPermission reports the
     * grant. No back-stack entry is added, so Back cannot return to the rationale. The view
     * argument is not read, which lets onResume pass null.
     */
    public void startLoginIfPermissionGranted( View view ) {
        if( checkOrRequestPermission( Manifest.permission.ACCESS_FINE_LOCATION ) ) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations( R.anim.enter_from_right, R.anim.exit_to_left, 0, 0 )
                    .replace( R.id.container, SelectLoginFragment.newInstance() )
                    .commit();
        }
    }

    /**
     * login tells RegisterLoginFragment which form to show. The transaction goes on the back
     * stack, so Back returns to the choice screen using the reverse animations.
     */
    private void showAuthFragment( boolean login ) {
        Fragment fragment = RegisterLoginFragment.newInstance( login );
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations( R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left,
                R.anim.exit_to_right );
        ft.replace( R.id.container, fragment );
        ft.addToBackStack( null );
        ft.commit();
    }

    /**
     * Show register page.
     */
    public void startRegister( View v ) {
        // The form is shown first and the type recorded second. The string must match
        // EMAIL_SIGN_UP_METHOD for a later success to take the registration branch.
        showAuthFragment( false );
        onAuthTypeSelected( "Email Sign Up" );
    }

    /**
     * Show login page.
     */
    public void startLogin( View v ) {
        // "Email Login" matches neither registration constant, so a later success takes the login
        // branch.
        showAuthFragment( true );
        onAuthTypeSelected( "Email Login" );
    }

    /**
     * Show the requested form.
     */
    @Override
    public void onForgotPassword( String registerField ) {
        // registerField is handed unchanged to the new fragment. The transaction is stacked like
        // the auth forms, so Back returns to the form it came from.
        ForgotPasswordFragment formFragment = ForgotPasswordFragment.newInstance( registerField );
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations( R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left,
                R.anim.exit_to_right );
        ft.replace( R.id.container, formFragment );
        ft.addToBackStack( null );
        ft.commit();
    }

    @Override
    public void onCancel() {
        // Routed through onBackPressed so cancelling also ends a visible Facebook sign-up session
        // before the back stack is popped.
        onBackPressed();
    }

    @Override
    public void onAuthTypeSelected( String authType ) {
        authMethod = authType;
    }

    @Override
    public void onLogin( String email, String password ) {
        Login.logIn( this, email, password );
    }

    @Override
    public void onSignUp( String email, String firstName, String lastName, String referralCode ) {
        Login.register( this, email, firstName, lastName, referralCode );
    }

    private void logOutFacebookSignUp() {
        // Scans every fragment the manager holds, skipping null slots in the list. logOut runs
        // once for each visible FacebookSignUpFragment.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for( Fragment f : fragments ) {
            if( f != null && f.isVisible() && f instanceof FacebookSignUpFragment ) {
                LoginManager.getInstance().logOut();
            }
        }
    }

    private void trackRegistration() {
        Tune.getInstance().measureEvent( "registration" );
        FiksuTrackingManager.uploadRegistration( this,
                FiksuTrackingManager.RegistrationEvent.EVENT1 );
        // EVENT1 is uploaded for every registration. EVENT2 is added only when the path was
        // FB_AUTH_METHOD.
        if( authMethod.equals( FB_AUTH_METHOD ) ) {
            FiksuTrackingManager.uploadRegistration( this,
                    FiksuTrackingManager.RegistrationEvent.EVENT2 );
        }
    }

    private void trackLogin() {
        Tune.getInstance().measureEvent( "login" );
    }

    private boolean isRegistration() {
        // Example: "Email Sign Up" or "FB Auth" gives true, while "Email Login" gives false.
        return authMethod.equals( EMAIL_SIGN_UP_METHOD ) || authMethod.equals( FB_AUTH_METHOD );
    }

    @com.squareup.otto.Subscribe
    public void onSuccessAPI( ProfileEvent event ) {
        KeyboardUtils.hideKeyboard( this );
        // The tag and the sync start are shared by both branches and run before the branch is
        // chosen.
        Analytics.tagAuthSuccess( authMethod );
        ReceiptServiceLauncher.startSyncAll( getApplicationContext() );
        if( isRegistration() ) {
            trackRegistration();
            AndroidUtils.startActivities(this, new Intent[] {new Intent(this, HomeActivity.class),new Intent(this,WalkThroughActivity.class)});
        } else {
            trackLogin();
            startActivity( new Intent( this, HomeActivity.class ) );
        }
        // Finishing removes the login screen, so Back from the next screen does not return here.
        finish();
    }

    @com.squareup.otto.Subscribe
    public void onErrorAPI( AppErrorEvent event ) {
        // Three known error types map to fixed string resources, and app-detection errors open
        // DualUserExceptionActivity. Anything else shows the event message as given.
        if( event.getErrorType().equals( "InvalidPassword" ) ) {
            Toast.makeText( this, getString( R.string.invalid_password ), Toast.LENGTH_LONG ).show();
        } else if( event.getErrorType().equals( "PasswordRequired" ) ) {
            Toast.makeText( this, getString( R.string.account_exists ), Toast.LENGTH_LONG ).show();
        } else if( event.getErrorType().equals( "InvalidReferralCode" ) ) {
            Toast.makeText( this, R.string.invalid_referral_code, Toast.LENGTH_SHORT ).show();
        } else if( event.isAppDetectionError() ) {
            startDualUserException( event );
        } else {
            Toast.makeText( this, event.getMessage(), Toast.LENGTH_LONG ).show();
        }
    }

    @com.squareup.otto.Subscribe
    public void onError403Event( ErrorToast error ) {
        error.showError403Toast( this );
    }

    @com.squareup.otto.Subscribe
    @Override
    public void onForceUpgradeEvent( ForceUpgradeDialog error ) {
        // Re-declared with Subscribe on this class so the bus routes ForceUpgradeDialog events
        // here; the handling itself stays in BaseActivity.
        super.onForceUpgradeEvent( error );
    }

    @com.squareup.otto.Subscribe
    @Override
    public void onMaintenanceEvent( MaintenanceDialog error ) {
        super.onMaintenanceEvent( error );
    }

    private void startDualUserException( AppErrorEvent event ) {
        Intent intent = new Intent( this, DualUserExceptionActivity.class );
        // The sample and partner checks are exclusive. If neither is set, the activity opens with
        // no extra and nothing is tagged. Each extra key doubles as the analytics tag.
        if( event.isSampleApp() ) {
            intent.putExtra( "Receipt Hog", true );
            Analytics.tagAuthAppDetection( "Receipt Hog" );
        } else if( event.isPartnerApp() ) {
            intent.putExtra( "Shoparoo", true );
            Analytics.tagAuthAppDetection( "Shoparoo" );
        }
        startActivity( intent );
    }

    private void openWebPage( String url, CharSequence text ) {
        // The clicked label's text becomes the page title, with back history disabled inside the
        // web view.
        Intent intent = WebViewActivity.createIntent( this, url, text.toString(),
                WebViewActivity.WebViewOption.DISABLE_BACK_HISTORY );
        startActivity( intent );
    }

    public void showTerms( View view ) {
        // The clicked view is cast to TextView, so only a TextView can be wired to this handler.
        TextView termsView = (TextView) view;
        openWebPage( "mobile/terms", termsView.getText() );
    }

    public void showPrivacy( View view ) {
        TextView privacyTextView = (TextView) view;
        openWebPage( "mobile/privacy", privacyTextView.getText() );
    }

}
