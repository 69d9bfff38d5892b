/*
 * Connects the end of the ticket's flip animation to the server. When the animation finishes, it
 * submits the scratcher-complete request. The start and repeat callbacks do nothing.
 */
package com.fenlevo.receiptlottery.scratcher;

import android.view.animation.Animation;

import com.fenlevo.api.ScratcherApi;

class AnimationEndListener implements Animation.AnimationListener {

    final ScratcherTicketFragment fragment;

    AnimationEndListener(ScratcherTicketFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {}

    @Override
    public void onAnimationEnd(Animation animation) {
        ScratcherApi.submitScratcherComplete();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}
}
