/*
 * Shows one archived drawing. It reads "lottery_id" from the launching intent, passes it to a new
 * ArchivedTicketsFragment, and wires the info button to PastPrizesClickListener, which reads
 * lotteryId when clicked.
 */
package com.fenlevo.receiptlottery.archivedlottery;

import android.os.Bundle;
import android.view.View;

import com.fenlevo.receiptlottery.BaseActivity;
import com.fenlevo.receiptlottery.R;

public class ArchivedTicketsActivity extends BaseActivity {

    /**
     * Package-private so that PastPrizesClickListener can read it; it is set in onCreate before
     * any click can happen.
     */
    int lotteryId;
    private final View.OnClickListener infoListener = new PastPrizesClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_archived_lottery);
        setupToolbar();

        // getInt returns 0 if the extras lack "lottery_id".
        lotteryId = getIntent().getExtras().getInt("lottery_id");
        replaceFragment(ArchivedTicketsFragment.newInstance(lotteryId));

        findViewById(R.id.info_btn).setOnClickListener(infoListener);
    }

    @Override
    protected String getScreenName() {
        return "ArchivedTicketsActivity";
    }
}
