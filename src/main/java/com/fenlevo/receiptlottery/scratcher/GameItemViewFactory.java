package com.fenlevo.receiptlottery.scratcher;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

/**
 * Custom {@see ViewSwitcher.ViewFactory} that is responsible for creating the
 * views for each game item container. Used by {@see GameItemViewHolder}
 */
class GameItemViewFactory implements ViewSwitcher.ViewFactory {

    final ScratcherGameAdapter.GameItemViewHolder holder;
    final View view;

    GameItemViewFactory(ScratcherGameAdapter.GameItemViewHolder holder, View view) {
        this.holder = holder;
        this.view = view;
    }

    /**
     * The switcher calls this for each of its child views. MATCH_PARENT FrameLayout params fill
     * the switcher, and FIT_CENTER keeps the icon's aspect ratio.
     */
    @Override
    public View makeView() {

        ImageView iconView = new ImageView(view.getContext());
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iconView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        return iconView;
    }
}
