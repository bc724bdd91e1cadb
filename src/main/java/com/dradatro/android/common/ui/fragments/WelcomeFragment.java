package com.dradatro.android.common.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradatro.android.common.AppResources.LayoutIds;
import com.dradatro.android.common.AppResources.ViewIds;
import com.dradatro.android.common.fragments.base.BaseFragment;
import com.dradatro.android.common.model.TabInfo;

/**
 * Displays a Welcome-Screen configured by a {@link com.dradatro.android.common.model.TabInfo}.
 */
public class WelcomeFragment extends BaseFragment implements WelcomePageListener {

    /**
     * The configuration for this welcome-Item.
     */
    private TabInfo item;
    /**
     * the title of the item
     */
    private TextView titleView;
    /**
     * the welcome-image
     */
    private ImageView imageView;
    /**
     * the description of the welcome-item.
     */
    private TextView descriptionView;
    /**
     * True if this fragment has started the next-method.
     */
    private boolean proceeded = false;

    /**
     * Creates a new instance of this Fragment.
     *
     * @param item the {@link com.dradatro.android.common.model.TabInfo}.
     * @return a new instance of {@link com.dradatro.android.common.ui.fragments.WelcomeFragment}.
     */
    public static WelcomeFragment newInstance(TabInfo item) {
        WelcomeFragment fragment = new WelcomeFragment();
        final Bundle args = new Bundle();
        args.putSerializable("welcomeItem", item);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Constructor
     */
    public WelcomeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the bundle from newInstance; otherwise item cannot be read.
        item = (TabInfo) getArguments().getSerializable("welcomeItem");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view =
                inflater.inflate(LayoutIds.fragment_welcome, container, false);

        titleView = (TextView) view.findViewById(ViewIds.fragment_welcome_title);
        imageView = (ImageView) view.findViewById(ViewIds.fragment_welcome_image);
        descriptionView = (TextView) view.findViewById(ViewIds.fragment_welcome_description);

        // Title text comes from iconResId, the image from index, and the description from
        // titleResId.
        titleView.setText(item.titleResId);
        imageView.setImageResource(item.imageResId);
        descriptionView.setText(item.descriptionResId);


        return view;
    }

    @Override
    public void onNextRequested() {
        // Forwards item.tag to the host's showNextPage. proceeded only ever changes from false to
        // true.
        getCallbacks().showNextPage(item.tag);

        if (!proceeded) {
            proceeded = true;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset) {
        // Parallax: the description moves three times as far as the title. Example: image width
        // 400 and positionOffset 0.5 give 200 px and 600 px.
        titleView.setTranslationX(imageView.getWidth() * positionOffset * 1f);
        descriptionView.setTranslationX(imageView.getWidth() * positionOffset * 3f);

        // The fade is steep. positionOffset 0.1 gives 0.9^8 ≈ 0.43, and 0.5 gives about 0.004.
        // Any |positionOffset| of 1 or more gives 0.
        float alpha = (float) Math.pow(1f - (Math.min(1f, Math.abs(positionOffset))), 8);
        imageView.setAlpha(alpha);
        titleView.setAlpha(alpha);
        descriptionView.setAlpha(alpha);
    }
}
