package com.fenlevo.receiptlottery;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.fenlevo.EventBus;
import com.fenlevo.api.TrackingCache;
import com.fenlevo.network.ErrorToast;
import com.fenlevo.network.ForceUpgradeDialog;
import com.fenlevo.network.MaintenanceDialog;
import com.fenlevo.receiptlottery.archivedlottery.ArchivedGamesWinnersActivity;
import com.fenlevo.receiptlottery.cashout.CashoutActivity;
import com.fenlevo.receiptlottery.prizeinfo.PrizeInfoActivity;
import com.fenlevo.receiptlottery.receipts.ReceiptListActivity;
import com.fenlevo.receipts.UserPrefs;
import com.squareup.otto.Subscribe;
import com.talvato.android.quinoa.lib.Sense360;

/**
 * The signed-in home: HomeScreen in the fragment container and the navigation drawer beside it.
 * The drawer's items come here through onOptionsItemSelected. Settings is opened for a result, and
 * RESULT_OK from it means log out.
 */
public class HomeActivity extends BaseActivity implements HomeScreen.HomeListener {

    private static final int SETTINGS_REQUEST = 196;

    private DrawerLayout drawerLayout;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_home );
        setupToolbar();

        drawerLayout = (DrawerLayout) findViewById( R.id.drawer_layout );
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle( this, drawerLayout,
                (Toolbar) findViewById( R.id.action_bar ), R.string.open_drawer, R.string.close_drawer );
        drawerLayout.addDrawerListener( drawerToggle );
        drawerToggle.syncState();

        if( savedInstanceState == null ) {
            showFragmentWithTag( HomeScreen.newInstance(), "home_screen" );
        }
        EventBus.register( this );
        Sense360.start( this, UserPrefs.getInstance().getEmail() );
    }

    @Override
    protected void onDestroy() {
        EventBus.unregister( this );
        super.onDestroy();
    }

    @Override
    protected String getScreenName() {
        return "HomeActivity";
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {
        switch( item.getItemId() ) {
            case R.id.nav_receipts:
                startActivity( new Intent( this, ReceiptListActivity.class ) );
                break;
            case R.id.nav_games:
                playLottery();
                break;
            case R.id.nav_cashout:
                startActivity( new Intent( this, CashoutActivity.class ) );
                break;
            case R.id.nav_activity:
                onNotifications();
                break;
            case R.id.nav_prize_info:
                onPrizeInfo();
                break;
            case R.id.nav_past_drawings:
                onPastTickets();
                break;
            case R.id.nav_invite:
                startActivity( new Intent( this, ShareActivity.class ) );
                break;
            case R.id.nav_earn:
                startActivity( WebViewActivity.createIntent( this, "mobile/earn", getString( R.string.bonus_nav ) ) );
                break;
            case R.id.nav_settings:
                startActivityForResult( new Intent( this, SettingsActivity.class ), SETTINGS_REQUEST );
                break;
            default:
                return super.onOptionsItemSelected( item );
        }
        drawerLayout.closeDrawers();
        return true;
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data );
        if( requestCode == 194 && resultCode == RESULT_OK ) {
            clearReceiptsAndReset();
        } else if( requestCode == 195 ) {
            startReceiptCapture( null );
        } else if( requestCode == SETTINGS_REQUEST && resultCode == RESULT_OK ) {
            logout();
        }
    }

    /**
     * Clears the stored receipts, the upload queue, the device id and the user, then returns to
     * the login screen.
     */
    private void logout() {
        Sense360.stop( this );
        TrackingCache.clearUserData();
        startActivity( new Intent( this, LoginActivity.class ) );
        finish();
    }

    @Override
    public void openSurvey( String url ) {
        Intent intent = url.contains( "://" )
                ? WebViewActivity.createIntent( this, url, null, WebViewActivity.WebViewOption.ADD_FULL_URL )
                : WebViewActivity.createIntent( this, url, null );
        startActivity( intent );
    }

    @Override
    public void openCamera() {
        startReceiptCapture( "Home" );
    }

    @Override
    public void playLottery() {
        startActivity( new Intent( this, GameActivity.class ) );
    }

    @Override
    public void onPrizeInfo() {
        startActivity( new Intent( this, PrizeInfoActivity.class ) );
    }

    @Override
    public void onPastTickets() {
        startActivity( new Intent( this, ArchivedGamesWinnersActivity.class ) );
    }

    @Override
    public void onNotifications() {
        startActivity( new Intent( this, NotificationsActivity.class ) );
    }

    @Subscribe
    public void onError403Event( ErrorToast error ) {
        error.showError403Toast( this );
    }

    @Subscribe
    @Override
    public void onForceUpgradeEvent( ForceUpgradeDialog error ) {
        super.onForceUpgradeEvent( error );
    }

    @Subscribe
    @Override
    public void onMaintenanceEvent( MaintenanceDialog error ) {
        super.onMaintenanceEvent( error );
    }
}
