/*
 * Drives PermissionService through a small EvvevanActivity subclass under Robolectric. Each test
 * asks for a permission through the service that getSystemService returns, then calls the
 * activity's result callback as the system would. It then drains the main looper and reads what
 * the listener recorded. The listener is installed in onCreate, so a recreated activity gets a new
 * listener and an empty results list, and the restart test relies on that. The assertions cover
 * what reaches the platform request and how denied, unrequested and already-held cases are
 * reported. They also check that a pending request survives recreation.
 */
package com.evvevan.app.util.permissions.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;

import com.evvevan.app.EvvevanActivity;
import com.evvevan.app.util.permissions.broadcast.PermissionResultListener;
import com.evvevan.app.util.permissions.entity.PermissionResult;
import com.evvevan.app.util.permissions.entity.PermissionTransaction;
import com.evvevan.app.util.permissions.entity.Permissions;
import com.evvevan.app.util.permissions.entity.PermissionsRequest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PermissionServiceTest {

	/** The smallest screen on EvvevanActivity's wiring, like the code's PermissionExampleActivity. */
	public static class AskingActivity extends EvvevanActivity {
		/**
		 * Holds each transaction the service delivers, in arrival order. Tests index into it, so
		 * its size shows how many answers got through.
		 */
		final List<PermissionTransaction> results = new ArrayList<>();

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			service().setListener(new PermissionResultListener() {
				@Override
				public void onResult(int requestCode, PermissionTransaction response) {
					// Each delivery must carry the request code of the request it answers, so a
					// mismatch fails the test from inside the callback.
					assertEquals(response.getRequest().getRequestCode(), requestCode);
					results.add(response);
				}
			});
		}

		PermissionService service() {
			// The service is reached through the activity's getSystemService under the name
			// PermissionService declares, so the test uses whatever instance the activity hands
			// out for that name.
			return (PermissionService) getSystemService(PermissionService.SYSTEM_SERVICE_NAME);
		}
	}

	/**
	 * One array serves as both the requested permissions and the result's permission list, so
	 * assertArrayEquals compares like with like.
	 */
	private static final String[] CAMERA = { Manifest.permission.CAMERA };

	@Test
	public void answersReachTheListenerGrantedOrDenied() {
		// setup() runs create, start and resume, so onCreate has installed the listener before the
		// request is made.
		AskingActivity activity = Robolectric.buildActivity(AskingActivity.class).setup().get();
		activity.service().requestPermissions(new PermissionsRequest(new Permissions(CAMERA), 1007));
		// The shadow records the platform permission request, which shows the service passed the
		// caller's code 1007 through unchanged.
		assertEquals(1007, shadowOf(activity).getLastRequestedPermission().requestCode);
		assertArrayEquals(CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

		// Calls the activity's callback directly with a denial for code 1007, as the system would
		// after the user answers.
		activity.onRequestPermissionsResult(1007, CAMERA, new int[] { PackageManager.PERMISSION_DENIED });
		// The looper is drained so that any delivery posted to the main looper has run before the
		// results are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, activity.results.size());
		assertEquals(PermissionResult.PERMISSION_DENIED, activity.results.get(0).getResult());
		assertArrayEquals(new int[] { PackageManager.PERMISSION_DENIED }, activity.results.get(0).getResponse().getResult().getStates());

		// An answer nobody asked for (or asked for again) is not passed on.
		activity.onRequestPermissionsResult(1007, CAMERA, new int[] { PackageManager.PERMISSION_GRANTED });
		shadowOf(Looper.getMainLooper()).idle();
		// There is still only one entry: a second answer for 1007, arriving after the first was
		// handled, is dropped.
		assertEquals(1, activity.results.size());

		// Once held, a permission is answered granted without asking.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
		// Code 1008 is new, yet no platform request is made. The last recorded request is still
		// 1007, and the granted answer arrives as results entry 1 carrying the new code.
		activity.service().requestPermissions(new PermissionsRequest(new Permissions(CAMERA), 1008));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1007, shadowOf(activity).getLastRequestedPermission().requestCode);
		assertEquals(PermissionResult.PERMISSION_GRANTED, activity.results.get(1).getResult());
		assertEquals(1008, activity.results.get(1).getRequest().getRequestCode());
	}

	@Test
	public void aRequestWaitingAcrossARestartIsStillAnswered() {
		// The controller is kept so the same activity can be recreated while the request is still
		// open.
		ActivityController<AskingActivity> controller = Robolectric.buildActivity(AskingActivity.class).setup();
		controller.get().service().requestPermissions(new PermissionsRequest(new Permissions(Manifest.permission.ACCESS_FINE_LOCATION), 42));
		// recreate() tears down and rebuilds the activity, so the new instance's onCreate
		// registers a fresh listener with an empty list.
		AskingActivity recreated = controller.recreate().get();

		// The answer goes to the recreated activity. The test expects the service to still match
		// code 42 to the request made before the restart.
		recreated.onRequestPermissionsResult(42, new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
				new int[] { PackageManager.PERMISSION_GRANTED });
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, recreated.results.size());
		assertEquals(42, recreated.results.get(0).getRequest().getRequestCode());
		assertEquals(PermissionResult.PERMISSION_GRANTED, recreated.results.get(0).getResult());
	}
}
