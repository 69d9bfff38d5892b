// Stand-in for the Fiksu SDK: not the real SDK. Nothing is tracked or sent.
package com.fiksu.asotracking;

import android.app.Application;
import android.content.Context;

public class FiksuTrackingManager {
    public enum RegistrationEvent { EVENT1, EVENT2 }

    public enum PurchaseEvent { EVENT1, EVENT2 }

    public static void initialize(Application application) {
    }

    public static void setClientId(Context context, String clientId) {
    }

    public static void uploadRegistration(Context context, RegistrationEvent event) {
    }

    public static void uploadPurchase(Context context, PurchaseEvent event, double price, String currency) {
    }
}
