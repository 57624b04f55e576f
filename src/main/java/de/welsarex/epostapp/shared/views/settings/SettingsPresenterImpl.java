/*
 * Concrete settings presenter whose private constructor, reached only through create, fills each
 * SettingsPresenter dependency field except view from the given Context. Callers still have to
 * call setView before using the view-facing methods.
 */
package de.welsarex.epostapp.shared.views.settings;

import android.content.Context;

import de.welsarex.epostapp.common.setup.SingletonAppPreferences;
import de.welsarex.epostapp.mailbox.business.job.newdocumentscheck.InjectedNewDocumentsCheckScheduler;
import de.welsarex.epostapp.mailbox.views.InjectedLetterNavigator;
import de.welsarex.epostapp.shared.views.ContextNavigator;
import de.welsarex.keygeneration.KeyManagerSingleton;

public final class SettingsPresenterImpl extends SettingsPresenter {

    private Context context23;

    private SettingsPresenterImpl(Context context) {
        this.context23 = context;
        bindDependencies();
    }

    public static SettingsPresenterImpl create(Context context) {
        return new SettingsPresenterImpl(context);

    }

    private void bindDependencies() {

        navigator = InjectedLetterNavigator.create(this.context23);
        stateManager = ContextNavigator.create(this.context23);

        preferences = SingletonAppPreferences.getInstance(context23);
        dialogPresenter = PullMessageIntervalDialogUiThread.create(context23);
        keyGenerator = KeyManagerSingleton.getInstance(context23);
        documentCheck = InjectedNewDocumentsCheckScheduler.getInstance(context23);
        // The base class's context gets the same Context; getTimeIntervalText resolves its label
        // strings through it.
        context = context23;
    }
}
