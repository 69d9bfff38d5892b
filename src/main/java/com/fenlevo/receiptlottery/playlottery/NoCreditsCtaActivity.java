/*
 * Tells the user they are out of tokens, with the middle part of the body text highlighted in
 * white. Closes with RESULT_OK when the user picks the camera action.
 */
package com.fenlevo.receiptlottery.playlottery;

import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import com.fenlevo.utils.SpanUtils;
import com.fenlevo.receiptlottery.BaseActivity;
import com.fenlevo.receiptlottery.R;

public class NoCreditsCtaActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_credits_cta);

        SpannableString ctaBody = SpanUtils.buildHighlightedText(android.R.color.white,
                getString(R.string.no_tokens_cta_body_prefix),
                getString(R.string.no_tokens_cta_body_highlight),
                getString(R.string.no_tokens_cta_body_suffix));
        ((TextView) findViewById(R.id.cta_body)).setText(ctaBody);
    }

    /**
     * A public method that takes a View matches what a layout onClick attribute calls. The
     * RESULT_OK code tells the starting activity that the camera was chosen.
     */
    public void openCamera(View view) {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected String getScreenName() {
        return "NoCreditsCtaActivity";
    }
}
