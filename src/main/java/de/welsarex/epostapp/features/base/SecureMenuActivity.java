/*
 * Base activity that sets a secure window flag unless mock mode is configured, and inflates an
 * options menu when a subclass passes a non-zero menu resource.
 */
package de.welsarex.epostapp.features.base;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;

import de.welsarex.epostapp.config.ConfigManager;
import de.welsarex.epostapp.features.base.injection.InjectableActivity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class SecureMenuActivity extends InjectableActivity {
    private final int menuResId;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // This runs after super.onCreate, so injection in InjectableActivity has already happened;
        // in mock mode the flag stays off.
        if (!ConfigManager.getInstance((Context) this).isMockEnabled()) {
            // FLAG_SECURE: keeps the screen out of screenshots and screen recordings
            getWindow().setFlags(8192, 8192);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Intrinsics.checkParameterIsNotNull(menu, "menu");
        // A resource id of 0 means nothing is inflated, and the menu holds only what super adds.
        if (this.menuResId != 0) {
            getMenuInflater().inflate(this.menuResId, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    public SecureMenuActivity(int menuResId) {
        this.menuResId = menuResId;
    }

    public SecureMenuActivity(int menuResId, int defaultsMask, DefaultConstructorMarker marker) {
        // Bit 0 of defaultsMask selects the default 0 and ignores menuResId; the no-argument
        // constructor passes mask 1, so it gets no menu.
        this((defaultsMask & 1) != 0 ? 0 : menuResId);
    }

    public SecureMenuActivity() {
        this(0, 1, null);
    }
}
