/*
 * Wraps an ACTION_SEND intent so it can be shown through the system chooser. The nested Builder
 * fills the intent's subject, text and email extras and the chooser title. build fixes the MIME
 * type to text/html and hands the intent to a new ShareAction, whose share method launches the
 * chooser from the stored Activity.
 */
package com.dradatro.android.common.util;

import android.app.Activity;
import android.content.Intent;

public class ShareAction {
	
	private Activity activity;
	private Intent intent;
	private String chooserTitle;

	protected ShareAction(Activity activity) {
		this.activity = activity;
		// With a null intent, share does nothing, so an instance only shares once it is filled in
		// by Builder.build.
		this.intent = null;
	}
	
	public void share() {
		if (intent != null) {
			this.activity.startActivity(Intent.createChooser(this.intent, this.chooserTitle));
		}
	}

	public static class Builder {
		
		private Activity activity;
		private Intent intent;
		private String chooserTitle;
		
		public Builder(Activity activity) {
			this.activity = activity;
			this.intent = new Intent(Intent.ACTION_SEND);
		}
		
		public Builder setSubject(String subject) {
			this.intent.putExtra(Intent.EXTRA_SUBJECT, subject);
			return this;
		}
		
		public Builder setText(String text) {
			this.intent.putExtra(Intent.EXTRA_TEXT, text);
			return this;
		}
		
		public Builder setChooserTitle(String chooserTitle) {
			this.chooserTitle = chooserTitle;
			return this;
		}
		
		public Builder setEmailRecipients(String[] recipients) {
			this.intent.putExtra(Intent.EXTRA_EMAIL, recipients);
			return this;
		}

		/**
		 * The builder's own Intent object is handed over, so calling build again, or calling a
		 * setter afterwards, affects every ShareAction built from this builder.
		 */
		public ShareAction build() {
			ShareAction shareAction = new ShareAction(activity);
			this.intent.setType("text/html");
			shareAction.intent = this.intent;
			shareAction.chooserTitle = this.chooserTitle;
			return shareAction;
		}
		
	}

}
