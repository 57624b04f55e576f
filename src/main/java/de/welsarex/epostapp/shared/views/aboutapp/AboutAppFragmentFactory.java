/*
 * Returns a new about fragment, built without arguments, on each call.
 */
package de.welsarex.epostapp.shared.views.aboutapp;

public class AboutAppFragmentFactory
{
    public AboutAppBaseFragment createFragment()
    {
        return AboutAppFragment.builder().build();
    }
}
