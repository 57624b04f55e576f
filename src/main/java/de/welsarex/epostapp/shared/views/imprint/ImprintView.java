package de.welsarex.epostapp.shared.views.imprint;

/**
 * This interface declares contract for communication between imprint UI/Fragment and {@link ImprintPresenter}.
 */
public interface ImprintView {

    /**
     * Called directly by ImprintFragment.load and again by ImprintPresenter after validation. The
     * calling thread is not fixed.
     */
    void showText();
}
