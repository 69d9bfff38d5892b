/*
 * Shows every stored receipt in a pull-to-refresh list under one fixed header row, and keeps that
 * list current from event-bus messages. The list is filled once from ReceiptStore in onCreateView.
 * receiptsById indexes the same Receipt objects by ID, so change and delete events can find and
 * patch them. Resuming or swiping asks ReceiptServiceLauncher for a full sync, and ReceiptService
 * posts ReceiptServiceUpdateEvent when that sync ends, which stops the spinner. Registration in
 * onCreateView is undone in onDestroyView, so events arrive only while a view exists.
 */
package com.fenlevo.receiptlottery.receipts;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.squareup.otto.Subscribe;
import com.fenlevo.EventBus;
import com.fenlevo.events.ReceiptServiceUpdateEvent;
import com.fenlevo.events.IntValue;
import com.fenlevo.receipts.Receipt;
import com.fenlevo.receipts.ReceiptStore;
import com.fenlevo.receiptlottery.R;
import com.fenlevo.receiptlottery.TrackedFragment;
import com.fenlevo.service.ReceiptServiceLauncher;

import java.util.List;

public class ReceiptListFragment extends TrackedFragment
        implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener{

    public static ReceiptListFragment newInstance() {
        return new ReceiptListFragment();
    }

    private ListView listView;
    private ReceiptAdapter receiptAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;

    private ReceiptStore receiptStore = null;

    /**
     * Maps each receipt ID to the very object the adapter holds; copying into that object in place
     * is what lets an update show without reinserting it. 160 is only the starting capacity.
     */
    private final SparseArray<Receipt> receiptsById = new SparseArray<>(160);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_receipt_list, container, false);
        listView = (ListView) root.findViewById(android.R.id.list);
        swipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_container);

        receiptStore = ReceiptStore.getInstance();
        List<Receipt> allReceipts;
        allReceipts = receiptStore.getAllReceipts();

        receiptAdapter = new ReceiptAdapter(getActivity(), allReceipts);

        listView.setHeaderDividersEnabled(false);
        // The header takes list position 0, so an adapter index is the list position minus
        // getHeaderViewsCount(); onItemClick relies on this.
        listView.addHeaderView(inflater.inflate(R.layout.receipt_list_queuedreceipt, listView, false));
        listView.setAdapter(receiptAdapter);
        listView.setOnItemClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);

        // Set refresh progress bar colors
        swipeRefreshLayout.setColorSchemeResources(R.color.rl_blue, R.color.blue_mid, R.color.blue_pale, R.color.rl_blue);

        // If the view is rebuilt, put replaces each entry with the newly loaded object, so the map
        // follows the new adapter's items.
        for (Receipt receipt : allReceipts) {
            receiptsById.put(receipt.getId(), receipt);
        }

        // Must pair with the unregister in onDestroyView; the handlers use receiptAdapter and
        // swipeRefreshLayout, which exist only after this method has set them.
        EventBus.register(this);

        return root;
    }

    @Override
    public void onDestroyView() {
        EventBus.unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // fetch any new or updated receipts since our last refresh
        ReceiptServiceLauncher.startSyncAll(getActivity());

        // refresh the list
        receiptAdapter.notifyDataSetChanged();
    }

    @Override
    protected String getScreenName() {
        return "ReceiptListFragment";
    }

    @Override
    public void onRefresh() {
        // Runs when the user swipes down; the spinner keeps showing until onReceiptServiceUpdate
        // clears it.
        ReceiptServiceLauncher.startSyncAll(getActivity());
    }

    @Subscribe
    public void onReceiptChange(Receipt receipt) {
        Receipt existing = receiptsById.get(receipt.getId());
        if (existing == null) {
            // Prepend unknown receipts to the list
            receiptsById.put(receipt.getId(), receipt);
            // A new receipt goes to adapter index 0, the first row under the header.
            receiptAdapter.insert(receipt, 0);
        } else {
            // A known receipt is updated in place and keeps its list position.
            existing.copyFrom(receipt);
        }

        receiptAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onReceiptDeleted(IntValue deletedId) {
        // The event carries only the ID; an ID not in the map changes nothing but still triggers a
        // redraw.
        Receipt receipt = receiptsById.get(deletedId.getValue());
        if (receipt != null) {
            receiptsById.remove(deletedId.getValue());
            receiptAdapter.remove(receipt);
        }

        receiptAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onReceiptServiceUpdate(ReceiptServiceUpdateEvent event) {
        // ReceiptService posts this after every full-sync response, success or not, so the spinner
        // stops once the request answers.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The header row gives a negative index, so clicks on it are ignored. Example: with one
        // header, position 3 opens adapter item 2.
        if (position - listView.getHeaderViewsCount() >= 0) {
            Receipt current = receiptAdapter.getItem(position - listView.getHeaderViewsCount());
            openReceipt(current.getId());
        }
    }

    public void openReceipt(int receiptId) {
        getActivity().startActivity(DetailedReceiptActivity.createIntent(getActivity(), receiptId));
    }
}
