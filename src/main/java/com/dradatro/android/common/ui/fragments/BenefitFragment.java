/*
 * Shows one registration benefit as an image and a description: newInstance puts an IntPair into
 * the fragment arguments, onCreate reads it back, and onCreateView applies its first value as the
 * image resource and its second as the description text resource.
 */
package com.dradatro.android.common.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradatro.android.common.AppResources;
import com.dradatro.android.common.model.IntPair;

public class BenefitFragment extends Fragment {

    private TextView descriptionView;
    private ImageView imageView;
    private IntPair benefit;

    public static BenefitFragment newInstance(IntPair benefit) {
        BenefitFragment fragment = new BenefitFragment();
        Bundle args = new Bundle();
        // Kept in the arguments bundle rather than a field so the framework can restore it when it
        // re-creates the fragment through its no-argument constructor.
        args.putSerializable("benefit", benefit);
        fragment.setArguments(args);
        return fragment;
    }

    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
        View v = layoutinflater.inflate(AppResources.layout.fragment_registration_benefit, viewgroup, false);

        descriptionView = (TextView) v.findViewById(AppResources.id.fragment_registration_benefit_description);
        imageView = (ImageView) v.findViewById(AppResources.id.fragment_registration_benefit_image);
        // When the arguments held no pair, the inflated layout is returned unfilled; the image
        // view is checked separately because the layout may lack it.
        if (benefit != null) {
            descriptionView.setText(benefit.second);
            if (imageView != null) {
                imageView.setImageResource(benefit.first);
            }
        }

        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        benefit = (IntPair) getArguments().getSerializable("benefit");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
