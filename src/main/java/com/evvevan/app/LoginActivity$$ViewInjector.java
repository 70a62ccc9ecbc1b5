/*
 * Binds the login screen's views to the activity's fields and connects their listeners to its
 * handler methods, then clears those fields again on reset. inject looks up each view by ID in the
 * given source, casts it to the field's type and stores it, so it must run after the layout
 * holding those IDs is in place. reset only nulls the field references and leaves the listeners
 * attached.
 */
package com.evvevan.app;

import butterknife.ButterKnife;

public class LoginActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.evvevan.app.LoginActivity target, Object source) {
    android.view.View view;
    // Each lookup is required: if the ID is missing from the source, the lookup fails, and the
    // quoted description names the field or method that needed it.
    view = finder.findRequiredView(source, R.id.login_progress, "field '_progress'");
    target._progress = (android.widget.ProgressBar) view;
    view = finder.findRequiredView(source, R.id.login_email, "field '_email' and method 'onEmailFocusChanged'");
    target._email = (android.widget.EditText) view;
    // Focus changes are passed on unchanged, so the activity sees both gain and loss of focus and
    // decides for itself when to validate.
    view.setOnFocusChangeListener(
      new android.view.View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(
          android.view.View p0,
          boolean p1) {
          target.onEmailFocusChanged(p0, p1);
        }
      });
    // The editor-action listener exists only on TextView, hence the cast below; the handler's
    // boolean result is returned so the widget knows whether the action was consumed.
    view = finder.findRequiredView(source, R.id.login_password, "field '_password' and method 'passwordAction'");
    target._password = (android.widget.EditText) view;
    ((android.widget.TextView) view).setOnEditorActionListener(
      new android.widget.TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(
          android.widget.TextView p0,
          int p1,
          android.view.KeyEvent p2) {
          return target.passwordAction(p0, p1, p2);
        }
      });
    view = finder.findRequiredView(source, R.id.login_submit, "field '_loginButton' and method 'loginClicked'");
    target._loginButton = (android.widget.Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0) {
          target.loginClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.email_text_input, "field 'emailInputLayout'");
    target.emailInputLayout = (android.support.design.widget.TextInputLayout) view;
    view = finder.findRequiredView(source, R.id.password_text_input, "field 'passwordInputLayout'");
    target.passwordInputLayout = (android.support.design.widget.TextInputLayout) view;
    view = finder.findRequiredView(source, R.id.email_validation_icon, "field 'emailValidation'");
    target.emailValidation = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.password_validation_icon, "field 'passwordValidation'");
    target.passwordValidation = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.login_layout, "field '_loginLayout'");
    target._loginLayout = view;
    view = finder.findRequiredView(source, R.id.login_logo, "field '_logo'");
    target._logo = view;
    // The reset button gets only a click binding and no field, which is why reset below has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.login_reset, "method 'resetClicked'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0) {
          target.resetClicked();
        }
      });
  }

  /**
   * Nulls every stored view reference but detaches none of the listeners set up in inject.
   */
  public static void reset(com.evvevan.app.LoginActivity target) {
    target._progress = null;
    target._email = null;
    target._password = null;
    target._loginButton = null;
    target.emailInputLayout = null;
    target.passwordInputLayout = null;
    target.emailValidation = null;
    target.passwordValidation = null;
    target._loginLayout = null;
    target._logo = null;
  }
}
