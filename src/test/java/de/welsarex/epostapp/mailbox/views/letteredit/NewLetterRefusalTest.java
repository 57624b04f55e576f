package de.welsarex.epostapp.mailbox.views.letteredit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import de.welsarex.epostapp.R;
import de.welsarex.epostapp.ScreenDump;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.StandInServers;

/** A basic-id-level account without the fax right (Ben) is refused the postal letter and the fax, each with its dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NewLetterRefusalTest {

    @BeforeClass
    public static void startServers() {
        StandInServers.start();
    }

    @AfterClass
    public static void stopServers() {
        StandInServers.stop();
    }

    @Test
    public void basicAccountIsRefusedThePostalLetterAndTheFax() throws Exception {
        Activity inbox = ScreenDump.startLoggedIn("ben.keller", "ben-secret");
        inbox.findViewById(R.id.create_epb).performClick();
        ScreenDump.settle(1000);
        assertNull(shadowOf(inbox).getNextStartedActivity());
        assertTrue(LetterEditorTest.shownText().contains(inbox.getString(R.string.create_letter_sepa_text)));

        // without the fax right the list offers no fax; a fax editor reached otherwise says why and does not send
        assertNull(inbox.findViewById(R.id.create_fax));
        Activity fax = ScreenDump.launch(LetterEditActivity_.createIntentBuilder(inbox).extra("documentTypeArg", "FAX").get());
        assertTrue(LetterEditorTest.shownText().contains(inbox.getString(R.string.create_letter_fax_text)));
        assertFalse(shadowOf(fax).getOptionsMenu().findItem(R.id.action_send).isEnabled());
    }
}
