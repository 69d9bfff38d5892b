/*
 * Holds one survey's URL, fixed when setupSurveys builds its card, and passes it to the host's
 * openSurvey on click.
 */
package com.fenlevo.receiptlottery;

import android.view.View;

class SurveyCardClickListener implements View.OnClickListener {
    final HomeScreen fragment;
    final String url;

    SurveyCardClickListener(HomeScreen fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        fragment.callbacks.openSurvey(url);
    }
}
