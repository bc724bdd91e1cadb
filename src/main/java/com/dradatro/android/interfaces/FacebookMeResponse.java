/*
 * Holds the signed-in user's profile as parsed from JSON. The SerializedName annotations map the
 * snake_case first_name and last_name keys, and the other fields match their keys by name.
 */
package com.dradatro.android.interfaces;

import com.google.gson.annotations.SerializedName;

import java.util.Calendar;

/**
 * The signed-in user's Facebook profile, parsed from the Graph API's /me JSON.
 */
public class FacebookMeResponse {

    /**
     * A Long rather than a long, so it stays null when the key is absent.
     */
    private Long id;
    private String email;
    private String gender;
    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;
    private Calendar birthday;

    public Long getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getGender() {
        return gender;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public Calendar getBirthday() {
        return birthday;
    }
}
