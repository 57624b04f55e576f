/*
 * Factory that returns a new ImprintWebFragment on each call.
 */
package de.welsarex.epostapp.shared.views.imprint;

public class ImprintFragmentProvider {

    public ImprintFragment createFragment() {
        return ImprintWebFragment.builder().build();
    }
}
