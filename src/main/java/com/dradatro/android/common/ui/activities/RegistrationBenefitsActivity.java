/*
 * Pages through the benefit entries from the app start configuration, one BenefitFragment per
 * entry, and records on opening that the benefits were seen. The continue button moves one page
 * on, and on the last page it closes with RESULT_OK. Back closes with RESULT_CANCELED and a
 * "last_shown_screen" extra that names the page.
 */
package com.dradatro.android.common.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.R;
import com.dradatro.android.common.model.IntPair;
import com.dradatro.android.common.ui.activities.base.BaseActivity;
import com.dradatro.android.common.ui.fragments.BenefitFragment;
import com.dradatro.android.common.ui.helper.PostLoginFlowHelper;
import com.dradatro.android.common.view.DradatroViewPager;

import java.util.ArrayList;

/**
 * Shows the registration benefits page by page before "Try app" goes on. Continue on the last page
 * returns RESULT_OK; back returns RESULT_CANCELED with the screen last shown.
 */
public class RegistrationBenefitsActivity extends BaseActivity {

    private DradatroViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_benefits);
        // Marked as soon as the screen opens, whether or not the user pages to the end.
        PostLoginFlowHelper.setRegistrationBenefitsSeen(this);

        // Final so that both anonymous classes, the adapter and the click listener, can read the
        // list.
        final ArrayList<IntPair> benefits = ApplicationStatus.getInstance().getProjectConfiguration().getAppStartConfiguration().getRegistrationBenefits();
        viewPager = (DradatroViewPager) findViewById(R.id.activity_registration_benefits_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return BenefitFragment.newInstance(benefits.get(position));
            }

            @Override
            public int getCount() {
                return benefits.size();
            }
        });

        findViewById(R.id.activity_registration_benefits_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With 4 benefits the pages are 0 to 3. On pages 0 to 2 the button scrolls on with
                // animation; on page 3 it closes the screen.
                if (viewPager.getCurrentItem() < benefits.size() - 1) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Set before super.onBackPressed finishes the activity. On the third page, for example,
        // the extra reads "registration_benefits.2".
        setResult(RESULT_CANCELED, new Intent().putExtra("last_shown_screen", "registration_benefits." + viewPager.getCurrentItem()));
        super.onBackPressed();
    }
}
