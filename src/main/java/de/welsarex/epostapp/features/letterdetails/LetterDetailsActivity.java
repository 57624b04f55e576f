/*
 * Screen that hosts the letter details layout under a toolbar with an up arrow and a fixed title.
 * On tablets held in landscape it triggers back navigation right after creation.
 */
package de.welsarex.epostapp.features.letterdetails;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import de.welsarex.epostapp.R;
import de.welsarex.epostapp.features.base.SecureMenuActivity;
import de.welsarex.epostapp.filetypes.ContextUtilsKt;

public final class LetterDetailsActivity extends SecureMenuActivity {

    public LetterDetailsActivity() {
        super(0, 1, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_letter_details);
        setSupportActionBar((Toolbar)findViewById(R.id.toolbar));

        // getSupportActionBar is read after setSupportActionBar, so it returns the toolbar that
        // was just installed.
        ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled( true);
        actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setTitle( R.string.fragment_item_letter__name);

        // Hardware acceleration is requested for the window only on API 24 (N) and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
            );
        }

        // On tablets in landscape this screen is left again right after opening.
        if (ContextUtilsKt.isTabletInLandscape((Context) this)) {
            // Handler() binds to the current thread's looper, here the main thread, so the back
            // press runs 2 ms later, after onCreate has returned.
            new Handler().postDelayed(new Runnable() {
                @Override public final void run() { LetterDetailsActivity.this.onBackPressed();}
            }, 2L);
        }
    }
}
