package com.fenlevo.receiptlottery;

import android.os.Bundle;

/**
 * Explains the scratcher once, before the first card. Any tap on the screen closes it.
 */
public class GameScratcherFirstUseInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_scratcher_first_use_info);

        findViewById(R.id.first_use_info_container).setOnClickListener(new FirstUseInfoDismissListener(this));
    }

    @Override
    protected String getScreenName() {
        return "GameScratcherFirstUseInfoActivity";
    }
}
