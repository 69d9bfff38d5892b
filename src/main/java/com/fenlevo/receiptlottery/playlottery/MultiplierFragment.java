/*
 * Lets the player add an optional multiplier to the ticket and then buy it. When the view is
 * built, it reads the credit balance, the base ticket cost and up to four multiplier options from
 * UserPrefs, and marks a tile affordable when the balance covers the base cost plus that option's
 * cost. refreshSelection turns the selection flags into a total cost, a primary id on the
 * activity's TicketSelection and the tile colours. Tile taps go through
 * MultiplierTileClickListener and the buy button through BuyClickListener, and both read this
 * fragment's package fields. The fragment listens on EventBus for purchase success and error
 * events.
 */
package com.fenlevo.receiptlottery.playlottery;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlevo.AppLogger;
import com.fenlevo.EventBus;
import com.fenlevo.events.LotteryPurchaseEvent;
import com.fenlevo.events.BaseErrorEvent;
import com.fenlevo.receipts.UserPrefs;
import com.fenlevo.receiptlottery.R;
import com.fenlevo.receiptlottery.TrackedFragment;
import com.fenlevo.widget.SquareFrame;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultiplierFragment extends TrackedFragment {

	private View rootView;
    private SquareFrame twoXContainer;
    private SquareFrame threeXContainer;
    private SquareFrame fourXContainer;
    private SquareFrame fiveXContainer;
    /**
     * Price shown on the buy button: baseCost plus the cost of the selected multiplier. Every
     * refreshSelection call rebuilds it from baseCost.
     */
    private int totalCost;
    /**
     * Options as returned by UserPrefs. Indexes 0 to 3 map to the twoX through fiveX tiles, and
     * applyMultiplier reads cost and ticket_multiplier_id by that index.
     */
    private JSONArray multiplierOptions;
    /**
     * Credit balance, read once when the view is built. It is package-visible so BuyClickListener
     * can compare it with baseCost.
     */
    int tokens;
    int baseCost;

    /**
     * At most one of these is true. MultiplierTileClickListener clears the other three whenever it sets one.
     */
    boolean twoXSelected = false;
    boolean threeXSelected = false;
    boolean fourXSelected = false;
    boolean fiveXSelected = false;

    /**
     * Set by loadMultipliers. An option absent from the list keeps false, so its tile is painted
     * inactive.
     */
    boolean twoXAffordable = false;
    boolean threeXAffordable = false;
    boolean fourXAffordable = false;
    boolean fiveXAffordable = false;

    private final View.OnClickListener containerClickListener = new MultiplierTileClickListener(this);
    private final View.OnClickListener buyClickListener = new BuyClickListener(this);

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so the subscriber methods below receive
		// bus events from onCreate until onDestroy.
		EventBus.register(this);
	}

	public static MultiplierFragment newInstance() {
        return new MultiplierFragment();
  	}

	@Override
    public View onCreateView(
    		final LayoutInflater inflater, 
    		final ViewGroup container, 
    		final Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_multiplier, container, false);

		twoXContainer = (SquareFrame) rootView.findViewById(R.id.two_x_container);
		threeXContainer = (SquareFrame) rootView.findViewById(R.id.three_x_container);
		fourXContainer = (SquareFrame) rootView.findViewById(R.id.four_x_container);
		fiveXContainer = (SquareFrame) rootView.findViewById(R.id.five_x_container);

		twoXContainer.setOnClickListener(containerClickListener);
		threeXContainer.setOnClickListener(containerClickListener);
		fourXContainer.setOnClickListener(containerClickListener);
		fiveXContainer.setOnClickListener(containerClickListener);

        rootView.findViewById(R.id.buy_ticket_btn).setOnClickListener(buyClickListener);

		// Both values are snapshots; a later balance change does not update tokens or the
		// affordability flags.
		tokens = UserPrefs.getInstance().getCreditBalance();
		baseCost = UserPrefs.getInstance().getLotteryTicketCost();

		totalCost = baseCost;

		// Order matters: loadMultipliers must fill multiplierOptions and the affordability flags
		// before refreshSelection paints the tiles and applies a selection.
		loadMultipliers();
		refreshSelection();
		updateLabels();

        return rootView;
    }

	@Override
	public void onDestroy() {
		EventBus.unregister(this);
		super.onDestroy();
	}

	@Override
    protected String getScreenName() {
		return "MultiplierFragment";
    }
	
	/**
	 * Writes totalCost into the buy button and the token balance into the header through format
	 * strings; call it after totalCost changes.
	 */
	private void updateLabels() {
        final TextView buyTicketBtn = (TextView) rootView.findViewById(R.id.buy_ticket_btn);
        buyTicketBtn.setText(getString(R.string.buy_ticket_x_tokens,totalCost));

        final TextView yourTokens = (TextView) rootView.findViewById(R.id.your_tokens);
        yourTokens.setText(getString(R.string.your_tokens_x,tokens));
	}

	/**
	 * Fills the value and cost labels for up to four options and works out each tile's
	 * affordability. Options after index 3 are read but shown nowhere.
	 */
	private void loadMultipliers() {
		try {
			multiplierOptions = UserPrefs.getInstance().getLotteryMultipliers();
			for (int i = 0; i < multiplierOptions.length(); i++) {
				JSONObject obj = multiplierOptions.getJSONObject(i);
				final int cost = obj.getInt("cost");
				final String desc = obj.getString("desc");
				final String costString = getString(R.string.x_num_tokens_cost,cost);
				if (i == 0) {
					((TextView) rootView.findViewById(R.id.two_x_value)).setText(desc);
					((TextView) rootView.findViewById(R.id.two_x_cost)).setText(costString);
					// The balance must cover the base ticket plus the multiplier. With tokens 10
					// and baseCost 4, an option costing 5 needs 9 and is affordable; one costing 7
					// needs 11 and is not.
					twoXAffordable = tokens >= (cost + baseCost);
				} else if (i == 1) {
					((TextView) rootView.findViewById(R.id.three_x_value)).setText(desc);
					((TextView) rootView.findViewById(R.id.three_x_cost)).setText(costString);
					threeXAffordable = tokens >= (cost + baseCost);
				} else if (i == 2) {
					((TextView) rootView.findViewById(R.id.four_x_value)).setText(desc);
					((TextView) rootView.findViewById(R.id.four_x_cost)).setText(costString);
					fourXAffordable = tokens >= (cost + baseCost);
				} else if (i == 3) {
					((TextView) rootView.findViewById(R.id.five_x_value)).setText(desc);
					((TextView) rootView.findViewById(R.id.five_x_cost)).setText(costString);
					fiveXAffordable = tokens >= (cost + baseCost);
				}
			}
		}
		catch (JSONException je) {
			// A malformed option stops the loop. Tiles from that index on keep their layout text
			// and stay unaffordable.
			AppLogger.logException(je);
		}
	}

	/**
	 * Rebuilds the whole multiplier state from the flags, so it can run after any flag change. It
	 * resets the total, clears the ticket's primary, paints each tile active or inactive by
	 * affordability, then applies and highlights the first selected tile in two, three, four, five
	 * order.
	 */
	final void refreshSelection() {
		// Reset before applyMultiplier adds to it; otherwise repeated calls would stack multiplier
		// costs.
		totalCost = baseCost;

		final TicketSelection ticket = ((PlayLotteryActivity)getActivity()).getTicketSelection();
		// Cleared first so that, with no tile selected, the ticket carries no multiplier id.
		ticket.clearPrimary();

		if (twoXAffordable) {
			setTwoXActive();
		} else {
			setTwoXInactive();
		}
		if (threeXAffordable) {
			setThreeXActive();
		} else {
			setThreeXInactive();
		}
		if (fourXAffordable) {
			setFourXActive();
		} else {
			setFourXInactive();
		}
		if (fiveXAffordable) {
			setFiveXActive();
		} else {
			setFiveXInactive();
		}

		// The selected look overrides the paint applied above. With no flag set, totalCost stays
		// at baseCost and no primary is set.
		int multiplierIndex = -1;
		if (twoXSelected) {
			multiplierIndex = 0;
			applyMultiplier(multiplierIndex);
			setTwoXSelected();
		} else if (threeXSelected) {
			multiplierIndex = 1;
			applyMultiplier(multiplierIndex);
			setThreeXSelected();
		} else if (fourXSelected) {
			multiplierIndex = 2;
			applyMultiplier(multiplierIndex);
			setFourXSelected();
		} else if (fiveXSelected) {
			multiplierIndex = 3;
			applyMultiplier(multiplierIndex);
			setFiveXSelected();
		}

		updateLabels();
	}

	/**
	 * Adds option mult's cost to totalCost and stores its ticket_multiplier_id as the ticket's
	 * primary. For example, baseCost 4 with an option costing 3 gives a total of 7.
	 */
	private void applyMultiplier(int mult) {
		try {
			totalCost += multiplierOptions.getJSONObject(mult).getInt("cost");
			// If this id is missing, the exception is logged after the cost was already added, so
			// the total includes the multiplier while the ticket has no primary.
			final int id = multiplierOptions.getJSONObject(mult).getInt("ticket_multiplier_id");

			final TicketSelection ticket = ((PlayLotteryActivity)getActivity()).getTicketSelection();
			ticket.setPrimary(id);
		}
		catch (JSONException je) {
			AppLogger.logException(je);
		}
	}

	/**
	 * Each tile has three looks: active is a coloured ring with matching text, inactive is a gray
	 * ring with gray text, and selected is a filled circle with white text. Every helper sets the
	 * frame background and both labels.
	 */
	private void setTwoXActive() {
    	twoXContainer.setBackgroundDrawable(getResources().getDrawable(R.drawable.ring_blue_stroke));
    	final TextView tv = (TextView) rootView.findViewById(R.id.two_x_value);
    	final TextView tvc = (TextView) rootView.findViewById(R.id.two_x_cost);
    	tv.setTextColor(getResources().getColor(R.color.rl_blue));
    	tvc.setTextColor(getResources().getColor(R.color.rl_blue));
    }

    private void setTwoXInactive() {
    	twoXContainer.setBackgroundDrawable(getResources().getDrawable(R.drawable.ring_gray_stroke));
    	final TextView tv = (TextView) rootView.findViewById(R.id.two_x_value);
		final TextView tvc = (TextView) rootView.findViewById(R.id.two_x_cost);
    	tv.setTextColor(getResources().getColor(R.color.gray_text));
    	tvc.setTextColor(getResources().getColor(R.color.gray_text));
    }

    private void setTwoXSelected() {
    	twoXContainer.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_circle));
    	final TextView tv = (TextView) rootView.findViewById(R.id.two_x_value);
		final TextView tvc = (TextView) rootView.findViewById(R.id.two_x_cost);
    	tv.setTextColor(getResources().getColor(android.R.color.white));
    	tvc.setTextColor(getResources().getColor(android.R.color.white));
    }

    private void setThreeXActive() {
    	threeXContainer.setBackgroundDrawable(getResources().getDrawable(R.drawable.ring_green_stroke));
    	final TextView tv = (TextView) rootView.findViewById(R.id.three_x_value);
    	final TextView tvc = (TextView) rootView.findViewById(R.id.three_x_cost);
    	tv.setTextColor(getResources().getColor(R.color.circle_green));
    	tvc.setTextColor(getResources().getColor(R.color.circle_green));
    }

    private void setThreeXInactive() {
    	threeXContainer.setBackgroundDrawable(getResources().getDrawable(R.drawable.ring_gray_stroke));
    	final TextView tv = (TextView) rootView.findViewById(R.id.three_x_value);
		final TextView tvc = (TextView) rootView.findViewById(R.id.three_x_cost);
    	tv.setTextColor(getResources().getColor(R.color.gray_text));
    	tvc.setTextColor(getResources().getColor(R.color.gray_text));
    }

    private void setThreeXSelected() {
    	threeXContainer.setBackgroundDrawable(getResources().getDrawable(R.drawable.green_circle));
    	final TextView tv = (TextView) rootView.findViewById(R.id.three_x_value);
    	final TextView tvc = (TextView) rootView.findViewById(R.id.three_x_cost);
    	tv.setTextColor(getResources().getColor(android.R.color.white));
    	tvc.setTextColor(getResources().getColor(android.R.color.white));
    }

    private void setFourXActive() {
    	fourXContainer.setBackgroundDrawable(getResources().getDrawable(R.drawable.ring_orange_stroke));
    	final TextView tv = (TextView) rootView.findViewById(R.id.four_x_value);
    	final TextView tvc = (TextView) rootView.findViewById(R.id.four_x_cost);
    	tv.setTextColor(getResources().getColor(R.color.circle_orange));
    	tvc.setTextColor(getResources().getColor(R.color.circle_orange));
    }

    private void setFourXInactive() {
    	fourXContainer.setBackgroundDrawable(getResources().getDrawable(R.drawable.ring_gray_stroke));
    	final TextView tv = (TextView) rootView.findViewById(R.id.four_x_value);
		final TextView tvc = (TextView) rootView.findViewById(R.id.four_x_cost);
    	tv.setTextColor(getResources().getColor(R.color.gray_text));
    	tvc.setTextColor(getResources().getColor(R.color.gray_text));
    }

    private void setFourXSelected() {
    	fourXContainer.setBackgroundDrawable(getResources().getDrawable(R.drawable.orange_circle));
    	final TextView tv = (TextView) rootView.findViewById(R.id.four_x_value);
    	final TextView tvc = (TextView) rootView.findViewById(R.id.four_x_cost);
    	tv.setTextColor(getResources().getColor(android.R.color.white));
    	tvc.setTextColor(getResources().getColor(android.R.color.white));
    }

    private void setFiveXActive() {
    	fiveXContainer.setBackgroundDrawable(getResources().getDrawable(R.drawable.ring_purple_stroke));
    	final TextView tv = (TextView) rootView.findViewById(R.id.five_x_value);
    	final TextView tvc = (TextView) rootView.findViewById(R.id.five_x_cost);
    	tv.setTextColor(getResources().getColor(R.color.circle_purple));
    	tvc.setTextColor(getResources().getColor(R.color.circle_purple));
    }

    private void setFiveXInactive() {
    	fiveXContainer.setBackgroundDrawable(getResources().getDrawable(R.drawable.ring_gray_stroke));
    	final TextView tv = (TextView) rootView.findViewById(R.id.five_x_value);
    	final TextView tvc = (TextView) rootView.findViewById(R.id.five_x_cost);
    	tv.setTextColor(getResources().getColor(R.color.gray_text));
    	tvc.setTextColor(getResources().getColor(R.color.gray_text));
    }

    private void setFiveXSelected() {
    	fiveXContainer.setBackgroundDrawable(getResources().getDrawable(R.drawable.purple_circle));
    	final TextView tv = (TextView) rootView.findViewById(R.id.five_x_value);
    	final TextView tvc = (TextView) rootView.findViewById(R.id.five_x_cost);
    	tv.setTextColor(getResources().getColor(android.R.color.white));
    	tvc.setTextColor(getResources().getColor(android.R.color.white));
    }

    /**
     * Shows a message from a string resource with an OK button that only dismisses the dialog.
     */
    final void showAlert(int idRes) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(idRes)
			.setPositiveButton(android.R.string.ok, new DismissClickListener(this));
		builder.show();
	}

    /**
     * Pulls purchased_ticket from the response and hands it to the activity, then swaps in
     * TicketPurchasedFragment. That fragment reads the activity's last ticket when its view is
     * built, so handlePurchase runs first.
     */
    @com.squareup.otto.Subscribe
    public void onSuccessAPI(LotteryPurchaseEvent e) {
		try {
			JSONObject payload = e.getResponse().getJson();
			JSONObject purchasedTicket = payload.getJSONObject("purchased_ticket");

			((PlayLotteryActivity)getActivity()).handlePurchase(purchasedTicket);
			((PlayLotteryActivity)getActivity()).replaceFragment(TicketPurchasedFragment.newInstance());
		} catch (JSONException e1) {
			// With no purchased_ticket object, the error is only logged and the multiplier screen
			// stays in place.
			AppLogger.logException(e1);
		}
    }

	@com.squareup.otto.Subscribe
	public void onErrorAPI(BaseErrorEvent e) {
    	// Any error event shows its message in a long toast and leaves the screen and the
    	// selection unchanged.
    	final String errMsg = e.getMessage();
    	Toast.makeText(getActivity(), errMsg, Toast.LENGTH_LONG).show();
	}

}
