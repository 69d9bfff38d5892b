package com.fenlevo.receiptlottery;

import android.os.Bundle;
import android.widget.TextView;

/**
 * Shown when the server finds this account or device tied to another rewards app. The extra's key
 * names that app; without one a general message shows. The button goes back to the login screen.
 */
public class DualUserExceptionActivity extends BaseActivity {

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_dual_user_exception );

        String appName = null;
        Bundle extras = getIntent().getExtras();
        if( extras != null ) {
            for( String key : extras.keySet() ) {
                if( extras.getBoolean( key, false ) ) {
                    appName = key;
                }
            }
        }
        TextView messageView = (TextView) findViewById( R.id.dual_user_message );
        if( appName != null ) {
            messageView.setText( getString( R.string.dual_user_app_message, appName ) );
        } else {
            messageView.setText( R.string.dual_user_message );
        }
    }

    @Override
    protected String getScreenName() {
        return "DualUserExceptionActivity";
    }
}
