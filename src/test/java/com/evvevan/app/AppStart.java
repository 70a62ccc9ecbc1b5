/*
 * Runs the app's start in one Robolectric test. Before the test it starts the local API, tile,
 * vehicle and C3 relay servers, and after it stops them in reverse order. The test launches
 * MainActivity as the launcher and builds each activity it starts in turn, letting the main looper
 * run three seconds for each. It prints each screen's visible views with their ids and texts, and
 * any dialog still showing, then draws the last screen and the dialog into target/app-start.png.
 */
package com.evvevan.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.ApiServer;
import standin.C3Relay;
import standin.TileServer;
import standin.VehicleSim;

/**
 * The app's start on this machine (`mvn -q test -Dtest=AppStart`; the name keeps it out of the normal test run):
 * starts the stand-in servers on localhost, launches the launcher (MainActivity) under Robolectric, follows the
 * activities it starts, prints the visible views' ids and texts and saves the screen to target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Before
	public void startServers() throws Exception {
		ApiServer.start();
		TileServer.start();
		VehicleSim.start();
		C3Relay.start();
	}

	/**
	 * Reverse of the start order, so each server goes down before the servers started ahead of it.
	 */
	@After
	public void stopServers() {
		C3Relay.stop();
		VehicleSim.stop();
		TileServer.stop();
		ApiServer.stop();
	}

	@Test
	public void start() throws Exception {
		// An ACTION_MAIN intent with the launcher category, as the home screen sends, brought
		// through create, start and resume by setup.
		Activity top = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		print(top);
		Intent next;
		// Each pass takes the next intent the current top activity started, so the chain is
		// followed until an activity starts nothing more.
		while ((next = shadowOf(top).getNextStartedActivity()) != null) {
			// Intents without a component, such as implicit ones, are printed and not followed.
			if (next.getComponent() == null) {
				System.out.println("== (outside the app) " + next);
				continue;
			}
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			// The started activity becomes top, so later intents and the final screenshot come
			// from it.
			top = Robolectric.buildActivity(cls, next).setup().get();
			// Let start-up animations (the splash) play out.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			print(top);
		}
		// The newest dialog, if it is still showing, is printed and drawn over the screenshot.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== dialog over the screen");
			printViews(dialog.getWindow().getDecorView(), "  ");
		}
		save(top, dialog, new File("target/app-start.png"));
	}

	private static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
		printViews(activity.getWindow().getDecorView(), "  ");
	}

	private static void printViews(View view, String indent) {
		// A view that is not shown is skipped along with all its children.
		if (!view.isShown()) return;
		String id = view.getId() == View.NO_ID ? "" : idName(view);
		String text = "";
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			// Text wins over hint; an empty TextView with no hint prints no text.
			text = tv.getText().length() > 0 ? "\"" + tv.getText() + "\""
					: tv.getHint() != null ? "hint \"" + tv.getHint() + "\"" : "";
		} else if (view instanceof TextInputLayout && ((TextInputLayout) view).getHint() != null) {
			text = "hint \"" + ((TextInputLayout) view).getHint() + "\"";
		}
		// A view with neither id nor text is left out, but its children are still walked.
		if (!id.isEmpty() || !text.isEmpty()) {
			System.out.println(indent + view.getClass().getSimpleName() + " " + id + " " + text);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) printViews(group.getChildAt(i), indent + "  ");
		}
	}

	private static String idName(View view) {
		try {
			return "@" + view.getResources().getResourceEntryName(view.getId());
		} catch (RuntimeException e) {
			return "#" + view.getId();
		}
	}

	/** Draws the top activity and, centred over it, a dialog that is showing. */
	private static void save(Activity activity, Dialog dialog, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The floor of 1 keeps createBitmap from rejecting a zero size when the decor view was
		// never laid out.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		root.draw(canvas);
		if (dialog != null && dialog.isShowing()) {
			View decor = dialog.getWindow().getDecorView();
			// Half-transparent black dims the screen under the dialog.
			canvas.drawARGB(0x80, 0, 0, 0);
			canvas.save();
			// The shift puts the dialog's decor view in the middle of the activity's.
			canvas.translate((root.getWidth() - decor.getWidth()) / 2f, (root.getHeight() - decor.getHeight()) / 2f);
			decor.draw(canvas);
			canvas.restore();
		}
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== saved " + file.getAbsolutePath());
	}
}
