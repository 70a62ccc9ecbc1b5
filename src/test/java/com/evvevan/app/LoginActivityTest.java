/*
 * Exercises the login screen, reached from a launcher past the EULA, with ApiServer started for
 * each test and stopped after the launchers close. setUp follows the launcher to LoginActivity and
 * waits for the form. Each test then sets the fields and clicks the buttons directly. Because
 * results arrive asynchronously, the tests poll with waitUntil for finishing, an error text or the
 * email check icon. leaveEmailField is the shared step that triggers the address check.
 */
package com.evvevan.app;

import static com.evvevan.app.Screens.follow;
import static com.evvevan.app.Screens.launchMainPastEula;
import static com.evvevan.app.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evvevan.app.model.UserLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ApiServer;

/** Log in and reset password, from the launcher through the EULA gate, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	private MainActivity main;
	private LoginActivity login;

	@Before
	public void setUp() throws Exception {
		ApiServer.start();
		main = launchMainPastEula();
		login = follow(main, LoginActivity.class);
		// The form shows once the splash animation has played.
		waitUntil(() -> login.findViewById(R.id.login_layout).getVisibility() == View.VISIBLE);
	}

	@After
	public void tearDown() {
		Screens.stopMains();
		ApiServer.stop();
	}

	@Test
	public void logsInAndTheDrawerShowsTheUser() {
		login._email.setText(ApiServer.EMAIL);
		login._password.setText(ApiServer.PASSWORD);
		login._loginButton.performClick();
		// The login answer comes back asynchronously, so the result code and login state are read
		// only after the screen starts finishing.
		waitUntil(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertTrue(UserLogin.isLoggedIn());
		assertEquals(ApiServer.USER_ID, UserLogin.getUserId());
		// The launcher is still alive under the login screen, and its drawer fields already show
		// the user returned by the login.
		assertEquals(ApiServer.DISPLAY_NAME, ((TextView) main.findViewById(R.id.userName)).getText().toString());
		assertEquals(ApiServer.EMAIL, ((TextView) main.findViewById(R.id.userEmail)).getText().toString());
	}

	@Test
	public void wrongPasswordShowsTheErrorAndStays() {
		login._email.setText(ApiServer.EMAIL);
		login._password.setText("not-the-password");
		login._loginButton.performClick();
		// The test waits on the error and not on finishing, because a refused login leaves the
		// screen open.
		waitUntil(() -> login.passwordInputLayout.getError() != null);
		assertEquals("Email and/or password are incorrect", login.passwordInputLayout.getError().toString());
		assertFalse(UserLogin.isLoggedIn());
		assertFalse(login.isFinishing());
	}

	@Test
	public void leavingTheEmailFieldChecksTheAddress() {
		leaveEmailField("");
		// String.valueOf turns a missing error into the text "null", so the assertion fails with a
		// message instead of a NullPointerException.
		assertEquals(login.getString(R.string.error_invalid_email_format), String.valueOf(login.emailInputLayout.getError()));

		// A well-formed address that is not registered gets a different error from the format
		// error above.
		leaveEmailField("nobody@example.com");
		assertEquals(login.getString(R.string.error_email_not_registered), login.emailInputLayout.getError().toString());

		leaveEmailField(ApiServer.EMAIL);
		// The registered address leaves no error at all, so getError returns null.
		assertNull(login.emailInputLayout.getError());
	}

	@Test
	public void resetPasswordOpensTheWebPage() {
		login.findViewById(R.id.login_reset).performClick();
		Intent web = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		// The opened page is the web-app URL resource with "/forgot-password" appended.
		assertEquals(login.getString(R.string.evvevan_web_app_url) + "/forgot-password", web.getDataString());
	}

	private void leaveEmailField(String text) {
		// Focus goes to the email field first, so that moving it to the password field counts as
		// leaving the email field, which is what starts the check.
		login._email.requestFocus();
		login._email.setText(text);
		login._password.requestFocus();
		// The edit cleared the previous verdict; the icon shows again with the verdict for this address.
		waitUntil(() -> login.emailValidation.getVisibility() == View.VISIBLE);
	}
}
