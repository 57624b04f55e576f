/*
 * Builds a Navigator bound to one Context. The static create method calls the private constructor,
 * and the constructor fills the inherited toaster, config and context fields from that context, so
 * the methods that read them have them set.
 */
package de.welsarex.epostapp.shared.views;

import android.content.Context;

import de.welsarex.epostapp.config.ConfigManager;
import de.welsarex.epostapp.tools.MainThreadToaster;

public final class ContextNavigator extends Navigator {
    private Context context_;

    private ContextNavigator(Context context_) {
        this.context_ = context_;
        initialize();
    }

    public static ContextNavigator create(Context context) {
        return new ContextNavigator(context);
    }

    private void initialize() {
        this.toaster = MainThreadToaster.create(this.context_);
        this.config = ConfigManager.getInstance(this.context_);
        this.context = this.context_;
    }
}
