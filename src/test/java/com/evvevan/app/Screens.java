package com.evvevan.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Test steps shared by the screen tests: the start through the EULA gate, following started activities. */
final class Screens {
	private Screens() {}

	/** Starts the launcher as the user does and accepts the licence agreement it shows. */
	static MainActivity launchMainPastEula() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AlertDialog eula = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("the EULA is shown", eula);
		assertTrue(eula.isShowing());
		eula.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		return main;
	}

	/** Builds the next activity of the given class that {@code from} (or a view in it) started. */
	static <T extends Activity> T follow(Activity from, Class<T> cls) {
		Intent next;
		while ((next = shadowOf(from).getNextStartedActivity()) != null) {
			if (next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName())) {
				return Robolectric.buildActivity(cls, next).setup().get();
			}
		}
		fail(cls.getSimpleName() + " was not started");
		return null;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper (where Retrofit delivers its callbacks) until the condition holds. */
	static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			idle();
			if (condition.getAsBoolean()) return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		fail("timed out");
	}
}
