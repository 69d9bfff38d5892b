/*
 * Number-picking screen: a grid of 49 cells drawn by NumberAdapter, with taps handled by
 * NumberClickListener, quick pick by RandomPickClickListener and Next by NextClickListener. The
 * activity's TicketSelection holds the chosen numbers, while each TicketNumber holds how its cell
 * is drawn, so the two must be changed together. A quick pick writes seven numbers to the ticket
 * at once, then animates the cells through handler-delayed runnables. updateControls keeps the
 * title and the Next button in step with the ticket.
 */
package com.fenlevo.receiptlottery.playlottery;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.fenlevo.receiptlottery.R;
import com.fenlevo.receiptlottery.TrackedFragment;

import java.util.ArrayList;
import java.util.Random;

public class PlayLotteryFragment extends TrackedFragment {

    /**
     * Static, so the last quick pick is shared by every instance. The methods below read exactly
     * seven entries from it.
     */
    private static ArrayList<Integer> pickedNumbers = new ArrayList<Integer>();

    private GridView numberGrid;
	private TextView titleView;
	private Button nextButton;

	/**
	 * One cell per number, with number n at index n-1. It is also the adapter's backing list, so
	 * state changes show after notifyDataSetChanged.
	 */
	ArrayList<TicketNumber> numbers = new ArrayList<TicketNumber>();

    Button randomPickButton;

	/**
	 * Bound to the looper of the thread that constructs the fragment; the delayed highlight
	 * runnables run there.
	 */
	private final Handler handler = new Handler();

    View overlay;

    TicketSelection ticketDraft;
    NumberAdapter numberAdapter;

    private final View.OnClickListener nextClickListener = new NextClickListener(this);
    private final AdapterView.OnItemClickListener numberClickListener = new NumberClickListener(this);
    private final View.OnClickListener randomClickListener = new RandomPickClickListener(this);

    public static PlayLotteryFragment newInstance() {
        return new PlayLotteryFragment();
  	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_play_lottery, container, false);

		numberGrid = (GridView) v.findViewById(R.id.gridview);

		titleView = (TextView) v.findViewById(R.id.title);
		nextButton = (Button) v.findViewById(R.id.next_btn);
		randomPickButton = (Button) v.findViewById(R.id.random_pick_btn);
		randomPickButton.setOnClickListener(randomClickListener);
		
		overlay = v.findViewById(R.id.ui_overlay);
		
		for (int i = 1; i < 50; i++) {
			numbers.add(new TicketNumber(i));
		}

		ticketDraft = ((PlayLotteryActivity)getActivity()).getTicketSelection();

		numberAdapter = new NumberAdapter(getActivity());

		numberGrid.setAdapter(numberAdapter);
		numberGrid.setOnItemClickListener(numberClickListener);

		return v;
	}
	
	@Override
    protected String getScreenName() {
		return "PlayLotteryFragment";
    }		
	
	/**
	 * Draws seven distinct numbers from 1 to 49: nextInt(49) gives 0 to 48, plus one. A number
	 * already in the list is redrawn until it is new.
	 */
	final void pickRandomNumbers() {
		pickedNumbers.clear();
		Random randy = new Random();
		for (int i = 0; i < 7; i++) {
			int num = randy.nextInt(49) + 1;
			if (i == 0) {
				pickedNumbers.add(num);
			} else {
				while(pickedNumbers.contains(num)) {
					num = randy.nextInt(49) + 1;
				}
				pickedNumbers.add(num);
			}
		}
	}
	
	/**
	 * The last drawn number, at index 6, is also set as the ticket's secondary, the mega number.
	 */
	final void showPickedNumbers() {
		for (int i = 0; i < 7; i++) {
			final int number = pickedNumbers.get(i);
			ticketDraft.select(Integer.toString(number));
			if (i == 6) {
				ticketDraft.setSecondary(number);
			}
		}
	}
	
	/**
	 * Clears every cell, then schedules one HighlightRunnable per picked number at 200 ms plus 200
	 * ms times its draw position, so the cells light up in draw order from 200 to 1400 ms. The
	 * seventh also gets FinishPickRunnable at 1400 ms, posted after its highlight.
	 */
	final void highlightPickedNumbers() {
		for (int i = 0; i < 49; i++) {
			final TicketNumber item = numbers.get(i);
			item.setChosen(false);
			item.setWinning(false);
			for (int j = 0; j < 7; j++) {
				if (item.getNumber() == pickedNumbers.get(j)) {
					final Runnable runnable = new HighlightRunnable(this,item);
					handler.postDelayed(runnable, 200 + (200 * j));
					if (j == 6) {
						final Runnable finishRunnable = new FinishPickRunnable(this,item);
						handler.postDelayed(finishRunnable, 200 + (200 * j));
					}
				}
			}			
		}
	}
	
	// true when the seventh number has been picked but no mega number is set yet
	final boolean canPickMore(TicketSelection ticket) {
		if (ticket.size() == 7) {
			if (ticket.getSecondary() > 0) {
				return false;
			} else {
				return true;
			}
		} else {
			return false;
		}
	}
	
	/**
	 * Seven numbers asks for a multiplier, six without a secondary asks for the mega number, and
	 * anything else asks for six numbers. Next gets its listener only at seven numbers; otherwise
	 * the listener is removed so taps do nothing.
	 */
	final void updateControls(TicketSelection ticket) {
		if (ticket.size() == 7) {
			titleView.setText(getString(R.string.select_multiplier_lower));
		} else if (ticket.size() == 6 && ticket.getSecondary() <= 0) {
			titleView.setText(getString(R.string.select_mega_number));
		} else {
			titleView.setText(getString(R.string.select_six_numbers));
		}
		if (ticket.size() == 7) {
			nextButton.setBackgroundColor(getResources().getColor(R.color.rl_blue));
			nextButton.setTextColor(getResources().getColor(android.R.color.white));
			nextButton.setOnClickListener(nextClickListener);
		} else {
			nextButton.setBackgroundColor(getResources().getColor(R.color.gray_text));
			nextButton.setTextColor(getResources().getColor(R.color.disabled));
			nextButton.setOnClickListener(null);
		}
	}	
	
	/**
	 * Drawing state of one cell: chosen means the number is in the ticket, and winning marks the
	 * mega number.
	 */
	class TicketNumber {
		private int number;
		private boolean winning = false;
		private boolean chosen = false;

		public TicketNumber(int number) {
			this.number = number;
		}

		public boolean isWinning() {
			return winning;
		}

		public void setWinning(boolean winning) {
			this.winning = winning;
		}

		public boolean isChosen() {
			return chosen;
		}

		public void setChosen(boolean chosen) {
			this.chosen = chosen;
		}

		public int getNumber() {
			return number;
		}
	}
	
	class NumberAdapter extends ArrayAdapter<TicketNumber> {

	    public NumberAdapter(Context context) {
	        super(context, R.layout.lottery_number, numbers);
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	    	View numberView = super.getView(position, convertView, parent);
	    	final TicketNumber item = getItem(position);

			final int id;
	    	if (item.isChosen() && item.isWinning()) {
	    		id = R.drawable.red_circle;
	    	} else if (item.isChosen()) {
	    		id = R.drawable.gray_circle;
	    	} else {
	    		id = R.drawable.ring_gray_stroke;
	    	}
			numberView.setBackgroundDrawable(getResources().getDrawable(id));
			((TextView)numberView).setText(Integer.toString(item.getNumber()));
	    	return numberView;
	    }
	}	
}
