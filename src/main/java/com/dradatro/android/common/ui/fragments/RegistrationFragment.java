/*
 * Collects the data for a new account or a profile update: first and last name, email, password,
 * gender, birthday and avatar. onCreateView binds the views and listeners. It then prefills from
 * the stored user settings ("updateOnly" argument) or from a RegisterUserRequest
 * ("facebookRequest" argument), and finally applies saved instance state. Gender is a tri-state
 * Boolean that drives the colors, the placeholder avatar, the saved state and getGender2. The
 * birthday picker is rebuilt whenever the known birthday changes. A host is expected to call
 * validateInput and then read the getters, while onActivityResult takes a new avatar from
 * ChangeAvatarActivity.
 */
package com.dradatro.android.common.ui.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import at.dradatro.server.comm.resources.data.auth.RegisterUserRequest;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.dradatro.android.common.AppResources;
import com.dradatro.android.common.fragments.base.BaseFragment;
import com.dradatro.android.common.tracking.TrackingEvents;
import com.dradatro.android.common.ui.activities.ChangeAvatarActivity;
import com.dradatro.android.common.ui.activities.TermsOfServiceActivity;
import com.dradatro.android.common.util.DateUtil;
import com.dradatro.android.common.util.Validation;
import com.dradatro.android.common.view.RoundedImageView;
import com.dradatro.android.common.viewmodel.User;
import com.dradatro.android.common.viewmodel.ViewModel;

import java.io.File;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class RegistrationFragment extends BaseFragment implements DatePickerDialog.OnDateSetListener
{
	/**
	 * User settings from the singleton view model. Update mode reads its fields for prefill,
	 * loadAvatar writes the avatar URL into it, and the gender click handlers check that URL.
	 */
	final User user = ViewModel.getInstance().getSettingsViewModel().getUserSettings();

	private RoundedImageView avatarImage;
	private EditText firstNameField;
	private EditText lastNameField;
	private AutoCompleteTextView emailField;
	private EditText passwordField;
	private View passwordContainer;
	private TextView birthdayField;
	private ImageView showPasswordButton;

	private ViewGroup emailLayout;
	private ViewGroup passwordLayout;
	private ViewGroup birthdayLayout;

	private FrameLayout maleLayout;
	private FrameLayout femaleLayout;
	private TextView maleText;
	private TextView femaleText;

	private Drawable maleIcon;
	private Drawable femaleIcon;

	private int genderOffColor;
	private int maleColor;
	private int femaleColor;

	private DatePickerDialog birthdayPicker;

	/**
	 * Null means no gender chosen yet, true means male and false means female. It is saved as "M",
	 * "F" or "" in onSaveInstanceState.
	 */
	private Boolean gender = null;
	/**
	 * Set once a picked photo is shown or a stored path is restored. While it is true, loadAvatar
	 * leaves the current image alone.
	 */
	private boolean hasCustomAvatar = false;
	/**
	 * Birthday in epoch milliseconds. It stays null until it is picked, prefilled or restored.
	 */
	private Long birthday = null;
	/**
	 * Local path of the avatar being shown: either a picked photo or the disk-cache file of an
	 * image loaded from a URL.
	 */
	private String avatarFilePath = "";
	/**
	 * Set by both prefill paths. It hides the password container and makes validateInput skip the
	 * length check.
	 */
	private boolean passwordOptional = false;

	/**
	 * Only set from the "facebookRequest" argument. When it is present and no avatar URL is
	 * stored, the gender handlers call loadAvatar(null).
	 */
	private RegisterUserRequest registerRequest;

	/**
	 * Starts with an empty arguments bundle so getArguments() in onCreateView is never null.
	 * Callers add the "updateOnly" key or the "facebookRequest" and "avatarUrl" keys to it.
	 */
	public static RegistrationFragment newInstance()
	{
		RegistrationFragment fragment = new RegistrationFragment();
		fragment.setArguments(new Bundle());
		return fragment;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		final View view = inflater.inflate(AppResources.layout.fragment_registration, container, false);

		this.avatarImage = (RoundedImageView) view.findViewById(AppResources.id.fragment_registration_image);

		this.firstNameField = (EditText) view.findViewById(AppResources.id.fragment_registration_first_name);
		this.lastNameField = (EditText) view.findViewById(AppResources.id.fragment_registration_last_name);
		this.emailField = (AutoCompleteTextView) view.findViewById(AppResources.id.fragment_registration_email);
		this.passwordField = (EditText) view.findViewById(AppResources.id.fragment_registration_password);
		this.passwordContainer = view.findViewById(AppResources.id.fragment_registration_password_container);
		this.birthdayField = (TextView) view.findViewById(AppResources.id.fragment_registration_birthday);
		this.showPasswordButton = (ImageView) view.findViewById(AppResources.id.fragment_registration_show_password);

		this.emailLayout = (ViewGroup) view.findViewById(AppResources.id.fragment_registration_email_layout);
		this.passwordLayout = (ViewGroup) view.findViewById(AppResources.id.fragment_registration_password_layout);
		this.birthdayLayout = (ViewGroup) view.findViewById(AppResources.id.fragment_registration_birthday_layout);

		// Each watcher clears its field's error on the next edit, so errors set by validateInput
		// disappear as soon as the user types.
		this.firstNameField.addTextChangedListener(new ErrorClearingWatcher(this.firstNameField));
		this.lastNameField.addTextChangedListener(new ErrorClearingWatcher(this.lastNameField));
		this.emailField.addTextChangedListener(new ErrorClearingWatcher(this.emailField));
		this.passwordField.addTextChangedListener(new ErrorClearingWatcher(this.passwordField));

		this.emailField.setAdapter(LoginFragment.createAccountAdapter(getActivity()));
		final TextView tosView = (TextView) view.findViewById(AppResources.id.fragment_registration_tos);
		tosView.setText(getText(AppResources.StringIds.registration_agreement));
		tosView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(getActivity(), TermsOfServiceActivity.class);
				startActivity(intent);
			}
		});

		this.passwordField.setTypeface(Typeface.DEFAULT);
		this.passwordField.setTransformationMethod(new PasswordTransformationMethod());

		this.avatarImage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(getActivity(), ChangeAvatarActivity.class);
				// Request code 128 is the same value as the 0x080 that onActivityResult checks.
				startActivityForResult(intent, 128);
			}
		});

		// Starts the picker on today's date. Prefill and restore rebuild it later with the known
		// birthday.
		initBirthdayPicker(new GregorianCalendar());

		this.birthdayLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				RegistrationFragment.this.birthdayPicker.show();
			}
		});

		this.emailLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				RegistrationFragment.this.emailField.requestFocus();
			}
		});

		this.passwordLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				RegistrationFragment.this.passwordField.requestFocus();
			}
		});

		// Hold to reveal: pressing removes the masking and releasing restores it. The cursor
		// position is read before the switch because changing the transformation method moves the
		// cursor.
		this.showPasswordButton.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				final int pos = RegistrationFragment.this.passwordField.getSelectionStart();
				switch (event.getAction())
				{
					case MotionEvent.ACTION_DOWN:
						RegistrationFragment.this.passwordField.setTransformationMethod(null);
						break;

					case MotionEvent.ACTION_UP:
						RegistrationFragment.this.passwordField.setTransformationMethod(
								new PasswordTransformationMethod());
						break;
				}
				// restore the cursor position after switching the transformation method
				RegistrationFragment.this.passwordField.setSelection(pos);
				// Returning false leaves the touch event unconsumed, so the view's normal touch
				// handling still runs.
				return false;
			}
		});

		this.initGenderViews(view);

		// The order is settings prefill, then request prefill, then saved state. Restored gender,
		// birthday and avatar path therefore override prefilled values.
		if (getArguments().containsKey("updateOnly"))
		{
			prefillFromSettings(getArguments());
		}
		if (getArguments().containsKey("facebookRequest"))
		{
			this.registerRequest = (RegisterUserRequest) getArguments().getSerializable("facebookRequest");
			String avatarUrl = getArguments().getString("avatarUrl");
			prefillFromRequest(this.registerRequest, avatarUrl);
		}
		restoreState(savedInstanceState);

		return view;
	}

	private void initBirthdayPicker(Calendar initialDate)
	{
		Calendar maxDate = GregorianCalendar.getInstance();
		// The latest allowed date is 13 years before now, so a user must be at least 13.
		// validateInput checks the same cutoff again.
		maxDate.add(Calendar.YEAR, -13);
		this.birthdayPicker = new DatePickerDialog(getActivity(), RegistrationFragment.this,
				initialDate.get(Calendar.YEAR), initialDate.get(Calendar.MONTH), initialDate.get(Calendar.DAY_OF_MONTH));
		this.birthdayPicker.getDatePicker().setMaxDate(maxDate.getTimeInMillis());
	}

	private void prefillFromRequest(RegisterUserRequest request, String avatarUrl)
	{
		// An account that arrives prefilled from a request needs no password, so the password
		// input is hidden.
		this.passwordOptional = true;
		this.passwordContainer.setVisibility(View.GONE);

		this.firstNameField.setText(request.getUserData().getFirstName());

		this.lastNameField.setText(request.getUserData().getLastName());

		// Compared case-insensitively with "m" and "f". Any other value leaves gender as it was.
		final String genderStr = request.getUserData().getGender().toLowerCase();
		if (genderStr.equals("M".toLowerCase()))
		{
			this.gender = true;
		}
		else if (genderStr.equals("F".toLowerCase()))
		{
			this.gender = false;
		}

		this.birthday = request.getUserData().getBirthday();

		if (!TextUtils.isEmpty(request.getEmail()))
		{
			this.emailField.setText(request.getEmail());
		}
		else
		{
			// With no email in the request, the email field takes focus so the user fills it in
			// first.
			this.emailField.setFocusableInTouchMode(true);
			this.emailField.requestFocus();
		}

		Calendar initialDate = GregorianCalendar.getInstance();

		if (this.birthday != null)
		{
			initialDate.setTimeInMillis(birthday);
			updateBirthdayText();
		}
		else if (request.getEmail() != null)
		{
			this.birthdayField.setFocusableInTouchMode(true);
			this.birthdayField.requestFocus();
		}
		// Rebuilt so the dialog opens on the prefilled birthday rather than today.
		initBirthdayPicker(initialDate);

		loadAvatar(avatarUrl);

		updateGenderColors();
	}

	private void prefillFromSettings(Bundle args)
	{
		if (!(args == null || args.isEmpty()))
		{
			this.passwordOptional = true;
			this.passwordContainer.setVisibility(View.GONE);

			this.emailField.setText(user.email.get());
			// The email cannot be edited when the stored address contains
			// "proxymail.facebook.com".
			this.emailField.setEnabled(!this.user.email.get().toString().contains("proxymail.facebook.com"));

			this.firstNameField.setText(user.firstName.get());

			this.lastNameField.setText(user.lastName.get());

			final String genderStr = user.gender.get().toLowerCase();
			if (genderStr.equals("M".toLowerCase()))
			{
				this.gender = true;
			}
			else if (genderStr.equals("F".toLowerCase()))
			{
				this.gender = false;
			}

			this.birthday = user.birthday.get().getTimeInMillis();

			Calendar initialDate = GregorianCalendar.getInstance();

			if (this.birthday != null)
			{
				initialDate.setTimeInMillis(birthday);
				updateBirthdayText();
			}
			else if (user.email.get() != null)
			{
				this.birthdayField.setFocusableInTouchMode(true);
				this.birthdayField.requestFocus();
			}
			initBirthdayPicker(initialDate);
			loadAvatar(user.avatarUrl.get());
			updateGenderColors();
		}
	}

	/**
	 * Reads the keys written by onSaveInstanceState. A gender value of "" leaves gender unchanged,
	 * and "birthdayMillis" exists only if a birthday was saved.
	 */
	private void restoreState(Bundle savedInstanceState)
	{
		if (savedInstanceState != null)
		{
			this.avatarFilePath = savedInstanceState.getString("avatarFilePath");

			final String genderStr = savedInstanceState.getString("gender");
			if (genderStr.equals("M"))
			{
				gender = true;
			}
			else if (genderStr.equals("F"))
			{
				gender = false;
			}
			if (!DateUtil.isEmpty(avatarFilePath))
			{
				this.hasCustomAvatar = true;
				// A restored path counts as a custom avatar, so a later loadAvatar call will not
				// replace it.
				this.avatarImage.setImageDrawable(new BitmapDrawable(getResources(), avatarFilePath));
			}
			updateGenderColors();
			if (savedInstanceState.containsKey("birthdayMillis"))
			{
				this.birthday = savedInstanceState.getLong("birthdayMillis");
				Calendar initialDate = GregorianCalendar.getInstance();
				if (this.birthday != null)
				{
					initialDate.setTimeInMillis(this.birthday);
				}
				initBirthdayPicker(initialDate);
				updateBirthdayText();
			}
		}
	}

	private void loadAvatar(String avatarUrl)
	{
		if (!this.hasCustomAvatar)
		{
			if (TextUtils.isEmpty(avatarUrl))
			{
				// Each half takes half the medium animation time. The image collapses vertically,
				// the placeholder is swapped in, and the image expands back, so the whole swap
				// lasts one medium animation.
				int halfAnimDuration = getResources().getInteger(android.R.integer.config_mediumAnimTime) / 2;
				this.avatarImage.animate().scaleY(0).setDuration(halfAnimDuration)
						.setListener(new AnimatorListenerAdapter()
						{
							@Override
							public void onAnimationEnd(Animator animation)
							{
								// The listener removes itself so the expanding animation below
								// does not trigger another swap.
								animation.removeListener(this);
								RegistrationFragment.this.avatarImage
										.setImageDrawable(getResources().getDrawable(
												!Boolean.FALSE.equals(RegistrationFragment.this.gender) ? AppResources.drawable.img_user_male
														: AppResources.drawable.img_user_female));
								RegistrationFragment.this.avatarImage.animate().scaleY(1).setDuration(halfAnimDuration)
										.setListener(null);
							}
						});
			}
			else
			{
				if (avatarUrl.startsWith("/"))
				{
					avatarUrl = "file://" + avatarUrl;
				}

				// The gender handlers later check this stored URL to decide whether a placeholder
				// is still needed.
				user.avatarUrl.set(avatarUrl);

				ImageLoader.getInstance().displayImage(avatarUrl, this.avatarImage, new SimpleImageLoadingListener()
				{
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
					{
						// The callback can arrive after the fragment has left its activity, and
						// getResources would then have no context.
						if (RegistrationFragment.this.avatarImage != null && getActivity() != null
								&& !RegistrationFragment.this.isDetached())
						{
							// The image is shown again from its disk-cache file so that
							// avatarFilePath holds a local path for getAvatarFilePath and for
							// saved state.
							final File cachedFile = DiskCacheUtils.findInCache(imageUri,
									ImageLoader.getInstance().getDiskCache());
							if (cachedFile != null && cachedFile.exists())
							{
								RegistrationFragment.this.avatarFilePath = cachedFile.getAbsolutePath();
								RegistrationFragment.this.avatarImage.setImageDrawable(new BitmapDrawable(getResources(),
										RegistrationFragment.this.avatarFilePath));
							}
						}
					}
				});
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// This local variable shadows the field and stays "" when no gender is chosen.
		String gender = "";
		if (this.gender != null && this.gender.booleanValue())
		{
			gender = "M";
		}
		else if (this.gender != null && !this.gender.booleanValue())
		{
			gender = "F";
		}
		outState.putString("avatarFilePath", this.avatarFilePath);
		outState.putString("gender", gender);
		if (this.birthday != null)
		{
			outState.putLong("birthdayMillis", this.birthday);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// 0x080 is 128, the request code passed when ChangeAvatarActivity was started.
		if (resultCode == Activity.RESULT_OK && requestCode == 0x080)
		{
			String path = data.getStringExtra("photoPath");
			File f = new File(path);
			if (f.exists())
			{
				this.hasCustomAvatar = true;
				this.avatarFilePath = path;
				this.avatarImage.setImageDrawable(new BitmapDrawable(getResources(), path));
			}
		}
	}

	private void initGenderViews(View parent)
	{

		this.maleLayout = (FrameLayout) parent.findViewById(AppResources.id.fragment_registration_male);
		this.femaleLayout = (FrameLayout) parent.findViewById(AppResources.id.fragment_registration_female);
		this.maleText = (TextView) parent.findViewById(AppResources.id.fragment_registration_male_text);
		this.femaleText = (TextView) parent.findViewById(AppResources.id.fragment_registration_female_text);

		this.maleIcon = getResources().getDrawable(AppResources.drawable.ic_register_male);
		this.femaleIcon = getResources().getDrawable(AppResources.drawable.ic_register_female);

		// mutate gives each icon its own drawable state, so the color filters set in
		// updateGenderColors do not tint other uses of the same resource.
		maleIcon.mutate();
		femaleIcon.mutate();

		this.genderOffColor = getResources().getColor(AppResources.color.gender_off);
		this.maleColor = getResources().getColor(AppResources.color.gender_male);
		this.femaleColor = getResources().getColor(AppResources.color.gender_female);

		this.maleLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				RegistrationFragment.this.gender = true;
				updateGenderColors();
				// In the request flow with no stored URL, this runs the animated placeholder swap,
				// unless a custom avatar is shown.
				if (TextUtils.isEmpty(user.avatarUrl.get()) && registerRequest != null)
				{
					loadAvatar(null);
				}
				// Sets the placeholder right away. In the request flow, the animated swap above
				// replaces it again when it ends.
				if (!hasCustomAvatar && TextUtils.isEmpty(user.avatarUrl.get()))
				{
					showDefaultAvatar();
				}
			}
		});

		this.femaleLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				RegistrationFragment.this.gender = false;
				updateGenderColors();
				if (TextUtils.isEmpty(user.avatarUrl.get()) && registerRequest != null)
				{
					loadAvatar(null);
				}
				if (!hasCustomAvatar && TextUtils.isEmpty(user.avatarUrl.get()))
				{
					showDefaultAvatar();
				}
			}
		});
		updateGenderColors();
	}

	private void showDefaultAvatar()
	{
		// Unboxes gender, which is safe here because it is called only from click handlers that
		// have just set it.
		RegistrationFragment.this.avatarImage.setImageDrawable(getResources().getDrawable(
				RegistrationFragment.this.gender ? AppResources.drawable.img_user_male
						: AppResources.drawable.img_user_female));
	}

	/**
	 * Both labels and icons use the off color while gender is unset; otherwise only the chosen
	 * side gets its own color. The icons are attached again so the tinted drawables are shown.
	 */
	private void updateGenderColors()
	{
		if (this.gender == null)
		{
			this.maleText.setTextColor(this.genderOffColor);
			this.femaleText.setTextColor(this.genderOffColor);

			this.maleIcon.setColorFilter(this.genderOffColor, PorterDuff.Mode.SRC_ATOP);
			this.femaleIcon.setColorFilter(this.genderOffColor, PorterDuff.Mode.SRC_ATOP);
		}
		else if (this.gender)
		{
			this.maleText.setTextColor(this.maleColor);
			this.femaleText.setTextColor(this.genderOffColor);

			this.maleIcon.setColorFilter(this.maleColor, PorterDuff.Mode.SRC_ATOP);
			this.femaleIcon.setColorFilter(this.genderOffColor, PorterDuff.Mode.SRC_ATOP);
		}
		else
		{
			this.maleText.setTextColor(this.genderOffColor);
			this.femaleText.setTextColor(this.femaleColor);

			this.maleIcon.setColorFilter(this.genderOffColor, PorterDuff.Mode.SRC_ATOP);
			this.femaleIcon.setColorFilter(this.femaleColor, PorterDuff.Mode.SRC_ATOP);
		}
		this.maleText.setCompoundDrawablesWithIntrinsicBounds(this.maleIcon, null, null, null);
		this.femaleText.setCompoundDrawablesWithIntrinsicBounds(this.femaleIcon, null, null, null);
	}

	private void updateBirthdayText()
	{
		// Formatting needs a live Context, so the update is skipped while the activity is missing
		// or finishing.
		if (getActivity() != null && !getActivity().isFinishing())
		{
			if (this.birthdayField != null && this.birthday != null)
			{
				// The date is shown with an abbreviated month and the year, in the device locale's
				// format.
				this.birthdayField.setText(DateUtils.formatDateTime(getActivity(), this.birthday,
						DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH));
			}
		}
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day)
	{
		// The calendar starts at the current time, so the time of day stays at now. The month is
		// 0-based, as DatePicker reports it.
		Calendar c = GregorianCalendar.getInstance();
		c.set(year, month, day);
		this.birthday = c.getTimeInMillis();
		updateBirthdayText();
		// Removes the error validateInput set for a missing birthday.
		this.birthdayField.setError(null);
	}

	public String getFirstName2()
	{
		return this.firstNameField.getText().toString();
	}

	public String getLastName2()
	{
		return this.lastNameField.getText().toString();
	}

	public String getGender2()
	{
		// "M" for true, "F" for false and "" when unset, the same encoding used in saved state.
		return this.gender != null ? (this.gender ? "M" : "F") : "";
	}

	public String getEmail()
	{
		return this.emailField.getText().toString();
	}

	public String getPassword()
	{
		return this.passwordField.getText().toString();
	}

	public long getBirthday2()
	{
		return this.birthday;
	}

	public String getAvatarFilePath()
	{
		return this.avatarFilePath;
	}

	/**
	 * Checks every text field and marks each failing one rather than stopping at the first
	 * failure. A first name of "A" fails the length-2 rule. The gender check and the age check run
	 * only if everything before them passed.
	 */
	public boolean validateInput()
	{
		boolean isOk = true;
		if (TextUtils.isEmpty(this.firstNameField.getText()) || this.firstNameField.getText().length() < 2)
		{
			this.firstNameField.setError(getString(AppResources.StringIds.invalid_first_name));
			isOk = false;
		}
		if (TextUtils.isEmpty(this.lastNameField.getText()) || this.lastNameField.getText().length() < 2)
		{
			this.lastNameField.setError(getString(AppResources.StringIds.invalid_last_name));
			isOk = false;
		}
		Validation.EmailPatternHolder holder = null;

		// The whole email text must match the Validation email pattern; a partial match fails.
		if (!holder.EMAIL_PATTERN.matcher(this.emailField.getText()).matches())
		{
			this.emailField.setError(getString(AppResources.StringIds.invalid_email));
			isOk = false;
		}

		if (!this.passwordOptional)
		{
			if (this.passwordField.getText().length() < 6)
			{
				this.passwordField.setError(getString(AppResources.StringIds.passwords_length));
				isOk = false;
			}
		}

		// The gender toast is shown only when all text fields passed. genderInvalid records this
		// result for onDestroy.
		if (isOk && this.gender == null)
		{
			Toast.makeText(getActivity(), AppResources.StringIds.please_select_gender, Toast.LENGTH_LONG).show();
			this.genderInvalid = true;
			isOk = false;
		}
		else
		{
			this.genderInvalid = false;
		}

		// A missing birthday is always marked, with a field error and a toast, whatever the
		// earlier results were.
		if (this.birthday == null)
		{
			this.birthdayField.setError(getString(AppResources.StringIds.wrong_birthday));
			Toast.makeText(getActivity(), AppResources.StringIds.wrong_birthday, Toast.LENGTH_LONG).show();
			isOk = false;
		}
		else
		{
			Calendar selectedDate = Calendar.getInstance();
			selectedDate.setTimeInMillis(this.birthday);
			Calendar maxDate = Calendar.getInstance();
			maxDate.add(Calendar.YEAR, -13);

			// Runs only if all earlier checks passed. A birthday of 0, or one less than 13 years
			// ago (for example 12 years ago, which falls after the cutoff), is rejected.
			if (isOk && (this.birthday == 0 || (selectedDate.after(maxDate))))
			{
				Toast.makeText(getActivity(), AppResources.StringIds.wrong_birthday, Toast.LENGTH_LONG).show();
				isOk = false;
			}
		}
		return isOk;
	}

	public RegisterUserRequest getRegisterUserRequest()
	{
		return this.registerRequest;
	}

	/**
	 * Clears the error shown on one field whenever its text changes.
	 */
	private class ErrorClearingWatcher implements TextWatcher
	{
		private final EditText field;

		public ErrorClearingWatcher(EditText field)
		{
			super();
			this.field = field;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{

		}

		@Override
		public void afterTextChanged(Editable s)
		{
			this.field.setError(null);
		}
	}

	/**
	 * Set by validateInput when the only failure is a missing gender, and read in onDestroy.
	 */
	private boolean genderInvalid;

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		// The tracking event is sent only on a real destroy, not on a configuration change such as
		// rotation, and only if the last validation failed on gender.
		if (!getActivity().isChangingConfigurations() && this.genderInvalid)
		{
			getTracker().tagEvent(new TrackingEvents.SignInSummaryEvent("Facebook", getActivity(), "Register Password Policy Failed"));
		}
	}
}
