package com.dradatro.android.interfaces;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The user's Facebook friends, parsed from the Graph API's friends JSON ({"data": [...]}).
 */
public class FacebookFriends {

    @SerializedName("data")
    private ArrayList<FacebookContact> contacts;

    public ArrayList<FacebookContact> getContacts() {
        return contacts;
    }
}
