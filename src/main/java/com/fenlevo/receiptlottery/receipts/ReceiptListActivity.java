/*
 * Shows either the receipt list or an empty placeholder. The choice depends on the stored receipt
 * count and on whether parts wait in the upload queue. Each fragment is added under its own tag,
 * and only when no fragment with that tag exists yet. Results from started activities either clear
 * the receipts and redraw (request 194 with OK) or start a new receipt capture (request 195).
 */
package com.fenlevo.receiptlottery.receipts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenlevo.AppContext;
import com.fenlevo.receiptcapture.QueuedReceiptStore;
import com.fenlevo.receiptlottery.BaseActivity;
import com.fenlevo.receiptlottery.R;
import com.fenlevo.receipts.ReceiptStore;

public class ReceiptListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt_list);
        setupToolbar();
        updateContent();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 194 && resultCode == RESULT_OK) {
            clearReceiptsAndReset();
            updateContent();
        } else if (requestCode == 195) {
            startReceiptCapture(null);
        }
    }

    @Override
    protected String getScreenName() {
        return "ReceiptListActivity";
    }

    private void updateContent(){
        // A count of zero or less counts as empty, but queued parts still select the list.
        boolean receiptsEmpty = ReceiptStore.getInstance().count() <= 0;
        boolean isQueued = QueuedReceiptStore.getInstance(AppContext.getAppContext()).hasParts();
        if (receiptsEmpty && !isQueued){
            showEmptyList();
        } else {
            showReceiptList();
        }
    }

    private void showReceiptList(){
        // The tag lookup stops a second copy from being added when updateContent runs again.
        ReceiptListFragment f = (ReceiptListFragment)getSupportFragmentManager().findFragmentByTag("receipt_list_tag");
        if (f == null){
            showFragmentWithTag(ReceiptListFragment.newInstance(), "receipt_list_tag");
        }
    }

    private void showEmptyList(){
        EmptyReceiptListFragment f = (EmptyReceiptListFragment)getSupportFragmentManager().findFragmentByTag("empty_list_tag");
        if (f == null){
            showFragmentWithTag(EmptyReceiptListFragment.newInstance(), "empty_list_tag");
        }
    }

    public void submitReceiptsButton(View view) {
        // The button passes "Receipt List" to startReceiptCapture, whereas the 195 result passes
        // null.
        startReceiptCapture("Receipt List");
    }
}
