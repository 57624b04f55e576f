package de.welsarex.epostapp.features.letterdetails.view;

import de.welsarex.epostapp.features.letterdetails.metadataview.AttachmentListAdapter;

/**
 * Maps the ordinals of {@link AttachmentListAdapter.Orientation} to switch case indices.
 */
public final class LayoutSwitchMap {

    public static final int[] ORIENTATION_SWITCH_MAP = new int[AttachmentListAdapter.Orientation.values().length];

    static {
        // Only HORIZONTAL maps to case 1. Every other orientation keeps the array default 0, and
        // the array is sized from values() so each one has a slot.
        ORIENTATION_SWITCH_MAP[AttachmentListAdapter.Orientation.HORIZONTAL.ordinal()] = 1;
    }
}
