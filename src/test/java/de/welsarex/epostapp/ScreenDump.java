package de.welsarex.epostapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the app's screens as a person would see them: follows each started activity, lets the
 * background work and the stand-in servers answer, and prints or draws the visible views.
 */
public final class ScreenDump {

    private ScreenDump() {}

    /** Idles the main looper while background threads finish, for at most the given time. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The controller of the activity that launch() started last, to pause or resume it. */
    public static ActivityController<? extends Activity> controller;

    /** Starts the activity of the intent, then each activity that the newest one starts. */
    @SuppressWarnings("unchecked")
    public static Activity launch(Intent intent) throws ClassNotFoundException {
        Activity activity = null;
        while (intent != null) {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            controller = Robolectric.buildActivity(cls, intent).setup();
            activity = controller.get();
            settle(1500);
            intent = shadowOf(activity).getNextStartedActivity();
            while (intent != null && intent.getComponent() == null) {
                intent = shadowOf(activity).getNextStartedActivity();
            }
        }
        return activity;
    }

    /** Starts the app from its launcher intent, logging in with the given name and password when asked: the inbox. */
    public static Activity startLoggedIn(String user, String password) throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        return logIn(launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())), user, password);
    }

    /** Fills and taps the login form when the screen shows it and follows to the screen it starts; else the screen itself. */
    public static Activity logIn(Activity screen, String user, String password) throws ClassNotFoundException {
        if (screen.findViewById(R.id.fragment_login_button_login) == null) {
            return screen;
        }
        ((EditText) screen.findViewById(R.id.fragment_login_edittext_username)).setText(user);
        ((EditText) screen.findViewById(R.id.fragment_login_edittext_password)).setText(password);
        screen.findViewById(R.id.fragment_login_button_login).performClick();
        settle(3000);
        return launch(shadowOf(screen).getNextStartedActivity());
    }

    public static String text(Activity activity) {
        return text(activity.getWindow().getDecorView());
    }

    /** The visible view tree under the view, e.g. a dialog's decor view. */
    public static String text(View root) {
        StringBuilder out = new StringBuilder();
        append(out, root, 0);
        return out.toString();
    }

    private static void append(StringBuilder out, View view, int depth) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        out.append("  ".repeat(depth)).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                out.append(" #").append(Integer.toHexString(view.getId()));
            }
        }
        Rect bounds = new Rect();
        view.getGlobalVisibleRect(bounds);
        out.append(' ').append(bounds.toShortString());
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                append(out, group.getChildAt(i), depth + 1);
            }
        }
    }

    /** The first view under the root that shows exactly this text, or null. */
    public static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static File png(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/" + name + ".png").getAbsoluteFile();
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
