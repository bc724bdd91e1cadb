package com.dradatro.android.common.sharing.data;

import android.widget.ImageView;

import java.io.Serializable;

@SuppressWarnings("serial")
public class ShareImageOptions implements Serializable
{
	private int id;

	public boolean enabled;
	public boolean visible;
	public boolean autoPlay;
	public int backgroundColor = 0xffffff;
	public boolean showBorder;
	public boolean showIcon;
	public boolean showTitle;
	public int padding = 0;
	public boolean flipped = false;
	public String imageUrl;
	public String placeholderUrl;
	public ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
	public boolean rounded;
	public boolean bordered;
	public String tag;
	public String description;
	public String caption;
	public String subtitle;
	public boolean showCaption;


	/**
	 * The id starts at -1 and the image is visible by default; the other flags start false.
	 */
	public ShareImageOptions()
	{
		this.id = -1;
		this.visible = true;
	}

	public int getId()
	{
		return id;
	}

}
