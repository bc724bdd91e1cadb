/*
 * Collects an email address and a password, checks them locally and hands them to the hosting
 * activity, which must implement LoginCallbacks. The same form also requests a password reset.
 * forgotPasswordMode decides whether the main button calls login or requestPasswordReset.
 * showForgotPasswordMode and showLoginMode switch between the two by fading the password field out
 * or in and sliding the buttons. callbacks is set in onAttach and cleared in onDetach, and the
 * submit handlers check it before calling out. onCreateView must have run before the mode switches
 * or hideKeyboard are used, because they touch the views it looks up without null checks.
 */
package com.dradatro.android.common.ui.fragments;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dradatro.android.common.AppResources.LayoutIds;
import com.dradatro.android.common.AppResources.StringIds;
import com.dradatro.android.common.AppResources.ViewIds;
import com.dradatro.android.common.fragments.base.BaseFragment;
import com.dradatro.android.common.ui.helper.ApiCompat;
import com.dradatro.android.common.util.Validation;
import com.dradatro.android.common.util.flurry.TrackingReporters;

/**
 * Fragment that prompts for username and password, defines an interface to register a {@link
 * LoginCallbacks}.
 */
public class LoginFragment extends BaseFragment {
    private AutoCompleteTextView emailView;
    private EditText passwordView;
    private Button loginButton;
    private Button forgotPasswordButton;
    /**
     * The host activity; while it is null, pressing the main button does nothing, not even showing
     * validation errors.
     */
    private LoginCallbacks callbacks;
    /**
     * Starts false, so the first screen is the login form; only showForgotPasswordMode and
     * showLoginMode change it, and the click handler and handleBackPressed read it.
     */
    private boolean forgotPasswordMode = false;
    /**
     * The layout may lack this view, in which case findViewById returns null; every use below is
     * therefore null-checked.
     */
    View showPasswordButton;

    /**
     * The Fragment's Callbacks.
     */
    public interface LoginCallbacks {
        /**
         * Called once the {@link com.dradatro.android.common.ui.fragments.LoginFragment}
         * is finished.
         *
         * @param email    the email-address
         * @param password the password
         */
        void login(String email, String password);

        /**
         * Called if the forgot-password mode is selected.
         *
         * @param email
         */
        void requestPasswordReset(String email);
    }

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    /**
     * Offers the names of the device's accounts of type com.google as email suggestions; with no
     * such accounts the adapter is empty and the field just shows no dropdown.
     */
    public static ArrayAdapter<String> createAccountAdapter(final Context context) {
        Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");

        String[] accountNamesAdapterContent = new String[accounts.length];

        for (int i = 0; i < accounts.length; i++) {
            accountNamesAdapterContent[i] = accounts[i].name;
        }

        return new ArrayAdapter<String>(context,
                android.R.layout.simple_dropdown_item_1line, accountNamesAdapterContent);
    }

    /**
     * Checks if an email is valid.
     *
     * @param email the email-address
     * @return true if the email is valid.
     */
    private static boolean isValidEmail(CharSequence email) {
        // Null is invalid; otherwise the whole text must match the shared pattern, since matches()
        // rejects a match on only part of the input.
        return email != null && Validation.EmailPatternHolder.EMAIL_PATTERN.matcher(email).matches();
    }

    /**
     * Checks if a password is valid.
     *
     * @param password the password
     * @return true if the password is valid.
     */
    private static boolean isValidPassword(CharSequence password) {
        // Only the length is checked: "abcdef" (6 characters) passes and "abcde" fails; the
        // characters themselves are not inspected.
        return password != null && password.length() >= 6;
    }

    /**
     * Sends a tracking-event based on the screen displayed depending on {@link
     * #forgotPasswordMode}.
     */
    private void trackLoginScreen() {
        if (forgotPasswordMode) {
            TrackingReporters.getReporter().trackScreen(getActivity(), "forgot_password");
        } else {
            TrackingReporters.getReporter().trackScreen(getActivity(), "login_dradatro");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout comes from the overridable getLayoutId, so any layout it returns must contain
        // every id looked up below except the show-password button, which is optional.
        View view = inflater.inflate(getLayoutId(), container, false);
        emailView = (AutoCompleteTextView) view.findViewById(ViewIds.fragment_dradatro_login_email);
        passwordView = (EditText) view.findViewById(ViewIds.fragment_dradatro_login_password);
        forgotPasswordButton = (Button) view.findViewById(ViewIds.fragment_dradatro_forgot_password);
        loginButton = (Button) view.findViewById(ViewIds.fragment_dradatro_login_button);
        showPasswordButton = view.findViewById(ViewIds.show_plain_pw_button);

        if (showPasswordButton != null) {
            showPasswordButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The password stays readable only while the finger is down; ACTION_UP masks
                    // it again, and other actions such as moves only reset the cursor. Returning
                    // true consumes the event.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        //view the pw
                        passwordView.setTransformationMethod(null);
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        //hide again
                        passwordView.setTransformationMethod(new PasswordTransformationMethod());
                    }
                    //reset the cursor (because of the new text the position is wrong)
                    passwordView.setSelection(passwordView.getText().length());
                    return true;
                }
            });
        }

        // Needs the activity as context, so this view creation relies on the fragment being
        // attached.
        emailView.setAdapter(createAccountAdapter(getActivity()));

        emailView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Moves focus to the password on the Next key; returning false still lets the
                // default editor handling run.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    passwordView.requestFocus();
                }
                return false;
            }
        });

        // Sets the regular typeface explicitly so the masked field keeps the default font; the
        // masking itself comes from the transformation method on the next line.
        passwordView.setTypeface(Typeface.DEFAULT);
        passwordView.setTransformationMethod(new PasswordTransformationMethod());

        passwordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // This path runs the login button's click handler, so the same checks and the
                // current mode apply.
                if (actionId == EditorInfo.IME_ACTION_DONE && callbacks != null) {
                    loginButton.performClick();
                }
                return false;
            }
        });

        // Any edit, including a programmatic one such as setEmail, clears the field's error popup.
        emailView.addTextChangedListener(new ErrorClearingWatcher(emailView));
        // Besides clearing the error, editing the password shows the show-password button again,
        // which the submit handler hides while a password error is displayed.
        passwordView.addTextChangedListener(new ErrorClearingWatcher(passwordView) {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                if (showPasswordButton != null) {
                    showPasswordButton.setVisibility(View.VISIBLE);
                }
            }
        });

        forgotPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (forgotPasswordMode) {
                    showLoginMode();
                } else {
                    showForgotPasswordMode();
                }
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both checks run whatever the mode; in forgot-password mode the password result
                // is simply ignored.
                boolean emailValid = isValidEmail(emailView.getText());
                boolean passwordValid = isValidPassword(passwordView.getText());

                if (callbacks != null) {
                    if (forgotPasswordMode) {
                        if (emailValid) {
                            // The keyboard is hidden and focus cleared before the host is called,
                            // so the host's reaction appears without the keyboard over it.
                            hideKeyboard();
                            callbacks.requestPasswordReset(emailView.getText().toString());
                        } else {
                            emailView.requestFocus();
                            emailView.setError(getActivity().getString(StringIds.error_invalid_email));
                        }
                    } else {
                        if (emailValid && passwordValid) {
                            hideKeyboard();
                            callbacks.login(emailView.getText().toString(), passwordView.getText().toString());
                        } else {
                            // Both blocks can run: with an invalid email and a 3-character
                            // password, the email gets its error first, then the password field
                            // takes focus, so both errors are set and the password ends up
                            // focused.
                            if (!emailValid) {
                                emailView.requestFocus();
                                emailView.setError(getActivity().getString(StringIds.error_invalid_email));
                            }
                            if (!passwordValid) {
                                passwordView.requestFocus();
                                passwordView.setError(getActivity().getString(StringIds.passwords_length));

                                if (showPasswordButton != null) {
                                    //to make the error visible in case of a hidden pw
                                    showPasswordButton.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }

            }
        });
        return view;
    }

    /**
     * Shows the forgot-password-mode.
     */
    public void showForgotPasswordMode() {
        // Runs through runOnUiThread so the switch may be requested from any thread; on the UI
        // thread it runs at once. getActivity() must be non-null when this is called.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                forgotPasswordMode = true;
                trackLoginScreen();

                emailView.setError(null);
                passwordView.setError(null);

                // On older platforms the password views are set to GONE, so the layout closes the
                // gap itself instead of the buttons being translated.
                if (ApiCompat.isIcsOrLater()) {
                    if (showPasswordButton != null) {
                        showPasswordButton.animate().alpha(0f).setDuration(250).start();
                    }
                    passwordView.animate().alpha(0f).setDuration(250).start();

                    // getTop ignores translation, so these targets are the same on every call.
                    // Example: password top 200, login top 280 and forgot-password top 360 give
                    // -80 for both buttons, moving each into the slot above it.
                    float translationY = passwordView.getTop() - loginButton.getTop();
                    loginButton.animate().translationY(translationY).setDuration(250).start();
                    translationY = loginButton.getTop() - forgotPasswordButton.getTop();
                    forgotPasswordButton.animate().translationY(translationY).setDuration(250).start();
                } else {
                    passwordView.setVisibility(View.GONE);

                    if (showPasswordButton != null) {
                        showPasswordButton.setVisibility(View.GONE);
                    }
                }

                if (showPasswordButton != null) {
                    // The faded button stays in the layout, so it is made unfocusable to keep
                    // keyboard navigation from landing on an invisible control.
                    showPasswordButton.setFocusable(false);
                }

                loginButton.setText(StringIds.forgot_password_screen_button);
                forgotPasswordButton.setText(StringIds.cancel);
            }
        });
    }

    /**
     * Shows the login-mode.
     */
    public void showLoginMode() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A screen view is tracked only on a real switch back from forgot-password mode,
                // so repeated calls do not report "login_dradatro" again.
                if (forgotPasswordMode) {
                    forgotPasswordMode = false;
                    trackLoginScreen();
                } else {
                    forgotPasswordMode = false;
                }

                emailView.setError(null);
                passwordView.setError(null);

                if (ApiCompat.isIcsOrLater()) {
                    if (showPasswordButton != null) {
                        showPasswordButton.animate().alpha(1f).setDuration(250).start();
                    }
                    passwordView.animate().alpha(1f).setDuration(250).start();

                    // Translation 0 puts both buttons back at their laid-out positions, undoing
                    // the offsets from showForgotPasswordMode.
                    loginButton.animate().translationY(0).setDuration(250).start();
                    forgotPasswordButton.animate().translationY(0).setDuration(250).start();
                } else {
                    passwordView.setVisibility(View.VISIBLE);

                    if (showPasswordButton != null) {
                        showPasswordButton.setVisibility(View.VISIBLE);
                    }
                }
                if (showPasswordButton != null) {
                    showPasswordButton.setFocusable(true);
                }

                loginButton.setText(StringIds.login);
                forgotPasswordButton.setText(StringIds.forgot_password_button_text);
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Fails during attach when the host does not implement the callbacks, instead of every
        // later submit silently doing nothing.
        if (!(activity instanceof LoginCallbacks)) {
            throw new ClassCastException("Activity must implement fragment's callbacks.");
        }

        callbacks = (LoginCallbacks) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so no reference to a detached activity is kept; the submit handlers treat null
        // as "no host".
        callbacks = null;
    }

    /**
     * Switches back to the login-mode if the forgot-password-mode is shown.
     *
     * @return true wenn handled
     */
    public boolean handleBackPressed() {
        // True tells the caller the back press was used up by returning to the login form; false
        // means it should do its own back handling.
        if (forgotPasswordMode) {
            showLoginMode();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Focus the first empty editText.
     */
    public void focusEmptyField() {
        // The email field takes priority: the password field is focused only when the email is
        // non-empty and the password is empty; when both are filled nothing changes.
        if (emailView != null && emailView.getText() != null && emailView.getText().length() == 0) {
            emailView.requestFocus();
            // The keyboard request is posted 200 ms later, so it re-checks the activity, which may
            // have gone away or started finishing by then.
            emailView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        InputMethodManager imm = (InputMethodManager)
                                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(emailView, 0);
                    }
                }
            }, 200);
        } else if (passwordView != null && passwordView.getText() != null && passwordView.getText().length() == 0) {
            passwordView.requestFocus();
            passwordView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    final Activity a = getActivity();
                    if (a != null && !a.isFinishing()) {
                        InputMethodManager imm = (InputMethodManager)
                                a.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(passwordView, 0);
                    }
                }
            }, 200);
        }
    }

    /**
     * Hide the keyboard and clear the focus from editTexts.
     */
    public void hideKeyboard() {
        Activity a = getActivity();
        if (a != null && !a.isFinishing()) {
            InputMethodManager imm = (InputMethodManager)
                    a.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hiding uses the email field's window token, then both fields lose focus so neither
            // keeps a blinking cursor.
            imm.hideSoftInputFromWindow(emailView.getWindowToken(), 0);
            emailView.clearFocus();
            passwordView.clearFocus();
        }
    }

    /**
     * Sets the email.
     *
     * @param email
     */
    public void setEmail(String email) {
        // Does nothing before onCreateView has created the views; the text change also clears any
        // email error through the watcher.
        if (emailView != null) {
            emailView.setText(email);
        }
    }

    /**
     * Returns the layout-id for this Fragments View.
     *
     * @return the resource-id
     */
    public int getLayoutId() {
        return LayoutIds.fragment_dradatro_login;
    }

    /**
     * This special TextWatcher allows us to clear the error-message as soon as the user is writting
     * a text.
     */
    class ErrorClearingWatcher implements TextWatcher {
        private final EditText editText;

        public ErrorClearingWatcher(EditText et) {
            editText = et;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Called after every change to the field's text, so any error set earlier disappears
            // as soon as the text changes.
            editText.setError(null);
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }
    }
}
