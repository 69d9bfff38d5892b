/*
 * Shows the empty receipt list layout. The list screen uses it when no receipts are stored and
 * none are queued for upload. It holds no state; newInstance only builds it, and getScreenName
 * supplies its name to TrackedFragment.
 */
package com.fenlevo.receiptlottery.receipts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenlevo.receiptlottery.R;
import com.fenlevo.receiptlottery.TrackedFragment;

public class EmptyReceiptListFragment extends TrackedFragment {

    public static EmptyReceiptListFragment newInstance(){
        EmptyReceiptListFragment frag = new EmptyReceiptListFragment();
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_empty_receipt_list, container, false);
    }

    @Override
    protected String getScreenName() {
        return "EmptyReceiptListFragment";
    }
}
