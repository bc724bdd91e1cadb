package com.dradatro.android.webservice.callbacks;

/**
 * ResponseCallback of a call made of several requests, which also reports its progress.
 */
public interface ProgressCallback extends ResponseCallback {
	public void updateStatusText(int id, String text);
	public void updateProgress(int current, int max);
	public void updateProgress(int percent);
}
