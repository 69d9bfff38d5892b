/*
 * Feeds the scratcher grid, where each position holds an item name. Binding looks up that name's
 * drawable in iconsByName and stores it in a holder whose face starts as a question mark. Touching
 * a holder shows the stored icon once and posts a GamePieceScratchedEvent, which the ticket
 * fragment counts to tell when the board is done. Reveal state lives in each holder, not in the
 * adapter.
 */
package com.fenlevo.receiptlottery.scratcher;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageSwitcher;

import com.fenlevo.EventBus;
import com.fenlevo.events.GamePieceScratchedEvent;
import com.fenlevo.receiptlottery.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScratcherGameAdapter extends RecyclerView.Adapter {

    /**
     * Maps each item name from the ticket grid to its drawable. Ten names are listed.
     */
    static Map<String, Integer> iconsByName = new HashMap<>(6);
    static {
        iconsByName.put("glove",        R.drawable.scratcher1_item1);
        iconsByName.put("sneakers",     R.drawable.scratcher1_item2);
        iconsByName.put("crown",        R.drawable.scratcher1_item3);
        iconsByName.put("sunglasses",   R.drawable.scratcher1_item4);
        iconsByName.put("watch",        R.drawable.scratcher1_item5);
        iconsByName.put("hat",          R.drawable.scratcher1_item6);
        iconsByName.put("dice",         R.drawable.scratcher1_item7);
        iconsByName.put("gem",          R.drawable.scratcher1_item8);
        iconsByName.put("bills",        R.drawable.scratcher1_item9);
        iconsByName.put("bottle",       R.drawable.scratcher1_item10);
    }

    private List<String> items = new ArrayList<>();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns only GameItemViewHolder instances.
        bindItem((GameItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    /**
     * Keeps the caller's list itself rather than a copy. Every entry must be a key of iconsByName
     * for binding to work.
     */
    public ScratcherGameAdapter(List<String> items) {
        this.items = items;
    }

    public GameItemViewHolder newViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.scratcher_game_item, parent, false);
        return new GameItemViewHolder(v);
    }

    public void bindItem(GameItemViewHolder holder, int position) {
        String icon = items.get(position);
        // A name missing from iconsByName gives null, and unboxing it into the int parameter
        // throws NullPointerException. Binding only records the icon, which stays hidden until
        // reveal.
        holder.setIconResId(iconsByName.get(icon));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Custom {@see RecyclerView.ViewHolder} that flips between a "?" placeholder
     * and the actual scratcher item when touched/scratched.
     */
    static class GameItemViewHolder extends RecyclerView.ViewHolder {

        ImageSwitcher iconSwitcher;
        int iconResId;

        public GameItemViewHolder(View itemView) {
            super(itemView);

            iconSwitcher = (ImageSwitcher) itemView.findViewById(R.id.game_item_icon_is);
            // setFactory must run before setImageResource below, because ImageSwitcher loads
            // images into the views that the factory makes.
            iconSwitcher.setFactory(new GameItemViewFactory(this, itemView));
            iconSwitcher.setInAnimation(
                    AnimationUtils.loadAnimation(itemView.getContext(), R.anim.abc_popup_enter));
            iconSwitcher.setOutAnimation(
                    AnimationUtils.loadAnimation(itemView.getContext(), R.anim.abc_popup_exit));

            // Every holder starts on the question-mark face. In this class, the real icon is shown
            // only by reveal.
            iconSwitcher.setImageResource(R.drawable.scratcher_question_mark);
            iconSwitcher.setOnTouchListener(new GameItemTouchListener(this));
        }

        public void setIconResId(int iconResId) {
            this.iconResId = iconResId;
        }

        /**
         * Reveal this item by switching to its icon and removing its touch listener.
         */
        final void reveal() {
            iconSwitcher.setImageResource(iconResId);
            // Removing the touch listener stops later down or move touches from revealing again,
            // so each holder posts one event per reveal.
            iconSwitcher.setOnTouchListener(null);

            // Each reveal posts one GamePieceScratchedEvent. ScratcherTicketFragment.onGamePieceScratched
            // counts these to tell when the ticket is fully scratched.
            EventBus.post(new GamePieceScratchedEvent());
        }
    }
}
