package com.fenlevo.receiptlottery.playlottery;

import java.util.ArrayList;

/**
 * Indexes arrive as strings and are stored as Integers in selection order; a non-numeric string
 * throws NumberFormatException.
 */
public class TicketSelection {
    private final ArrayList<Integer> selected = new ArrayList<>();
    /**
     * A value of -1 means no primary or secondary is set.
     */
    private int primary = -1;
    private int secondary = -1;

    // Checks if tile at index in tiles is selected/unselected and acts accordingly
    public void toggle(String index) {
        if (isSelected(index)) {
            deselect(index);
        } else {
            select(index);
        }
    }

    public boolean isSelected(String index) {
        return selected.contains(Integer.valueOf(index));
    }

    // Given its index, mark tile as selected
    public void select(String index) {
        // No duplicate check is done here; toggle avoids adding an index twice.
        selected.add(Integer.valueOf(index));
    }

    public void deselect(String index) {
        // Precondition: the index must be selected. Otherwise indexOf returns -1 and remove
        // throws.
        selected.remove(selected.indexOf(Integer.valueOf(index)));
    }

    public int getPrimary() {
        return primary;
    }

    public void setPrimary(int primary) {
        this.primary = primary;
    }

    public void clearPrimary() {
        primary = -1;
    }

    public void setSecondary(int secondary) {
        this.secondary = secondary;
    }

    public void clearSecondary() {
        secondary = -1;
    }

    public void clear() {
        // The primary is kept; only the selected list and the secondary are reset.
        selected.clear();
        clearSecondary();
    }

    public int getSecondary() {
        return secondary;
    }

    /**
     * Return size of selected list
     * @return size of selected list
     */
    public int size() {
        return selected.size();
    }

    /**
     * Return item at index in selected list
     * @param index of item
     * @return item at index
     */
    public int getSelected(int index) {
        return selected.get(index);
    }
}
