/*
 * Runs the login screen. It checks the email field when that field loses focus and sends the
 * credentials when the submit button or a key press in the password field asks for it. It finishes
 * with RESULT_OK once a session token is stored. Email validation and login each run as a separate
 * asynchronous request: their callbacks update the shared error labels and icons and each clears
 * its own progress flag, and the spinner stays visible while either flag is set. Text watchers are
 * attached only between onResume and onPause, and any typing clears that field's error state.
 */
package com.evvevan.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnFocusChange;

import com.evvevan.app.model.UserLogin;
import com.evvevan.app.model.account.LoginRequest;
import com.evvevan.app.model.account.LoginResponseFromApi;
import com.evvevan.app.model.account.User;
import com.evvevan.app.net.EvvevanApiConnection;
import com.evvevan.app.util.RetrofitUtil;
import com.evvevan.app.util.simple.SimpleTextWatcher;
import com.evvevan.app.view.widget.SplashScreenView;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Displays a screen that prompts the user for their login credentials.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * Boolean intent extra; when it is true on a fresh start, the splash animation plays before
     * the form is shown.
     */
    public static final String EXTRA_SPLASH = "com.evvevan.app.SPLASH";

    /**
     * These URLs are built once when the class is initialized, from a string resource, so that
     * resource must be resolvable before the class is first used.
     */
    private static final String REGISTER_URL = App.Resources.getString(R.string.evvevan_web_app_url) + "/register";
    private static final String RESET_URL = App.Resources.getString(R.string.evvevan_web_app_url) + "/forgot-password";
    private static final Intent REGISTER_INTENT = new Intent(Intent.ACTION_VIEW, Uri.parse(REGISTER_URL));
    private static final Intent RESET_INTENT = new Intent(Intent.ACTION_VIEW, Uri.parse(RESET_URL));
    private static final int SPLASH_TIMEOUT = 1000;
    private static final int SPLASH_REQUEST = 0;

    @InjectView(R.id.login_progress) protected ProgressBar _progress;
    @InjectView(R.id.login_email) public EditText _email;
    @InjectView(R.id.login_password) public EditText _password;
    @InjectView(R.id.login_submit) public Button _loginButton;
    @InjectView(R.id.email_text_input) public TextInputLayout emailInputLayout;
    @InjectView(R.id.password_text_input) public TextInputLayout passwordInputLayout;
    @InjectView(R.id.email_validation_icon) public ImageView emailValidation;
    @InjectView(R.id.password_validation_icon) public ImageView passwordValidation;
    @InjectView(R.id.login_layout) protected View _loginLayout;
    @InjectView(R.id.login_logo) protected View _logo;

    /**
     * Two separate flags let the email check and the login request overlap without one hiding the
     * spinner while the other is still running.
     */
    private boolean _emailInProgress = false;
    private boolean _loginInProgress = false;

    /**
     * Any edit to the email text drops the previous verdict, so an old error or icon never stays
     * next to changed input.
     */
    private final SimpleTextWatcher emailTextWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            clearValidation(emailValidation, emailInputLayout);
        }
    };

    private final SimpleTextWatcher passwordTextWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            clearValidation(passwordValidation, passwordInputLayout);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);
        ButterKnife.inject(this);
        boolean showSplash = getIntent().getBooleanExtra(EXTRA_SPLASH, false);
        // The splash plays only on a fresh launch that asked for it; after recreation, such as a
        // rotation, savedInstanceState is non-null and the logo is centered directly.
        if (savedInstanceState == null && showSplash) splash();
        else centerLogo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Watchers are added here and removed in onPause, so each resume pairs with one pause and
        // the same watcher is not registered twice.
        _email.addTextChangedListener(emailTextWatcher);
        _password.addTextChangedListener(passwordTextWatcher);
    }

    @Override
    protected void onPause() {
        super.onPause();
        _email.removeTextChangedListener(emailTextWatcher);
        _password.removeTextChangedListener(passwordTextWatcher);
    }

    private void splash() {
        // The form stays invisible, though still laid out, until the splash animation reports
        // completion through the listener.
        _loginLayout.setVisibility(View.INVISIBLE);
        SplashScreenView splashScreenView = new SplashScreenView(
                this,
                findViewById(android.R.id.content),
                new SplashScreenView.AnimationOverListener() {
                    @Override
                    public void onComplete() {
                        _loginLayout.setVisibility(View.VISIBLE);
                    }
                }
        );
        splashScreenView.startAnimation();
    }

    private void centerLogo() {
        // Without the splash animation, the logo is simply centered in its frame.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(_logo.getLayoutParams());
        lp.gravity = Gravity.CENTER;
        _logo.setLayoutParams(lp);
    }

    @OnFocusChange(R.id.login_email)
    public void onEmailFocusChanged(View v, boolean hasFocus) {
        // Validation runs only when focus leaves the field; gaining focus does nothing.
        if (!hasFocus) {
            final String email = ((EditText) v).getText().toString();
            // The local pattern check runs first, so a malformed address is rejected without a
            // network request.
            boolean isValidEmailAddress = Patterns.EMAIL_ADDRESS.matcher(email).matches();
            if (!isValidEmailAddress) {
                setValidation(emailValidation, emailInputLayout, false, R.string.error_invalid_email_format);
            } else {
                // A successful server response marks the address invalid as not registered, while
                // a 400 status marks it valid.
                EvvevanApiConnection.Register.validateEmail(email, new Callback<Response>() {
                    @Override
                    public void success(Response r, Response response) {
                        // The address was captured when focus left the field; if the user has
                        // since edited it, the late verdict is dropped and only the progress flag
                        // is cleared.
                        if (email.equals(_email.getText().toString())) {
                            setValidation(emailValidation, emailInputLayout, false, R.string.error_email_not_registered);
                        }
                        setEmailProgress(false);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Response r = error.getResponse();
                        // With no HTTP response, such as after a connection error, no verdict is
                        // shown at all.
                        if (r != null && email.equals(_email.getText().toString())) {
                            if (r.getStatus() == 400) {
                                // Passing null selects the String overload, which clears the error
                                // text while showing the valid icon.
                                setValidation(emailValidation, emailInputLayout, true, null);
                            } else {
                                String reason = RetrofitUtil.unwindReason(error, R.string.unexpected_error);
                                setValidation(emailValidation, emailInputLayout, false, reason);
                            }
                        }
                        setEmailProgress(false);
                    }
                });
                // Set after the request is queued; both callbacks reset it, so each set pairs with
                // one completion.
                setEmailProgress(true);
            }
        }
    }

    /**
     * Resolves a string resource and passes it to the String overload, which does the actual
     * display.
     */
    private void setValidation(ImageView iv, TextInputLayout til, boolean valid, @StringRes int stringResId) {
        String resolvedResource = getString(stringResId);
        setValidation(iv, til, valid, resolvedResource);
    }

    /**
     * A null message clears the label's error while the icon still shows the given verdict.
     */
    private void setValidation(ImageView iv, TextInputLayout til, boolean valid, String message) {
        til.setError(message);
        iv.setVisibility(View.VISIBLE);
        iv.setImageResource(valid ? R.drawable.ic_valid : R.drawable.ic_invalid);
    }

    /**
     * GONE rather than INVISIBLE, so the icon also gives up its layout space.
     */
    private void clearValidation(ImageView iv, TextInputLayout til) {
        iv.setVisibility(View.GONE);
        til.setError(null);
    }

    /**
     * Sends the current text of both fields as it is; the email verdict is not consulted, and a
     * call while a request is running starts another one.
     */
    @OnClick(R.id.login_submit)
    public void loginClicked() {
        LoginRequest lor = new LoginRequest(_email.getText().toString(), _password.getText().toString());
        EvvevanApiConnection.Session.login(lor, new Callback<LoginResponseFromApi>() {
            @Override
            public void success(LoginResponseFromApi o, Response response) {
                onLoginSuccess(o);
            }

            @Override
            public void failure(RetrofitError error) {
                onLoginFailure(error);
            }
        });
        setLoginProgress(true);
    }

    private void onLoginSuccess(LoginResponseFromApi responseFromApi) {
        // The token and user ID are stored before the profile fetch, so the login holds even if
        // that fetch fails.
        UserLogin.setLogin(responseFromApi.getToken(), responseFromApi.getUserId());
        // The spinner is cleared here, so it does not show during the profile fetch that follows.
        setLoginProgress(false);
        EvvevanApiConnection.User.getUser(responseFromApi.getUserId(), new Callback<User>() {
            @Override
            public void success(User user, Response response) {
                UserLogin.setDisplayNameAndEmail(user.getDisplayName(), user.getEmail());
                setResult(RESULT_OK);
                finish();
            }

            // A failed profile fetch is only logged; the activity still finishes with RESULT_OK,
            // without storing the display name and email.
            @Override
            public void failure(RetrofitError error) {
                Log.d("LoginActivity", error.toString());
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Maps the HTTP status to a message under the password field; with no response at all, the
     * message goes to a toast instead.
     */
    private void onLoginFailure(RetrofitError error) {
        Response r = error.getResponse();
        if (r != null) {
            switch (r.getStatus()) {
                // A 404 makes the password icon visible; its image is whichever one was last set
                // on it.
                case 404:
                    passwordInputLayout.setError("Email and/or password are incorrect");
                    passwordValidation.setVisibility(View.VISIBLE);
                    break;
                case 500:
                    passwordInputLayout.setError("Internal server error");
                    break;
                // Other statuses show the code followed by the reason from RetrofitUtil, with the
                // unexpected-error string given as fallback; for example a 403 shows "403 Error: "
                // and then that reason.
                default:
                    String reason = RetrofitUtil.unwindReason(error, R.string.unexpected_error);
                    passwordInputLayout.setError(r.getStatus() + " Error: " + reason);
            }
        } else {
            App.toast("Error connecting to server: " + error.getMessage());
        }

        // Clears the login flag on every branch above; the spinner still shows if an email check
        // is running.
        setLoginProgress(false);
    }

    @OnEditorAction(value = R.id.login_password)
    public boolean passwordAction(TextView view, int action, KeyEvent event) {
        boolean handled = false;
        // Only a key-down event triggers login; actions that arrive with a null event, as
        // soft-keyboard actions may, return false and are left to default handling.
        if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
            loginClicked();
            handled = true;
        }
        return handled;
    }

    /**
     * Opens the password-reset page through an ACTION_VIEW intent; this activity is not finished
     * and stays underneath.
     */
    @OnClick(R.id.login_reset)
    public void resetClicked() {
        startActivity(RESET_INTENT);
    }

    private void setEmailProgress(boolean value) {
        _emailInProgress = value;
        updateProgressVisibility();
    }

    private void setLoginProgress(boolean value) {
        _loginInProgress = value;
        updateProgressVisibility();
    }

    /**
     * For example, if the email check ends while login is still running, _loginInProgress keeps
     * the spinner VISIBLE; it becomes GONE only when both flags are false.
     */
    private void updateProgressVisibility() {
        _progress.setVisibility(_emailInProgress || _loginInProgress ? View.VISIBLE : View.GONE);
    }
}
