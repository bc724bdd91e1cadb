/*
 * Keeps the user's profile, login data, unit choices and sync markers as Setting fields, and
 * derives age and health figures from them. Server data enters through setUserData, which writes
 * most profile fields with setClean and hands unit writes to setOnUiThread, which posts them to
 * the main thread. Local edits go through set and the range-checked unit setters. isDirty and
 * setClean report and clear the change state of the profile fields, and resetUser puts settings
 * back to their defaults and fires a UserIdEvent. getAge feeds hasValidBirthday, calculateBmr and
 * the age-banded tables that calculateFluidRequirement combines with BMI and body fat.
 */
package com.dradatro.android.common.viewmodel;

import android.os.Handler;
import android.os.Looper;

import at.dradatro.server.comm.resources.data.user.SubscriptionData;
import at.dradatro.server.comm.resources.data.user.UserData;

import com.dradatro.android.common.util.settings.Setting;
import com.dradatro.android.common.util.event.EventManager;
import com.dradatro.android.common.util.event.UserIdEvent;
import com.dradatro.android.common.util.CalendarConverter;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class User {

    public static final String KEY_FB_TOKEN_EXPIRATION_DATE = "FB_ACCESS_TOKEN_EXPIRATION_DATE";
    public static final String KEY_FB_TOKEN_RENEWAL_DATE = "FB_ACCESS_TOKEN_RENEWAL_DATE";
    public static final String KEY_FB_TOKEN = "FB_ACCESS_TOKEN";
    public static final String KEY_IS_DEFAULT_HEIGHT = "isDefaultHeight";
    public static final String KEY_IS_DEFAULT_WEIGHT = "isDefaultWeight";

    public static final String KEY_UNITSYSTEM_WEIGHT = "UnitSystemWeight";
    public static final String KEY_UNITSYSTEM_TEMPERATURE = "UnitSystemTemperature";
    public static final String KEY_UNITSYSTEM = "UnitSystem";
    public static final String KEY_AGB_ACCEPTED = "agbAccepted";
    public static final String KEY_HAS_BIRTHDAY = "hasBirthday";

    public static final String KEY_LAST_V2_SESSION_SYNC_AT = "lastV2SessionSyncAt";

    public static final String KEY_LAST_V2_SESSION_SYNC_AT_LOCAL_TIME = "lastV2SessionSyncAtLocalTime";

    public static final String KEY_LAST_V3_SESSION_SYNC_UNTIL = "lastV3SessionSyncUntil";

    public static final String KEY_LAST_V3_SESSION_SYNC_AT_LOCAL_TIME = "lastV3SessionSyncAtLocalTime";


    public static final String KEY_HR_SYNC_LAST_UPDATED_AT = "heartrateLastUpdatedAt";

	public static final String KEY_USER_ID = "userId";
	public static final String KEY_LOGIN_TYPE = "LoginType";
	public static final String KEY_EMAIL = "EMail";
	public static final String KEY_PASSWORD = "Password";
	public static final String KEY_USER_LOGIN_DATE = "userLoginDate";
	public static final String KEY_FIRST_NAME = "FirstName";
	public static final String KEY_LAST_NAME = "LastName";
	public static final String KEY_GENDER = "Gender";
	public static final String KEY_HEIGHT = "Height";
	public static final String KEY_WEIGHT = "Weight";
	public static final String KEY_DAY = "Day";
	public static final String KEY_YEAR = "Year";
	public static final String KEY_MONTH = "Month";
	public static final String KEY_GOLD_SINCE = "goldSince";
	public static final String KEY_MEMBERSHIP_STATUS = "membershipStatus";
	public static final String KEY_UNIT = "Unit";
	public static final String KEY_BIRTHDATE = "Birthdate";
    public static final String KEY_COUNTRY_CODE = "CountryCode";
    public static final String KEY_AVATAR_URL = "AvatarUrl";
    public static final String KEY_GAMIFICATION_LAST_UPDATED_AT = "GamificationLastUpdatedAt";
    public static final String KEY_MY_FITNESS_PAL_CONNECTED = "MY_FITNESS_PAL_CONNECTED";
    public static final String KEY_CREATED_AT = "createdAt";
    public static final String KEY_BODYFAT_PERCENTAGE = "BodyFatPercentage";
    public static final String KEY_ORBIT_DEVICE_ID = "orbitDeviceId";

    /**
     * Bound to the main looper, so every Runnable posted by setOnUiThread runs on the UI thread,
     * after the posting method has returned.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

	/**
	 * -1 means no user; isUserLoggedIn returns false while id holds it.
	 */
	public Setting<Long> id = new Setting<>(Long.class, KEY_USER_ID, -1L);
	public Setting<Long> loginDate = new Setting<>(Long.class, KEY_USER_LOGIN_DATE, -1L);
    public Setting<CharSequence> email = new Setting<>(CharSequence.class, KEY_EMAIL, "", Setting.mapperCharSequence);
    public Setting<CharSequence> password = new Setting<>(CharSequence.class, KEY_PASSWORD, "", Setting.mapperCharSequence);
	/**
	 * 1, 2 and 3 are the values tested by isDradatroLogin, isFacebookLogin and isGoogleLogin. With
	 * the default of 1, an empty email still yields no login.
	 */
	public Setting<Integer> loginType = new Setting<>(Integer.class, KEY_LOGIN_TYPE, 1);
    public Setting<String> fbAccessToken = new Setting<>(String.class, KEY_FB_TOKEN, "");
    public Setting<Long> fbAccessTokenExpirationTime = new Setting<>(Long.class, KEY_FB_TOKEN_EXPIRATION_DATE, 0L);
	public Setting<String> firstName = new Setting<>(String.class, KEY_FIRST_NAME, "");
	public Setting<String> lastName = new Setting<>(String.class, KEY_LAST_NAME, "");
    /**
     * Height is in metres: calculateBmi squares it directly, and calculateBmr multiplies it by 100
     * to get centimetres.
     */
    public Setting<Float> height = new Setting<>(Float.class, KEY_HEIGHT, 1.80F, Setting.mapperFloat);
    public Setting<Float> weight = new Setting<>(Float.class, KEY_WEIGHT, 75F, Setting.mapperFloat);
    public Setting<String> gender = new Setting<>(String.class, KEY_GENDER, "m");
    public Setting<String> membershipStatus = new Setting<>(String.class, KEY_MEMBERSHIP_STATUS, "basic");
    public Setting<Long> goldSince = new Setting<>(Long.class, KEY_GOLD_SINCE, -1L);
    /**
     * The default Calendar is taken once, when the User is built. Until a birthday is stored,
     * getAge therefore returns 0, and hasBirthday stays false.
     */
    public Setting<java.util.Calendar> birthday = new Setting<>(java.util.Calendar.class, KEY_BIRTHDATE, java.util.Calendar.getInstance(), new CalendarConverter());
    public Setting<String> orbitDeviceId = new Setting<>(String.class, KEY_ORBIT_DEVICE_ID, "");
    public Setting<String> countryCode = new Setting<>(String.class, KEY_COUNTRY_CODE, "AT");
    public Setting<String> avatarUrl = new Setting<>(String.class, KEY_AVATAR_URL, "");
    public Setting<Long> gamificationLastUpdatedAt = new Setting<>(Long.class, KEY_GAMIFICATION_LAST_UPDATED_AT, 0L);
    public Setting<Boolean> isMyFitnessPalConnected = new Setting<>(Boolean.class, KEY_MY_FITNESS_PAL_CONNECTED, false);
    public Setting<Long> hrSyncLastUpdatedAt = new Setting<>(Long.class, KEY_HR_SYNC_LAST_UPDATED_AT, 0L);

    /**
     * These four sync markers default to 1 rather than 0; resetUser brings them back to 1.
     */
    public Setting<Long> lastV2SessionSyncAt = new Setting<>(Long.class, KEY_LAST_V2_SESSION_SYNC_AT, 1L);

    public Setting<Long> lastV2SessionSyncAtLocalTime = new Setting<>(Long.class, KEY_LAST_V2_SESSION_SYNC_AT_LOCAL_TIME, 1L);

    public Setting<Long> lastV3SessionSyncUntil = new Setting<>(Long.class, KEY_LAST_V3_SESSION_SYNC_UNTIL, 1L);

    public Setting<Long> lastV3SessionSyncAtLocalTime = new Setting<>(Long.class, KEY_LAST_V3_SESSION_SYNC_AT_LOCAL_TIME, 1L);

    public Setting<Boolean> isDefaultWeight = new Setting<>(Boolean.class, KEY_IS_DEFAULT_WEIGHT, false);
    public Setting<Boolean> isDefaultHeight = new Setting<>(Boolean.class, KEY_IS_DEFAULT_HEIGHT, false);

	public Setting<Boolean> agbAccepted = new Setting<>(Boolean.class, KEY_AGB_ACCEPTED, false);
    public Setting<Boolean> hasBirthday = new Setting<>(Boolean.class, KEY_HAS_BIRTHDAY, false);

    /**
     * Values follow the unit setters: distance 1 is metric (isMetric) and 2 the other system;
     * temperature 0 is Celsius (isCelsius); weight 0 is kilograms (isKilogram) and 1 the other
     * unit.
     */
    public Setting<Integer> unitSystemDistance = new Setting<>(Integer.class, KEY_UNITSYSTEM, 1, Setting.mapperInt);
    public Setting<Integer> unitSystemTemperature = new Setting<>(Integer.class, KEY_UNITSYSTEM_TEMPERATURE, 0, Setting.mapperInt);
    public Setting<Integer> unitSystemWeight = new Setting<>(Integer.class, KEY_UNITSYSTEM_WEIGHT, 0, Setting.mapperInt);

    public Setting<Long> createdAt = new Setting<>(Long.class, KEY_CREATED_AT, -1L, Setting.mapperLong);

    /**
     * -1 marks an unknown body fat value; calculateFluidRequirement treats it as "not below the
     * limit".
     */
    public Setting<Float> bodyFat = new Setting<>(Float.class, KEY_BODYFAT_PERCENTAGE, -1F);

    public Setting<String> uidt = new Setting<>(String.class, "uidt", "");
    public Setting<Boolean> isDocomoConnected = new Setting<>(Boolean.class, "isDocomoConnected", false);
    public Setting<Integer> activityLevel = new Setting<>(Integer.class, "activityLevel", 0);
    public Setting<Boolean> isDefaultActivityLevel = new Setting<>(Boolean.class, "isDefaultActivityLevel", true);

	/**
	 * indicates whether user is logged in on this device or not and how. Depends on the login type.
	 *
	 * @see User#isDradatroLogin()
     * @see User#isFacebookLogin()
     * @see User#isGoogleLogin()
	 * @see User#hasFacebookAccessToken()
	 */
    public boolean isUserLoggedIn() {
        // The id check comes first, so a stored email or token without a user id never counts as
        // logged in.
        return (id.get() != -1L) && (isDradatroLogin() || isFacebookLogin() || isGoogleLogin());
    }

    /**
     * return if user has logged in using Dradatro account.
     * @return <b>true</b> if {@link UserData} email is defined <b>and loginType</b> is Dradatro-Login
     */
    public boolean isDradatroLogin() {
        // Type 1 also needs a non-empty email; an empty string fails the length test just as null
        // does.
        return (email.get() != null) && (email.get().length() > 0) &&
            loginType.get().equals(1);
    }

    /**
     * return if user has logged in using Facebook account.
     *
     * @return <b>true</b> if facebook token is defined and loginType is Facebook-login
     */
    public boolean isFacebookLogin() {
        // Type 2 only counts while fbAccessToken is non-empty.
        return hasFacebookAccessToken() && loginType.get().equals(2);
    }
    /**
     * return if user has logged in using Google account.
     *
     * @return <b>true</b> if loginType is Google-login
     */
    public boolean isGoogleLogin() {
        // Unlike types 1 and 2, type 3 needs no stored credential here.
        return loginType.get().equals(3);
    }

	/**
	 * return if current user's facebook token is defined.
	 * @return <b>true</b> if facebook token is defined
	 */
	public boolean hasFacebookAccessToken(){
		return (fbAccessToken.get() != null) && (fbAccessToken.get().length() > 0);
	}

    /**
     * Checks if the User object is dirty (not in sync with the server).
     * @return true, if there are local changes that haven't yet been sent to the server.
     */
    public boolean isDirty(){
        // Checks 13 profile settings. The sync markers, hasBirthday and the gamification and
        // heart-rate timestamps are left out, although setClean clears them as well.
        return (firstName.isDirty() || lastName.isDirty() || height.isDirty() || weight.isDirty()
                || gender.isDirty() || membershipStatus.isDirty() || goldSince.isDirty()
                || birthday.isDirty() || countryCode.isDirty() || avatarUrl.isDirty()
                || unitSystemDistance.isDirty() || unitSystemTemperature.isDirty() || unitSystemWeight.isDirty());
    }

    /**
     * Updates all "dirty" fields for settings related to user's personal data.
     */
    public void setClean(){
        // Clears 17 settings, more than isDirty inspects. Once this runs, isDirty returns false
        // until one of its 13 fields changes again.
        firstName.setClean();
        lastName.setClean();
        height.setClean();
        weight.setClean();
        gender.setClean();
        membershipStatus.setClean();
        goldSince.setClean();
        birthday.setClean();
        countryCode.setClean();
        avatarUrl.setClean();
        gamificationLastUpdatedAt.setClean();
        hrSyncLastUpdatedAt.setClean();
        lastV2SessionSyncAt.setClean();
        hasBirthday.setClean();
        unitSystemDistance.setClean();
        unitSystemTemperature.setClean();
        unitSystemWeight.setClean();
    }

	/**
	 * Restores almost every user setting to its default value and fires a reset event.
	 */
	public void resetUser(){
        // Each restore passes true. agbAccepted, createdAt, bodyFat, uidt, isDocomoConnected,
        // activityLevel and isDefaultActivityLevel are not touched and keep their values.
        birthday.restoreDefaultValue(true);
        countryCode.restoreDefaultValue(true);
        email.restoreDefaultValue(true);
        fbAccessToken.restoreDefaultValue(true);
        fbAccessTokenExpirationTime.restoreDefaultValue(true);
        firstName.restoreDefaultValue(true);
        orbitDeviceId.restoreDefaultValue(true);
        gender.restoreDefaultValue(true);
        membershipStatus.restoreDefaultValue(true);
        goldSince.restoreDefaultValue(true);
        height.restoreDefaultValue(true);
        id.restoreDefaultValue(true);
        loginDate.restoreDefaultValue(true);
        lastName.restoreDefaultValue(true);
        loginType.restoreDefaultValue(true);
        password.restoreDefaultValue(true);
        weight.restoreDefaultValue(true);
        isMyFitnessPalConnected.restoreDefaultValue(true);
        gamificationLastUpdatedAt.restoreDefaultValue(true);
        hrSyncLastUpdatedAt.restoreDefaultValue(true);
        lastV2SessionSyncAt.restoreDefaultValue(true);
        lastV2SessionSyncAtLocalTime.restoreDefaultValue(true);
        lastV3SessionSyncUntil.restoreDefaultValue(true);
        lastV3SessionSyncAtLocalTime.restoreDefaultValue(true);
        avatarUrl.restoreDefaultValue(true);
        hasBirthday.restoreDefaultValue(true);
        // These two are set to false, which matches their declared defaults, instead of going
        // through restoreDefaultValue.
        isDefaultWeight.set(false);
        isDefaultHeight.set(false);
        unitSystemDistance.restoreDefaultValue(true);
        unitSystemTemperature.restoreDefaultValue(true);
        unitSystemWeight.restoreDefaultValue(true);

        // Fired after id has been restored, so listeners get the id as it stands after the reset,
        // not the old user's id.
        EventManager.getInstance().fire(new UserIdEvent(id.get()));
	}

    /**
     * Daily fluid in millilitres per kilogram, used by calculateFluidRequirement; the floor of
     * 1500 ml applies only on its normal-weight branch.
     */
    private static final int ML_PER_KG = 35;
    private static final int MIN_FLUID_REQUIREMENT = 1500;

    /**
     * set a value according to UserData's object field.
     *
     * @param userInformation - server response object containing data returned from server.
     */
    public void setUserData(UserData userInformation) {

        // First and last name are copied unconditionally. Every other field below is written only
        // when the server sent a non-null value, and otherwise keeps its current value.
        firstName.setClean(userInformation.getFirstName());
        lastName.setClean(userInformation.getLastName());

        if (userInformation.getHeight() != null) {
            height.setClean(userInformation.getHeight());
        }

        if (userInformation.getIsDefaultHeight() != null) {
            // isDefaultHeight, isDefaultWeight, createdAt, hasBirthday and agbAccepted use plain
            // set, not setClean.
            isDefaultHeight.set(userInformation.getIsDefaultHeight());
        }

        if (userInformation.getWeight() != null) {
            weight.setClean(userInformation.getWeight());
        }

        if (userInformation.getIsDefaultWeight() != null) {
            isDefaultWeight.set(userInformation.getIsDefaultWeight());
        }

        if (userInformation.getCreatedAt() != null) {
            createdAt.set(userInformation.getCreatedAt().getTime());
        }
        // Avatar URLs that begin with the given profile-photo prefix are ignored, so the stored
        // avatarUrl stays as it was.
        if ((userInformation.getAvatarUrl() != null)
            && !userInformation.getAvatarUrl().startsWith("https://plus.google.com/s2/photos/profile/")) {
            avatarUrl.setClean(userInformation.getAvatarUrl());
        }

        if (userInformation.getUnit() != null) {
            byte unit = userInformation.getUnit();
            // Example: server 0 gives 1, and server 1 or 3 gives 2, so only 1 or 2 ever reaches
            // unitSystemDistance.
            unit = (byte) ((unit == 0) ? 1:2); //server value 0 maps to 1 (km), anything else to 2 (mi)
            // Posted to the main thread, so unitSystemDistance is still the old value when
            // setUserData returns. This write also bypasses the range check in
            // setUnitSystemDistance.
            setOnUiThread(unitSystemDistance, (int)unit, true);
        }

        if (userInformation.getWeightUnit() != null) {
            int unit = userInformation.getWeightUnit();
            // Only 2 is remapped. Any other value, such as 5, is posted unchanged, because
            // setOnUiThread skips the 0/1 check in setUnitSystemWeight.
            unit = (unit == 2) ? 1:unit; //server value 2 maps to 1 (lbs); 0 is kg, 1 is lbs
            setOnUiThread(unitSystemWeight, unit, true);
        }

        if (userInformation.getTemperatureUnit() != null) {
            // The server value is cast and posted as it is; there is no 0/1 check on this path.
            setOnUiThread(unitSystemTemperature, (int) userInformation.getTemperatureUnit(), true);
        }

        if (userInformation.getGender() != null) {
            // Lowercasing lets "M" match the equals("m") checks in the health calculations. Every
            // value other than "m" takes the non-male branches.
            gender.setClean(userInformation.getGender().toLowerCase());
        }
        if (userInformation.getMembershipStatus() != null) {
            membershipStatus.setClean(userInformation.getMembershipStatus());
        }
        if (userInformation.getSubscriptions() != null) {
            List<SubscriptionData> subscriptions = userInformation.getSubscriptions();
            // goldSince becomes the earliest getPaidContractSince among "paid" subscriptions, or
            // -1 if there is none. Example: paid 500, paid 300 and cancelled 100 give 300.
            Long goldSinceTmp = -1L;
            for (SubscriptionData s : subscriptions) {
                if (s.getStatus() != null && s.getStatus().equals("paid")) {
                    if (s.getPaidContractSince() != null
                        && (s.getPaidContractSince() < goldSinceTmp || goldSinceTmp == -1L)) {
                        goldSinceTmp = s.getPaidContractSince();
                    }
                }
            }
            // Written whenever a subscription list was sent, even an empty one, so goldSince can
            // drop back to -1.
            goldSince.setClean(goldSinceTmp);
        }
        if (userInformation.getCountryCode() != null) {
            countryCode.setClean(userInformation.getCountryCode());
        }

        if (userInformation.getBirthday() != null) {
            GregorianCalendar calendar = new GregorianCalendar();
            calendar.setTimeInMillis(userInformation.getBirthday());
	        // Only date, month and year are copied from the server millis onto a fresh current
	        // Calendar. Its time-of-day fields therefore come from the moment of the call, not
	        // from the server value.
	        Calendar castedCalendar = Calendar.getInstance();
	        castedCalendar.set(Calendar.DATE, calendar.get(Calendar.DATE));
	        castedCalendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
	        castedCalendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));

            // hasBirthday is set together with birthday, so getAge stops relying on the
            // construction-time default.
            hasBirthday.set(true);
            birthday.setClean(castedCalendar);
        }

        if (userInformation.getAgbAccepted() != null) {
            agbAccepted.set(userInformation.getAgbAccepted());
        }
    }

    /**
     * Convenience overload that posts a plain set.
     */
    private <T> void setOnUiThread(final Setting<T> setting, final T value){
        setOnUiThread(setting, value, false);
    }

    /**
     * The flag picks setClean over set. The value is captured and written later on the main
     * looper, so posts run in the order they were made.
     */
    private <T> void setOnUiThread(final Setting<T> setting, final T value, final boolean updateLastServerSyncTime){
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if(updateLastServerSyncTime) {
                    setting.setClean(value);
                } else {
                    setting.set(value);
                }
            }
        });
    }

    public boolean isCelsius() {
        return unitSystemTemperature.get() == 0;
    }

    public void setUnitSystemTemperature(int newTemperatureUnit) {
        setUnitSystemTemperature(newTemperatureUnit, false);
    }

    public void setUnitSystemTemperature(int newTemperatureUnit, boolean updateLastServerSyncTime) {
        // Values other than 0 and 1 are dropped silently and the stored unit stays unchanged.
        if (newTemperatureUnit == 0 || newTemperatureUnit == 1) {
            if(updateLastServerSyncTime) {
                unitSystemTemperature.setClean(newTemperatureUnit);
            } else {
                unitSystemTemperature.set(newTemperatureUnit);
            }
        }
    }

	public boolean isMetric() {
		return unitSystemDistance.get() == 1;
	}

    public void setUnitSystemDistance(int newDistanceUnit) {
        setUnitSystemDistance(newDistanceUnit, false);
    }

    public void setUnitSystemDistance(int newDistanceUnit, boolean updateLastServerSyncTime) {
        // Only 1 or 2 is accepted, the same values setUserData produces from the server field.
        if (newDistanceUnit == 2 || newDistanceUnit == 1) {
            if(updateLastServerSyncTime) {
                unitSystemDistance.setClean(newDistanceUnit);
            } else {
                unitSystemDistance.set(newDistanceUnit);
            }
        }
    }

	public boolean isKilogram() {
		return unitSystemWeight.get() == 0;
	}

    public void setUnitSystemWeight(int newWeightUnit) {
        setUnitSystemWeight(newWeightUnit, false);
    }

    public void setUnitSystemWeight(int newWeightUnit, boolean updateLastServerSyncTime) {
        // Only 0 or 1 is accepted. setUserData reaches unitSystemWeight through setOnUiThread
        // instead, so it does not go through this check.
        if (newWeightUnit == 0 || newWeightUnit == 1) {
            if(updateLastServerSyncTime) {
                unitSystemWeight.setClean(newWeightUnit);
            } else {
                unitSystemWeight.set(newWeightUnit);
            }
        }
    }

    public int getUnitSystemTemperature(){
        return unitSystemTemperature.get();
    }

    public int getUnitSystemWeight(){
        return unitSystemWeight.get();
    }

    /**
     * get age regarding user's birthday.
     *
     * @return calculated age as integer
     */
    public int getAge() {
        Calendar tmp = birthday.get();
        Calendar now = Calendar.getInstance();

        // Starts from the difference in years and takes one off if this year's birthday is still
        // ahead. Example: born 15 June 1990, today 10 June 2024: 34, same month, 10 < 15, so 33.
        int age = now.get(Calendar.YEAR) - tmp.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) < tmp.get(Calendar.MONTH)) {
            age--;
        } else if (now.get(Calendar.MONTH) == tmp.get(Calendar.MONTH)) {
            if (now.get(Calendar.DAY_OF_MONTH) < tmp.get(Calendar.DAY_OF_MONTH)) {
                age--;
            }
        }

        return age;
    }

    /**
     * A birthday at least 13 years back, as the registration demands.
     */
    public boolean hasValidBirthday() {
        // Thirteen or older passes. While no birthday is stored, getAge gives 0 and this returns
        // false.
        return getAge() >= 13;
    }

    /**
     * Whether a web service access token is stored (V2 logins keep only that).
     */
    public boolean hasDradatroToken() {
        // The token is read from the general settings through the ViewModel singleton, not from
        // this object; null and empty both count as absent.
        String token = ViewModel.getInstance().getSettingsViewModel().getGeneralSettings().webserviceAccessToken.get();
        return token != null && token.length() > 0;
    }

    public void setBirthday(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        // Unlike setUserData, this keeps the full time of day from millis and uses set, so
        // birthday stays dirty for isDirty.
        birthday.set(calendar);
        hasBirthday.set(true);
    }

    /**
     * calculate basal metabolic rate using Harris-Benedict formula.
     *
     * @return BMR as calculated float
     */
    public float calculateBmr() {
        float bmr = 0F;
        // Example (male, 75 kg, 1.80 m, age 30): 66.473 + 1031.325 + 900.594 − 202.65 = 1795.742.
        float heightInCentimeter = height.get() * 100;
        if (gender.get().equals("m")) {
            bmr = 66.473F + (13.751F * weight.get()) + (5.0033F * heightInCentimeter) - (6.755F * getAge());
        } else {
            bmr = 655.0955F + (9.463F * weight.get()) + (1.8496F * heightInCentimeter) - (4.6756F * getAge());
        }
        return bmr;
    }

    /**
     * calculate fluid requirement per day.
     *
     * @return fluid requirement as calculated int
     */
    public int calculateFluidRequirement() {
        int fluidRequirement = 0;

        float currentBmi = calculateBmi();
        float maxBmi = getMaxBmi();
        float maxBodyFat = getMaxBodyFat();

        // The reduced branch needs an age of 10 or more (maxBmi not -1), a BMI above the band
        // limit, and body fat unknown (-1) or above its limit. calculateWeightByBmi uses the same
        // age bands, so it cannot return -1 here.
        if (maxBmi != -1F && currentBmi > maxBmi && (bodyFat.get() == -1F || bodyFat.get() > maxBodyFat)) {
            float weightByBmi = calculateWeightByBmi();
            // Example: male, 30, 1.80 m, 100 kg: BMI 30.86 > 26, target 25.9 × 3.24 = 83.916 kg,
            // times 35 = 2937 ml. The 1500 ml floor is not applied on this branch.
            fluidRequirement = (int) (weightByBmi * ML_PER_KG);
        } else {
            // Example: 75 kg gives 2625 ml; 40 kg gives 1400, which is raised to 1500.
            fluidRequirement = (int) (weight.get() * ML_PER_KG);
            if (fluidRequirement < MIN_FLUID_REQUIREMENT) {
                fluidRequirement = MIN_FLUID_REQUIREMENT;
            }
        }

        return fluidRequirement;
    }

    /**
     * calculate body mass index.
     *
     * @return BMI as calculated float
     */
    public float calculateBmi() {
        // Weight divided by height squared. Example: 75 / 1.80² = 75 / 3.24 ≈ 23.15.
        return (float) (weight.get()/Math.pow(height.get(), 2));
    }

    /**
     * get max BMI regarding user's age/gender
     *
     * @return max BMI as stored value
     */
    public float getMaxBmi() {
        int age = getAge();
        if (gender.get().equals("m")) {
            // The bands are half-open ten-year ranges, so an age of 25 falls into the 26 band.
            // Ages below 10, including the 0 from an unset birthday, fall through to -1.
            if (age >= 10 && age < 25) {
                return 25F;
            } else if (age >= 25 && age < 35) {
                return 26F;
            } else if (age >= 35 && age < 45) {
                return 27F;
            } else if (age >= 45 && age < 55) {
                return 28F;
            } else if (age >= 55 && age < 65) {
                return 29F;
            } else if (age >= 65) {
                return 30F;
            }
        } else {
            if (age >= 10 && age < 25) {
                return 24F;
            } else if (age >= 25 && age < 35) {
                return 25F;
            } else if (age >= 35 && age < 45) {
                return 26F;
            } else if (age >= 45 && age < 55) {
                return 27F;
            } else if (age >= 55 && age < 65) {
                return 28F;
            } else if (age >= 65) {
                return 29F;
            }
        }

        return -1F;
    }

    /**
     * get max body fat percentage regarding user's age/gender
     *
     * @return max body fat percentage as stored value
     */
    public float getMaxBodyFat() {
        int age = getAge();
        if (gender.get().equals("m")) {
            // The 30–60 and 60–70 bands share a value of 26; below 10 the result is -1.
            if (age >= 10 && age < 30) {
                return 25F;
            } else if (age >= 30 && age < 60) {
                return 26F;
            } else if (age >= 60 && age < 70) {
                return 26F;
            } else if (age >= 70) {
                return 30F;
            }
        } else {
            if (age >= 10 && age < 30) {
                return 35F;
            } else if (age >= 30 && age < 60) {
                return 35F;
            } else if (age >= 60 && age < 70) {
                return 35F;
            } else if (age >= 70) {
                return 38F;
            }

        }

        return -1F;
    }

    /**
     * get max abdominal circumference regarding user's gender
     *
     * @return max abdominal circumference as stored value
     */
    public float getMaxAbCircumference() {
        // Depends on gender only; any value other than "m" gets 80.
        if (gender.get().equals("m")) {
            return 94F;
        } else {
            return 80F;
        }
    }

    /******************* helper methods *******************/

    /**
     * calculate ideal weight regarding current BMI.
     * @return calculated weight as a float value
     */
    private float calculateWeightByBmi() {
        // Each target is 0.1 below the matching getMaxBmi limit. The target times height squared
        // gives the weight at that BMI; -1 is returned for ages below 10.
        float targetBmi = -1F;

        int age = getAge();
        if (gender.get().equals("m")) {
            if (age >= 10 && age < 25) {
                targetBmi = 24.9F;
            } else if (age >= 25 && age < 35) {
                targetBmi = 25.9F;
            } else if (age >= 35 && age < 45) {
                targetBmi = 26.9F;
            } else if (age >= 45 && age < 55) {
                targetBmi = 27.9F;
            } else if (age >= 55 && age < 65) {
                targetBmi = 28.9F;
            } else if (age >= 65) {
                targetBmi = 29.9F;
            }
        } else {
            if (age >= 10 && age < 25) {
                targetBmi = 23.9F;
            } else if (age >= 25 && age < 35) {
                targetBmi = 24.9F;
            } else if (age >= 35 && age < 45) {
                targetBmi = 25.9F;
            } else if (age >= 45 && age < 55) {
                targetBmi = 26.9F;
            } else if (age >= 55 && age < 65) {
                targetBmi = 27.9F;
            } else if (age >= 65) {
                targetBmi = 28.9F;
            }
        }

        if (targetBmi == -1F){
            return -1F;
        }

        // Example: target 25.9 and height 1.80 give 25.9 × 3.24 = 83.916 kg.
        return (float) (targetBmi * Math.pow(height.get(), 2));
    }
}
