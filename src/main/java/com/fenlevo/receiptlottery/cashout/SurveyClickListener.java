package com.fenlevo.receiptlottery.cashout;

import android.view.View;

/**
 * Opens the survey flow from the snackbar action.
 */
class SurveyClickListener implements View.OnClickListener {

    final CashoutActivity activity;

    SurveyClickListener(final CashoutActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        // Acts only when the activity has a snackbar and it is shown. It is dismissed
        // before the flow starts.
        if (activity.snackbar != null && activity.snackbar.isShown()) {
            activity.snackbar.dismiss();
            activity.startSurveyView(v);
        }
    }

}
