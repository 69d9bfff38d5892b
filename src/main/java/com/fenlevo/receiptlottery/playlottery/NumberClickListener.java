/*
 * Handles taps on the number grid, keeping the tapped TicketNumber, the activity's TicketSelection
 * and the cell background in step. The number that completes a seven-number ticket becomes the red
 * mega number, unless a secondary is already set.
 */
package com.fenlevo.receiptlottery.playlottery;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fenlevo.receiptlottery.R;

class NumberClickListener implements AdapterView.OnItemClickListener {
    final PlayLotteryFragment owner;

    NumberClickListener(PlayLotteryFragment owner) {
        super();

        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final PlayLotteryFragment.TicketNumber item = owner.numbers.get(position);

        final TicketSelection ticket = ((PlayLotteryActivity)owner.getActivity()).getTicketSelection();
        final TextView textView = (TextView)view;
        final String value = textView.getText().toString();
        // Once the ticket holds seven numbers, only a chosen number can be tapped off; taps on
        // unchosen numbers are ignored.
        if (ticket.size() != 7 || item.isChosen()) {
            // The ticket changes before the item state does, so canPickMore sees the ticket as
            // this tap left it. For example, with six numbers and no secondary, tapping 12 gives
            // seven numbers and 12 turns red.
            ticket.toggle(value);

            if (item.isChosen()) {
                // Removing the mega number also clears the secondary, so the next number that
                // completes the ticket can take its place.
                if (item.isWinning()){
                    item.setWinning(false);
                    ticket.clearSecondary();
                }

                item.setChosen(false);
                view.setBackgroundDrawable(owner.getResources().getDrawable(R.drawable.ring_gray_stroke));
            } else {
                if (owner.canPickMore(ticket)) {
                    item.setWinning(true);
                    ticket.setSecondary(item.getNumber());
                    view.setBackgroundDrawable(owner.getResources().getDrawable(R.drawable.red_circle));
                } else {
                    view.setBackgroundDrawable(owner.getResources().getDrawable(R.drawable.gray_circle));
                }

                item.setChosen(true);
            }

            owner.updateControls(ticket);
        }
    }
}
