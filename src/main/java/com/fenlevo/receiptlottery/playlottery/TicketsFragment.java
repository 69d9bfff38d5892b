/*
 * Shows the tickets held by the hosting PlayLotteryActivity as a scrolling list, one row per
 * ticket showing seven numbered balls. onCreateView inflates the layout, binds an adapter over the
 * activity's ticket list and attaches the layout's empty view. The adapter recycles rows through a
 * view holder kept in each row's tag, so the seven ball lookups happen only when a row is first
 * inflated.
 */
package com.fenlevo.receiptlottery.playlottery;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlevo.receiptlottery.R;
import com.fenlevo.receiptlottery.TrackedFragment;

import java.util.List;

public class TicketsFragment extends TrackedFragment {

    private ListView ticketList;
    private View emptyView;

    public static TicketsFragment newInstance() {
        return new TicketsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_play_lottery_tickets, container, false);
        ticketList = (ListView) view.findViewById(R.id.list);
        emptyView = view.findViewById(android.R.id.empty);
        // The cast requires the hosting activity to be PlayLotteryActivity, which supplies the
        // tickets shown here.
        ticketList.setAdapter(new TicketAdapter(getActivity(), ((PlayLotteryActivity) getActivity()).getTickets()));
        // ListView hides itself and shows the android.R.id.empty view whenever the adapter reports
        // zero items, so a player with no tickets sees that view instead of a blank list.
        ticketList.setEmptyView(emptyView);
        return view;
    }

    @Override
    protected String getScreenName() {
        return "TicketsFragment";
    }

    private class TicketAdapter extends ArrayAdapter<TicketResult> {

        public TicketAdapter(Context context, List<TicketResult> tickets) {
            super(context, R.layout.purchased_ticket_list_item, tickets);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TicketViewHolder holder;
            // A null convertView means there is no recycled row to reuse, so a row is inflated and
            // its seven TextViews are looked up once and cached in the tag; otherwise the cached
            // holder is taken back out.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.purchased_ticket_list_item, parent, false);
                holder = new TicketViewHolder();
                holder.ballOne = (TextView) convertView.findViewById(R.id.ball_one);
                holder.ballTwo = (TextView) convertView.findViewById(R.id.ball_two);
                holder.ballThree = (TextView) convertView.findViewById(R.id.ball_three);
                holder.ballFour = (TextView) convertView.findViewById(R.id.ball_four);
                holder.ballFive = (TextView) convertView.findViewById(R.id.ball_five);
                holder.ballSix = (TextView) convertView.findViewById(R.id.ball_six);
                holder.ballSeven = (TextView) convertView.findViewById(R.id.ball_seven);
                convertView.setTag(holder);
            } else {
                holder = (TicketViewHolder) convertView.getTag();
            }
            // Every ball is set on every call because a recycled row still shows the previous
            // ticket's numbers; each number is written as plain decimal text.
            TicketResult ticket = getItem(position);
            holder.ballOne.setText(Integer.toString(ticket.getNumberOne()));
            holder.ballTwo.setText(Integer.toString(ticket.getNumberTwo()));
            holder.ballThree.setText(Integer.toString(ticket.getNumberThree()));
            holder.ballFour.setText(Integer.toString(ticket.getNumberFour()));
            holder.ballFive.setText(Integer.toString(ticket.getNumberFive()));
            holder.ballSix.setText(Integer.toString(ticket.getNumberSix()));
            holder.ballSeven.setText(Integer.toString(ticket.getNumberSeven()));
            return convertView;
        }
    }

    /**
     * Holds the seven ball TextViews of one row so findViewById runs only when the row is
     * inflated.
     */
    private static class TicketViewHolder {
        TextView ballOne;
        TextView ballTwo;
        TextView ballThree;
        TextView ballFour;
        TextView ballFive;
        TextView ballSix;
        TextView ballSeven;
    }
}
