/*
 * Shows one what's-new page built from resource ids passed as fragment arguments. onCreate reads
 * the icon, title and description ids plus a big-icon flag; onCreateView inflates the layout;
 * onViewCreated picks which image view shows the icon and fills in the texts. The arguments bundle
 * must be set before the fragment is created.
 */
package com.dradatro.android.common.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradatro.android.common.AppResources;

/**
 * Fragment that displays a title and a short description with an image
 * 
 */
public class WhatsNewFragment extends Fragment {
    /**
     * Use a bundle to pass the requested resources to the fragment<br>
     */
    public static String ARG_ICON_RES_ID = "iconResId";
    /**
     * Keys for the header text and description resource ids; like the icon key, both are read as
     * int.
     */
    public static String ARG_TITLE_RES_ID = "titleResId";
    public static String ARG_DESC_RES_ID = "descResId";
    /**
     * Boolean<br>
     * when true big icon is placed on top of the what's new header otherwise icon is placed next to the header text.
     */
    public static String ARG_IS_BIG_ICON = "isBigIcon";

    private int iconResId;
    private int titleResId;
    private int descriptionResId;
    private boolean isBigIcon;

    // View references
    private View contentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();

        // A missing key gives Bundle's default of 0, or false for the flag.
        this.iconResId = arguments.getInt(ARG_ICON_RES_ID);
        this.titleResId = arguments.getInt(ARG_TITLE_RES_ID);
        this.descriptionResId = arguments.getInt(ARG_DESC_RES_ID);
        this.isBigIcon = arguments.getBoolean(ARG_IS_BIG_ICON);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment framework adds the returned view to the
        // container itself.
        contentView = inflater.inflate(AppResources.layout.fragment_whats_new, container, false);

        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ImageView image;
        // Big-icon mode hides the container holding the small icon and shows the separate big
        // image. Otherwise it does the reverse, and the icon goes into the image inside the
        // container.
        if (isBigIcon) {
            contentView.findViewById(AppResources.id.fragment_whats_new_icon_container).setVisibility(View.GONE);
            image = (ImageView) contentView.findViewById(AppResources.id.fragment_whats_new_icon_big);
            image.setVisibility(View.VISIBLE);
        } else {
            contentView.findViewById(AppResources.id.fragment_whats_new_icon_container).setVisibility(View.VISIBLE);
            contentView.findViewById(AppResources.id.fragment_whats_new_icon_big).setVisibility(View.GONE);
            image = (ImageView) contentView.findViewById(AppResources.id.fragment_whats_new_image);
        }
        // reference views
        TextView title = (TextView) contentView.findViewById(AppResources.id.fragment_whats_new_title);
        TextView description = (TextView) contentView.findViewById(AppResources.id.fragment_whats_new_description);

        // apply attributes
        image.setImageResource(iconResId);

        // setText with an int treats the value as a string resource id.
        title.setText(titleResId);
        description.setText(descriptionResId);
    }

}
