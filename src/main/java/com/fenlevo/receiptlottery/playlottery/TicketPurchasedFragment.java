/*
 * Confirmation screen after a purchase. It fills seven ball labels from the activity's last
 * TicketResult, shows the credit balance from UserPrefs and, when present, the multiplier text. Go
 * home finishes the activity, play again goes through PlayLotteryButtonListener, and the action
 * bar is hidden whenever the fragment resumes.
 */
package com.fenlevo.receiptlottery.playlottery;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlevo.receipts.UserPrefs;
import com.fenlevo.receiptlottery.R;
import com.fenlevo.receiptlottery.TrackedFragment;

public class TicketPurchasedFragment extends TrackedFragment {

    private final View.OnClickListener goHomeClickListener = new GoHomeClickListener(this);
    private final View.OnClickListener playAgainClickListener = new PlayLotteryButtonListener(this);

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_ticket_purchased, container, false);

        v.findViewById(R.id.go_home_btn).setOnClickListener(goHomeClickListener);
        v.findViewById(R.id.play_again_btn).setOnClickListener(playAgainClickListener);

		// Read when the view is built, which is why MultiplierFragment.onSuccessAPI hands the
		// purchased ticket to the activity before replacing itself with this fragment.
		final TicketResult ticket = ((PlayLotteryActivity)getActivity()).getLastTicket();
		((TextView) v.findViewById(R.id.ball_one)).setText(Integer.toString(ticket.getNumberOne()));
		((TextView) v.findViewById(R.id.ball_two)).setText(Integer.toString(ticket.getNumberTwo()));
		((TextView) v.findViewById(R.id.ball_three)).setText(Integer.toString(ticket.getNumberThree()));
		((TextView) v.findViewById(R.id.ball_four)).setText(Integer.toString(ticket.getNumberFour()));
		((TextView) v.findViewById(R.id.ball_five)).setText(Integer.toString(ticket.getNumberFive()));
		((TextView) v.findViewById(R.id.ball_six)).setText(Integer.toString(ticket.getNumberSix()));
		((TextView) v.findViewById(R.id.ball_seven)).setText(Integer.toString(ticket.getNumberSeven()));
		((TextView) v.findViewById(R.id.credits_value)).setText(Integer.toString(UserPrefs.getInstance().getCreditBalance()));

		// getMultiplier returns an empty string when the ticket has no multiplier, and then the
		// label keeps its layout visibility.
		if (!TextUtils.isEmpty(ticket.getMultiplier())) {
			v.findViewById(R.id.multiplier).setVisibility(View.VISIBLE);
			((TextView) v.findViewById(R.id.multiplier)).setText(ticket.getMultiplier());
		}

		return v;
	}
	
	/**
	 * Runs on every resume, so the action bar stays hidden when the user comes back to this
	 * screen.
	 */
	@Override
    public void onResume() {
        super.onResume();
		((PlayLotteryActivity)getActivity()).getSupportActionBar().hide();
    }

	@Override
    protected String getScreenName() {
		return "TicketPurchasedFragment";
    }

  	public static TicketPurchasedFragment newInstance() {
    	return new TicketPurchasedFragment();
  	}

}
