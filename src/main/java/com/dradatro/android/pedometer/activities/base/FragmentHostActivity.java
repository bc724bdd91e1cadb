package com.dradatro.android.pedometer.activities.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;

import com.dradatro.android.pedometer.pro.R;

/**
 * Screen that shows a single fragment.
 */
public abstract class FragmentHostActivity extends BaseActivity {

    protected abstract Fragment createFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView(LayoutInflater.from(this).inflate(R.layout.activity_fragment_host, null));

        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.hosting_fragment, createFragment()).commit();
        }
    }
}
