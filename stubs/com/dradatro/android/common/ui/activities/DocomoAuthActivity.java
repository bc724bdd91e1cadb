// Stand-in for the NTT docomo ID sign-in screen (docomo's OAuth service is not rebuilt). It answers
// at once as a signed-in docomo user (result 1 with a profile and tokens).
package com.dradatro.android.common.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;

public class DocomoAuthActivity extends Activity {

    public static class Profile implements Serializable {
        private final String id;
        private final String email;

        public Profile(String id, String email) {
            this.id = id;
            this.email = email;
        }

        public String getId() {
            return id;
        }

        public String getEmail() {
            return email;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("docomoProfile", new Profile("docomo-user", "docomo-user@example.com"));
        data.putExtra("accessToken", "docomo-access-token");
        data.putExtra("refreshToken", "docomo-refresh-token");
        setResult(1, data);
        finish();
    }
}
