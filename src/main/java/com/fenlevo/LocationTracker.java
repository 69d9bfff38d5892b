package com.fenlevo;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Keeps the newest location fix for the receipt upload. start() asks for one fresh fix and takes
 * the last known one meanwhile; without the location permission it keeps what it has.
 */
public class LocationTracker implements LocationListener {

    private static LocationTracker instance;

    private Location lastLocation;

    public static synchronized LocationTracker getInstance() {
        if( instance == null ) {
            instance = new LocationTracker();
        }
        return instance;
    }

    public void start() {
        LocationManager manager = (LocationManager) AppContext.getContext().getSystemService( Context.LOCATION_SERVICE );
        if( manager == null ) {
            return;
        }
        try {
            for( String provider : manager.getProviders( true ) ) {
                onLocationChanged( manager.getLastKnownLocation( provider ) );
                manager.requestSingleUpdate( provider, this, Looper.getMainLooper() );
            }
        } catch( SecurityException e ) {
            AppLogger.log( "LocationTracker", e );
        }
    }

    public Location getLastLocation() {
        return lastLocation;
    }

    @Override
    public void onLocationChanged( Location location ) {
        if( location != null && ( lastLocation == null || location.getTime() >= lastLocation.getTime() ) ) {
            lastLocation = location;
        }
    }

    @Override
    public void onStatusChanged( String provider, int status, Bundle extras ) {
    }

    @Override
    public void onProviderEnabled( String provider ) {
    }

    @Override
    public void onProviderDisabled( String provider ) {
    }
}
