package de.welsarex.epostapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.StandInServers;

/**
 * Starts the app: the stand-in servers, then the manifest's launcher activity and each screen it
 * goes on to. Prints the visible view tree and saves target/screenshots/launch.png.
 * Run with: mvn -q test -Dtest=LaunchApp (not named *Test, so a plain mvn test leaves it out).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    @BeforeClass
    public static void startServers() {
        StandInServers.start();
    }

    @AfterClass
    public static void stopServers() {
        StandInServers.stop();
    }

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = ScreenDump.launch(intent);
        System.out.println("== launched " + intent.getComponent().getClassName() + ", showing "
                + activity.getClass().getName() + ", screenshot " + ScreenDump.png(activity, "launch"));
        System.out.print(ScreenDump.text(activity));
    }
}
