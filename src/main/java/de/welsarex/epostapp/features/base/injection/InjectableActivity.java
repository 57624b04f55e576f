/*
 * Activity base that runs Dagger Android injection before the framework onCreate, so injected
 * fields, including the two fragment injectors, are set before super.onCreate restores any
 * fragments.
 */
package de.welsarex.epostapp.features.base.injection;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import dagger.android.AndroidInjection;
import dagger.android.DispatchingAndroidInjector;

public abstract class InjectableActivity extends AppCompatActivity {
    DispatchingAndroidInjector<Fragment> supportFragmentInjector;

    DispatchingAndroidInjector<android.app.Fragment> fragmentInjector;

    @Override
    protected void onCreate(Bundle bundle) {
        AndroidInjection.inject(this);
        super.onCreate(bundle);
    }
}
