package com.brametro.melon.mvc;

/**
 * Item type returned by EditModeAdapter.getSelectedItems once it is selected.
 */
public interface Selectable {
    /**
     * Check item selection state.
     */
    public boolean isSelected();

    /**
     * Mark the item selection state.
     */
    public void setSelected(boolean bSelect);
}
