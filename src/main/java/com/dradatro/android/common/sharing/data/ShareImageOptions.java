/*
 * Serializable bag of public, freely mutable options for an image view and for the sharing screen.
 * Callers set the fields directly; only id is private, and it is read through getId.
 */
package com.dradatro.android.common.sharing.data;

import android.widget.ImageView;

import java.io.Serializable;

@SuppressWarnings("serial")
public class ShareImageOptions implements Serializable
{
	/**
	 * Stays -1 as set by the constructor, since nothing in this class changes it.
	 */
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

	// Sharing screen options (SharingFragment).
	public boolean hasImage;
	public boolean shareFacebook;
	public boolean shareTwitter;
	public int emotion;
	public boolean statisticsShare;
	public boolean showPredefinedMessage;
	public String predefinedMessage;
	public boolean showUserMessage;
	public boolean userMessageEditable;
	public String userMessage;
	public boolean showEmotions;
	public String userMessageHint;
	public String subjectFrom;
	public String subjectFor;
	public boolean shareAsImage;
	public String imageUri;


	/**
	 * Only id and visible get non-default values here; every other boolean starts false and every
	 * string null unless it has an initializer above.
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
