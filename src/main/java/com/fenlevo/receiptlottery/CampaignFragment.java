/*
 * Displays one campaign, given as JSON, as a tappable snippet rendered from HTML. newInstance
 * stores the JSON as a string argument. onCreateView parses it back into the campaign field and
 * renders its snippet. A tap through CampaignClickListener opens a dialog with the headline and
 * the HTML body. The click listener reads the campaign field, so that field is filled only once
 * the view has been created.
 */
package com.fenlevo.receiptlottery;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlevo.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class CampaignFragment extends Fragment {
    JSONObject campaign;

    private final View.OnClickListener clickListener = new CampaignClickListener(this);

    /**
     * Creates a fragment for the given campaign.
     */
    public static CampaignFragment newInstance(JSONObject json) {
        CampaignFragment fragment = new CampaignFragment();
        Bundle args = new Bundle();
        args.putString("json_object", json.toString());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = (TextView) inflater.inflate(R.layout.fragment_campaign, container, false);
        view.setOnClickListener(clickListener);
        try {
            // The JSON is carried as a string because a Bundle has no putter for JSONObject. It is
            // parsed again every time the view is created.
            campaign = new JSONObject(getArguments().getString("json_object"));
            view.setText(Html.fromHtml(campaign.getString("snippet")));
        } catch (JSONException e) {
            AppLogger.logException(e);
        }
        return view;
    }

    final void showCampaignDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle(campaign.optString("headline"))
                .setMessage(Html.fromHtml(campaign.optString("body")))
                .setPositiveButton(R.string.okay, new DismissDialogListener(this))
                .show();
    }
}
