/*
 * One listener tells the tiles apart by view id and edits the fragment's selection flags directly.
 * A click on an affordable tile toggles that tile and clears the other three, so at most one flag
 * remains set. A click on a tile the fragment marks unaffordable only raises an alert and leaves
 * the flags alone. The fragment then redraws every tile from the flags.
 */
package com.fenlevo.receiptlottery.playlottery;

import android.view.View;

import com.fenlevo.receiptlottery.R;

/**
 * Handles clicks on all four multiplier tiles, not only the first.
 */
class MultiplierTileClickListener implements View.OnClickListener {
    /**
     * The listener reads and writes the fragment's package-visible fields, so the fragment's
     * affordable flags must be current before any click.
     */
    final MultiplierFragment fragment;

    MultiplierTileClickListener(MultiplierFragment fragment) {
        super();

        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Below the base cost no multiplier can be chosen at all, so this alert takes priority
        // over the tile-specific one.
        if (fragment.tokens < fragment.baseCost) {
            fragment.showAlert(R.string.ticket_insufficient_funds);
        } else {
            if (v.getId() == R.id.two_x_container) {
                // Example: with 2x selected, a click on an affordable 3x sets threeXSelected and
                // clears twoXSelected. A second click on 3x then clears it too, leaving none
                // selected.
                if (fragment.twoXAffordable) {
                    // Clicking the selected tile deselects it, leaving the ticket with no
                    // multiplier.
                    if (fragment.twoXSelected) {
                        fragment.twoXSelected = false;
                    } else {
                        fragment.twoXSelected = true;
                    }
                    fragment.threeXSelected = false;
                    fragment.fourXSelected = false;
                    fragment.fiveXSelected = false;
                } else {
                    // The flags stay as they were, so an earlier choice survives a click on a tile
                    // that cannot be paid for.
                    fragment.showAlert(R.string.multiplier_insufficient_funds);
                }
            } else if (v.getId() == R.id.three_x_container) {
                if (fragment.threeXAffordable) {
                    if (fragment.threeXSelected) {
                        fragment.threeXSelected = false;
                    } else {
                        fragment.threeXSelected = true;
                    }
                    fragment.twoXSelected = false;
                    fragment.fourXSelected = false;
                    fragment.fiveXSelected = false;
                } else {
                    fragment.showAlert(R.string.multiplier_insufficient_funds);
                }
            } else if (v.getId() == R.id.four_x_container) {
                if (fragment.fourXAffordable) {
                    if (fragment.fourXSelected) {
                        fragment.fourXSelected = false;
                    } else {
                        fragment.fourXSelected = true;
                    }
                    fragment.threeXSelected = false;
                    fragment.twoXSelected = false;
                    fragment.fiveXSelected = false;
                } else {
                    fragment.showAlert(R.string.multiplier_insufficient_funds);
                }
            } else if (v.getId() == R.id.five_x_container) {
                // A view id matching none of the four tiles changes nothing, and only the redraw
                // below runs.
                if (fragment.fiveXAffordable) {
                    if (fragment.fiveXSelected) {
                        fragment.fiveXSelected = false;
                    } else {
                        fragment.fiveXSelected = true;
                    }
                    fragment.threeXSelected = false;
                    fragment.fourXSelected = false;
                    fragment.twoXSelected = false;
                } else {
                    fragment.showAlert(R.string.multiplier_insufficient_funds);
                }
            }
        }

        // Runs even after an alert, so the tiles are always redrawn from the current flags.
        fragment.refreshSelection();
    }
}
