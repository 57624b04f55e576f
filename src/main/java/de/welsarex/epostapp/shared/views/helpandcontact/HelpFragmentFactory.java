/*
 * Returns a new help fragment, built without arguments, on every call.
 */
package de.welsarex.epostapp.shared.views.helpandcontact;

public class HelpFragmentFactory
{
    public HelpBaseFragment createFragment()
    {
        return HelpFragment.builder().build();
    }
}
