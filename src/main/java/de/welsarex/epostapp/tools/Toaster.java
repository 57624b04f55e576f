/*
 * Shows toast messages from a string or a string resource for a duration in seconds that defaults
 * to 5; each variant ends in showFor, and those without a context use the application instance.
 */
package de.welsarex.epostapp.tools;

import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.widget.Toast;

import de.welsarex.epostapp.EPostApplication;

public class Toaster {
	public void showResource(int resourceId) {
		showResourceFor(EPostApplication.getInstance(), resourceId, 5);
	}

	public void showResource(Context context, int resourceId) {
		showResourceFor(context, resourceId, 5);
	}

	public void showResourceFor(Context context, int resourceId, int durationS) {
		// The string is resolved through the application instance, not the passed context.
		String message = EPostApplication.getInstance().getString(resourceId);
		showFor(context, message, durationS);
	}

	public void show(String message) {
		show(EPostApplication.getInstance(), message);
	}

	public void show(Context context, String message) {
		showFor(context, message, 5);
	}

	public void showFor(Context context, String message, int durationS) {
		// From Android O one long toast is shown and durationS has no effect.
		int duration = Toast.LENGTH_SHORT;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			duration = Toast.LENGTH_LONG;
		}
		final Toast toast = Toast.makeText(context.getApplicationContext(), message, duration);
		toast.show();
		// Before Android O the toast is shown again every second to keep it visible for durationS
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) new CountDownTimer((durationS - 1) * 1000, 1000) {
			@Override
			public void onTick(long l) {
				toast.show();
			}

			@Override
			public void onFinish() {
				toast.show();
			}
		}.start();
	}
}
