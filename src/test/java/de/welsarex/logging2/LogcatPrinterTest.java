/*
 * Checks the Logger with a LogcatPrinter under Robolectric, reading what reached logcat back from
 * ShadowLog by tag. A debug message comes out with its JSON detail reformatted and its exception
 * detail. Production mode prints nothing, even for an error. A JSON detail that is null or not
 * JSON prints a fixed notice instead of its value.
 */
package de.welsarex.logging2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Log;

import de.welsarex.logging.ErrorDetail;
import de.welsarex.logging.LogMessage;
import de.welsarex.logging.LogMode;
import de.welsarex.logging.Logger;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
// a library test: it needs no more than a plain application
@Config(application = Application.class)
public class LogcatPrinterTest {

    /**
     * Keeps only the message texts under one tag; each test logs under its own tag, so this reads
     * only that test's lines.
     */
    private static List<String> logged(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void debugMessageReachesLogcatWithItsDetails() {
        // Logger is reached as a singleton, so each test configures tag, mode and printer before
        // logging through it.
        Logger.getInstance().configure("app", LogMode.DEBUG, new LogcatPrinter());
        Logger.getInstance().debug(new LogMessage().setMessage("synced")
                .setDetails(new ErrorDetail("body", "{\"folders\":2}", ErrorDetail.ValueType.JSON),
                        new ErrorDetail("cause", new IllegalStateException("offline"))));

        List<String> lines = logged("app");
        // The message line carries three spaces of indent in front of the text.
        assertTrue(lines.contains("   synced"));
        // The compact JSON {"folders":2} is expected back reformatted, with a space after the
        // colon.
        assertTrue(lines.stream().anyMatch(line -> line.contains("\"folders\": 2")));
        // The exception detail prints its class name and message.
        assertTrue(lines.stream().anyMatch(line -> line.contains("IllegalStateException: offline")));
        // The first line under the tag has DEBUG priority, matching the debug() call.
        assertEquals(Log.DEBUG, ShadowLog.getLogsForTag("app").get(0).type);
    }

    @Test
    public void productionModePrintsNothing() {
        Logger.getInstance().configure("quiet", LogMode.PRODUCTION, new LogcatPrinter());
        Logger.getInstance().error(new LogMessage().setMessage("hidden"));

        // Even the error level is silent in PRODUCTION mode.
        assertTrue(logged("quiet").isEmpty());
    }

    @Test
    public void jsonDetailWithoutValueOrNotJsonPrintsANotice() {
        LogcatPrinter printer = new LogcatPrinter();
        // Calls the printer directly with WARN priority, bypassing the Logger and its mode.
        printer.print(Log.WARN, "json", new LogMessage().setMessage("m")
                .setDetails(new ErrorDetail("empty", null, ErrorDetail.ValueType.JSON),
                        new ErrorDetail("text", "not json", ErrorDetail.ValueType.JSON)));

        List<String> lines = logged("json");
        // Both details, the null value and the plain text, give the notice, so it appears twice.
        assertEquals(2, lines.stream().filter(line -> line.equals("Could not print json, it seems to be invalid")).count());
        // The invalid text itself is not printed as a line.
        assertFalse(lines.contains("not json"));
    }
}
