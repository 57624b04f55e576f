package de.welsarex.epostapp.features.letterdetails;

/**
 * The two checks of a list diff: the same item, and the same contents.
 */
public interface ItemFilter {
    boolean hasSameContents(Object item);

    boolean isSameItem(Object item);
}
