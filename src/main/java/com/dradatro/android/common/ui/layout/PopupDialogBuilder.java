/*
 * Builds alert-style pages from a header, body, optional image and up to three buttons, and shows
 * them in a FlipperDialog. init creates the dialog with its first page, and pushDialog stacks more
 * pages on top. Each button routes clicks to its listener, which receives this builder. The other
 * public methods delegate to flipperDialog, so init must have created it before they are called.
 * contentView tracks the page built most recently, which setImage edits.
 */
package com.dradatro.android.common.ui.layout;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradatro.android.common.AppResources.LayoutIds;
import com.dradatro.android.common.AppResources.ViewIds;
import com.dradatro.android.common.behaviour2.handler.Refreshable;
import com.dradatro.android.common.util.DateUtil;

public class PopupDialogBuilder {
	private final Activity activity;
	private FlipperDialog flipperDialog;
	/**
	 * Latest page built: the first page from init, then each page from pushDialog.
	 */
	private View contentView;

	public interface PositiveListener {
		void onClicked(PopupDialogBuilder dialog);
	}
	public interface NeutralListener {
		void onNeutralClicked(PopupDialogBuilder dialog);
	}
	public interface NegativeListener {
		void onClicked(PopupDialogBuilder dialog);
	}

	public PopupDialogBuilder(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Passes null neutral text and listener, so the neutral button is hidden.
	 */
	public void init(final String header, final String body,
			final String positiveText, final String negativeText, 
			final int imageId,
			PositiveListener positiveListener,
			NegativeListener negativeListener) {
		init(header, body, positiveText, negativeText, null, imageId, positiveListener, negativeListener, null);
	}

	public void init(final String header, final String body,
			final String positiveText, final String negativeText, final String neutralText, 
			final int imageId,
			final PositiveListener positiveListener,
			final NegativeListener negativeListener, final NeutralListener neutralListener) {
		// Returns without building a dialog when DateUtil.isEmpty holds for the header or for all
		// three button texts; flipperDialog then keeps its earlier value, which is null on a fresh
		// builder.
		if( DateUtil.isEmpty(header) 
				|| (DateUtil.isEmpty(positiveText) 
						&& DateUtil.isEmpty(negativeText)
						&& DateUtil.isEmpty(neutralText))){
			return;
		}

		// The parameters are captured as finals because the anonymous createContentView runs
		// inside the FlipperDialog constructor, which also sets contentView before flipperDialog
		// is assigned.
		flipperDialog= new FlipperDialog(activity, true) {
			@Override
			protected View createContentView() {
				PopupDialogBuilder.this.contentView = PopupDialogBuilder.this.createContentView(header, body, positiveText, negativeText, neutralText, imageId, positiveListener, negativeListener, neutralListener);
				return PopupDialogBuilder.this.contentView;
			}
		};
	}


	/**
	 * A button id missing from the layout is ignored, and empty text hides the button instead of
	 * leaving it blank.
	 */
	private void setButton(View contentView, int id, String text, View.OnClickListener listener){
		View buttonView = contentView.findViewById(id);
		if(buttonView != null){
			if(DateUtil.isEmpty(text)){
				buttonView.setVisibility(View.GONE);
			}
			else {
				((Button)buttonView).setText(text);
				buttonView.setOnClickListener(listener);
			}
		}		
	}

	private void setButtons(View contentView, String positiveText, String negativeText, String neutralText, final PositiveListener positiveListener, final NegativeListener negativeListener, final NeutralListener neutralListener){

		// One listener serves all three buttons and dispatches by view id; a null listener makes
		// its button do nothing, and no click here dismisses the dialog, so listeners call dismiss
		// themselves.
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(v.getId() == ViewIds.popup_default_positive){
					if(positiveListener != null)
						positiveListener.onClicked(PopupDialogBuilder.this);
				} else if(v.getId() == ViewIds.popup_default_negative) {
					if(negativeListener != null)
						negativeListener.onClicked(PopupDialogBuilder.this);
				} else if(v.getId() == ViewIds.popup_default_neutral){
					if(neutralListener != null)
						neutralListener.onNeutralClicked(PopupDialogBuilder.this);
				}
			}
		};

		setButton(contentView, ViewIds.popup_default_positive, positiveText, listener); 
		setButton(contentView, ViewIds.popup_default_negative, negativeText, listener); 
		setButton(contentView, ViewIds.popup_default_neutral, neutralText, listener); 
	}

	private View createContentView(String header, String body,
			String positiveText, String negativeText, String neutralText, 
			int imageId, PositiveListener positiveListener,
			NegativeListener negativeListener, NeutralListener neutralListener) {
		View contentView;

		contentView = ((LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(LayoutIds.popup_default_alert, null);

		((TextView)contentView.findViewById(ViewIds.popup_default_header)).setText(header);
		((TextView)contentView.findViewById(ViewIds.popup_default_alert_body)).setText(body);

		// An imageId of 0 hides the image view; setImage can show it again later.
		if(imageId != 0){
			((ImageView)contentView.findViewById(ViewIds.popup_default_alert_image)).setImageResource(imageId);
		}
		else{
			((ImageView)contentView.findViewById(ViewIds.popup_default_alert_image)).setVisibility(View.GONE);
		}

		setButtons(contentView, positiveText, negativeText, neutralText, positiveListener, negativeListener, neutralListener);

		return contentView;
	}

	public void pushDialog(String header, String body,
			String positiveText, String negativeText, String neutralText, 
			int imageId, PositiveListener positiveListener,
			NegativeListener negativeListener, NeutralListener neutralListener){

		if(header != null && !header.equals("") && (positiveText == null || positiveText.equals("")) && negativeText != null && negativeText.equals("")){
		}

		// Replaces contentView, so later setImage calls change the pushed page and not the earlier
		// ones.
		contentView = createContentView(header, body, positiveText, negativeText, neutralText, imageId, positiveListener, negativeListener, neutralListener);
		// Needs a dialog created by a successful init.
		flipperDialog.pushView(contentView);
	}

	public void dismiss() {
		flipperDialog.dismiss();
	}

	public void show() {
		flipperDialog.show();
	}

	public void setCancelable(boolean flag) {
		flipperDialog.setCancelable(flag);
	}

	public void setBackNavigationEnabled(boolean flag) {
		flipperDialog.setBackNavigationEnabled(flag);
	}

	public Dialog getDialog(){
		return flipperDialog;
	}

	/**
	 * Does nothing before any page is built; otherwise it shows the image even if the page was
	 * built with imageId 0.
	 */
	public void setImage(Drawable drawable){
		if (contentView == null)
			return;

		View imageView = contentView.findViewById(ViewIds.popup_default_alert_image);
		if(imageView != null) {
			((ImageView)imageView).setImageDrawable(drawable);
			imageView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A null refreshable leaves any earlier dismiss listener in place; otherwise refresh runs on
	 * every dismiss, including one from popView on the last page when no cancel listener is set.
	 */
	public void setOnDismissListener(final Refreshable refreshable) {
		if (refreshable != null) {
			flipperDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					refreshable.refresh();
				}
			});
		}
	}
}
