/*
 * Shows purchasable token packs as a grid that grows to full height, one cell per TokenOption.
 * setData builds a TokenAdapter that fills the cells and also handles their clicks. A click is
 * passed on as token count, cost and affordability to whichever TokenOptionListener was last set.
 * Each cell gets a cost color and a token icon chosen by its position and by whether the pack is
 * affordable.
 */
package com.fenlevo.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenlevo.receiptlottery.R;
import com.fenlevo.receiptlottery.cashout.TokenOption;

import java.util.List;

public class BuyTokensView extends FrameLayout {

    /**
     * Indexed by grid position; both arrays need four entries because getView caps the index at 3.
     */
    private static int[] tokenIconsEnabled  = new int[] {R.drawable.cashout_token_sm, R.drawable.cashout_token_md,
            R.drawable.cashout_token_lg, R.drawable.cashout_token_xlg};

    private static int[] tokenIconsDisabled = new int[] {R.drawable.cashout_token_sm_disabled, R.drawable.cashout_token_md_disabled,
            R.drawable.cashout_token_lg_disabled, R.drawable.cashout_token_xlg_disabled};

    private WrapContentGridView tokenGrid;
    private TokenOptionListener tokenOptionListener;

    public BuyTokensView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.buy_token_view_layout, this, true);
        tokenGrid = (WrapContentGridView) this.findViewById(R.id.token_grid_view);
    }

    public BuyTokensView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.buy_token_view_layout, this, true);
        tokenGrid = (WrapContentGridView) this.findViewById(R.id.token_grid_view);
    }

    public BuyTokensView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.buy_token_view_layout, this, true);
        tokenGrid = (WrapContentGridView) this.findViewById(R.id.token_grid_view);
    }

    public void setData(List<TokenOption>data) {
        // An empty list leaves the grid and any current adapter untouched.
        if (data.size() > 0 ) {
            TokenAdapter tokenAdapter = new TokenAdapter(getContext(), data);
            tokenGrid.setAdapter(tokenAdapter);
            // The adapter is also the click listener, so clicks look up items in the same list the
            // cells show.
            tokenGrid.setOnItemClickListener(tokenAdapter);
        }
    }

    /**
     * Can be called before or after setData; the listener is read at each click.
     */
    public void setTokenOptionClickListener(TokenOptionListener l) {
        this.tokenOptionListener = l;
    }

    private class TokenAdapter extends ArrayAdapter<TokenOption> implements AdapterView.OnItemClickListener {

        private TokenAdapter(Context context, List<TokenOption> data) {
            super(context, R.layout.buy_token_grid_item, data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            //view recycling
            View view;
            TokenViewHolder holder;
            // Only a newly inflated cell runs findViewById, through TokenViewHolder; a recycled
            // cell gets its holder back from the tag.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.buy_token_grid_item, parent, false);
                holder = new TokenViewHolder(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (TokenViewHolder) view.getTag();
            }

            //get the data for the current view
            TokenOption tokenOption = this.getItem(position);

            // Both texts are rewritten on every bind, since a recycled cell still shows the
            // previous item's values.
            holder.tokenCount.setText(getContext().getString(R.string.num_game_tokens, tokenOption.getNumTokens()));
            holder.coinCount.setText(getContext().getString(R.string.num_coins, tokenOption.getCost()));

            if (tokenOption.getCanAfford()) {
                holder.coinCount.setTextColor(ContextCompat.getColor(getContext(), R.color.rl_blue));
                // The icon goes in the bottom compound-drawable slot. Positions past 3 reuse the
                // largest icon, so position 5 gets the extra-large one.
                if (position < 4) {
                    holder.tokenCount.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, tokenIconsEnabled[position]);
                } else {
                    holder.tokenCount.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, tokenIconsEnabled[3]);
                }
            } else {
                // Unaffordable packs get gray cost text and the disabled icon set.
                holder.coinCount.setTextColor(ContextCompat.getColor(getContext(), R.color.gray2));
                if (position < 4) {
                    holder.tokenCount.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, tokenIconsDisabled[position]);
                } else {
                    holder.tokenCount.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, tokenIconsDisabled[3]);
                }
            }

            return view;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // This grid has no header views, so the click position is the adapter index.
            TokenOption tokenOption = this.getItem(position);

            if(tokenOptionListener!=null) {
                tokenOptionListener.onTokenOptionClick(tokenOption.getNumTokens(), tokenOption.getCost(), tokenOption.getCanAfford());
            }
        }

        /**
         * Holds a cell's token-count and cost text views so they are looked up once per inflated
         * cell.
         */
        private class TokenViewHolder {
            public TextView tokenCount;
            public TextView coinCount;

            public TokenViewHolder(View v) {
                tokenCount = (TextView) v.findViewById(R.id.num_tokens);
                coinCount = (TextView) v.findViewById(R.id.cost);
            }
        }
    }

    /**
     * Receives the clicked pack's token count, its cost and whether it is affordable.
     */
    public interface TokenOptionListener {
        void onTokenOptionClick(int numToken, int cost, boolean canAfford);

    }

}
