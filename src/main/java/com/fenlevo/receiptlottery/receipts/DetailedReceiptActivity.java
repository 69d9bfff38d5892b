/*
 * Shows one receipt, found by the numeric id at the end of the intent's data URI, and swaps in one
 * fragment for failed receipts and another for valid ones. While resumed it listens on the event
 * bus and asks the receipt service to sync this receipt. An update for the same id replaces the
 * held receipt and rebuilds the fragment. The listener classes in this package read its
 * package-visible fields: the delete confirmation uses receiptId and receiptStore, and the image
 * click reads receipt.
 */
package com.fenlevo.receiptlottery.receipts;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.fenlevo.EventBus;
import com.fenlevo.receiptlottery.BaseActivity;
import com.fenlevo.receiptlottery.R;
import com.fenlevo.receiptlottery.WebViewActivity;
import com.fenlevo.receipts.Receipt;
import com.fenlevo.receipts.ReceiptStore;
import com.fenlevo.service.ReceiptServiceLauncher;
import com.fenlevo.service.ReceiptUris;

import java.util.Locale;

public class DetailedReceiptActivity extends BaseActivity implements ReportErrorListener {

    /**
     * These are set in onCreate and read directly by the delete and image listeners.
     */
    ReceiptStore receiptStore = null;
    int receiptId;
    Receipt receipt;

    private final View.OnClickListener deleteListener = new DeleteClickListener(this);

    private final View.OnClickListener imageListener = new ImageClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_detailed_receipt);
        setupToolbar();

        receiptStore = ReceiptStore.getInstance();
        // createIntent puts the id into the data URI, so parseId returns it as a long, which is
        // cast back to int.
        receiptId = (int)ContentUris.parseId(getIntent().getData());

        // The receipt must be loaded before updateContent and the title, because both read it.
        receipt = receiptStore.getReceiptById(receiptId);

        updateContent();
        setActionBarTitle(receipt.getStatusText(getApplicationContext()));

        findViewById(R.id.delete_receipt).setOnClickListener(deleteListener);
        findViewById(R.id.receipt_image).setOnClickListener(imageListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The activity registers on resume and unregisters on pause, so receipt updates arrive
        // only while the screen is in front.
        EventBus.register(this);
        ReceiptServiceLauncher.startSync(this, receiptId);
    }

    @Override
    protected void onPause() {
        EventBus.unregister(this);
        super.onPause();
    }

    @com.squareup.otto.Subscribe
    public void onReceiptUpdate(Receipt newReceipt) {
        // Updates for other receipts are ignored, and the action bar title is not refreshed here.
        if (newReceipt.getId() == receiptId) {
            receipt = newReceipt;
            updateContent();
        }
    }

    @Override
    protected String getScreenName() {
        return "DetailedReceiptActivity";
    }

    private void updateContent() {
        if (receipt.isFailed()) {
            replaceFragment(InvalidReceiptFragment.newInstance());
        } else {
            replaceFragment(ValidReceiptFragment.newInstance());
        }
    }

    public Receipt getReceipt(){
        return receipt;
    }

    public static Intent createIntent(Context context, int receiptId) {
        return new Intent(context, DetailedReceiptActivity.class)
                .setData(ReceiptUris.receiptUri(receiptId))
                .setAction(Intent.ACTION_VIEW);
    }

    final void showDeleteConfirmation() {
        AlertDialog.Builder confirmation = new AlertDialog.Builder(this);
        confirmation.setMessage(getString(R.string.receipt_delete_confirm));
        // The positive button, labelled archive, runs the full delete through
        // DeleteConfirmListener.
        confirmation.setPositiveButton(R.string.archive, new DeleteConfirmListener(this));
        confirmation.setNegativeButton(R.string.cancel, new CancelDeleteListener(this));
        confirmation.create().show();
    }

    @Override
    public void openErrorReport() {
        // For receipt id 42 the path is "mobile/receipt/42/incorrect"; Locale.US keeps the digits
        // in ASCII.
        startActivity(WebViewActivity.createIntent(this, String.format(Locale.US, "mobile/receipt/%d/incorrect", receipt.getId()), getString(R.string.report_an_error), WebViewActivity.WebViewOption.DISABLE_BACK_HISTORY));
    }
}
