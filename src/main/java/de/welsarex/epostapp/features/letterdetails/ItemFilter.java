package de.welsarex.epostapp.features.letterdetails;

/**
 * The two checks are separate. Nothing here forces accepts to be the negation of rejects.
 */
public interface ItemFilter {
    boolean rejects(Object item);

    boolean accepts(Object item);
}
