/*
 * Shows the how-to-play tutorial, with a start button only when asked for. A click on that button
 * reaches onStartClicked through StartClickListener. onStartClicked either warns that the user has
 * too few tokens or asks the host PlayLotteryActivity to swap in the game fragment.
 */
package com.fenlevo.receiptlottery.playlottery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.fenlevo.receipts.UserPrefs;
import com.fenlevo.receiptlottery.R;
import com.fenlevo.receiptlottery.TrackedFragment;

public class LotteryTutorialFragment extends TrackedFragment {
    private final View.OnClickListener startListener = new StartClickListener(this);

    public static LotteryTutorialFragment newInstance(boolean showStartBtn) {
        LotteryTutorialFragment fragment = new LotteryTutorialFragment();

        Bundle args = new Bundle();
        args.putBoolean("show_start_btn", showStartBtn);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lottery_tutorial, container, false);
        boolean showStartButton = getArguments().getBoolean("show_start_btn");

        // The listener is attached even when the button is hidden; the show_start_btn argument
        // changes only its visibility, and GONE also removes it from the layout.
        view.findViewById(R.id.start_btn).setOnClickListener(startListener);
        view.findViewById(R.id.start_btn).setVisibility(showStartButton ? View.VISIBLE : View.GONE);

        return view;
    }

    @Override
    protected String getScreenName() {
        return "LotteryTutorialFragment";
    }

    final void onStartClicked() {
        // Playing needs a balance of at least one ticket's cost. With a cost of 5, a balance of 4
        // shows the toast and a balance of 5 starts the game.
        if (UserPrefs.getInstance().getCreditBalance() < UserPrefs.getInstance().getLotteryTicketCost()) {
            Toast.makeText(getActivity(), getString(R.string.out_of_tokens), Toast.LENGTH_LONG).show();
        } else {
            ((PlayLotteryActivity) getActivity()).replaceFragment(PlayLotteryFragment.newInstance());
        }
    }
}
