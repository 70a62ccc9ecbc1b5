package com.evvevan.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Test steps shared by the screen tests: the start through the EULA gate, following started activities. */
final class Screens {
	private static final List<ActivityController<MainActivity>> _mains = new ArrayList<>();

	private Screens() {}

	/** Starts the launcher; {@link #stopMains()} stops it after the test. */
	static MainActivity startMain() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		_mains.add(controller);
		return controller.get();
	}

	/**
	 * Pauses and stops every launcher {@link #startMain()} started, so its mission control stops
	 * listening to the drone events of later tests (it would start a mission download on connect).
	 */
	static void stopMains() {
		for (ActivityController<MainActivity> controller : _mains) controller.pause().stop();
		_mains.clear();
	}

	/** Starts the launcher as the user does and accepts the licence agreement it shows. */
	static MainActivity launchMainPastEula() {
		MainActivity main = startMain();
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
