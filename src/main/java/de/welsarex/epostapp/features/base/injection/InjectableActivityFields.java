/*
 * Static setters that assign InjectableActivity's two package-private fragment injector fields
 * from outside the class; they do no checks, so a null is stored as given and replaces any earlier
 * value.
 */
package de.welsarex.epostapp.features.base.injection;

import androidx.fragment.app.Fragment;

import dagger.android.DispatchingAndroidInjector;

public final class InjectableActivityFields {
    public static void setSupportFragmentInjector(InjectableActivity injectableActivity, DispatchingAndroidInjector<Fragment> dispatchingAndroidInjector) {
        injectableActivity.supportFragmentInjector = dispatchingAndroidInjector;
    }

    public static void setFragmentInjector(InjectableActivity injectableActivity, DispatchingAndroidInjector<android.app.Fragment> dispatchingAndroidInjector) {
        injectableActivity.fragmentInjector = dispatchingAndroidInjector;
    }
}
