/*
 * Holds the values of one photo upload. Only serverSessionId and assetId can be changed from
 * outside, and every other field has a getter alone. All numeric fields are primitives, so an
 * unset value reads as 0 rather than null.
 */
package at.dradatro.server.comm.resources.data.assets;

import java.io.File;

/**
 * A photo taken during a session, uploaded by UPLOAD_PHOTO as multipart form.
 */
public class GeotaggedPhotoBean {
	private int serverSessionId;
	private double longitude;
	private double latitude;
	private long timestamp;
	private int distance;
	private long duration;
	private String note;
	private int photoWidth;
	private int photoHeight;
	/**
	 * Refers to a file on disk; the class keeps only the File handle, not the image bytes.
	 */
	private File photoFile;
	private int assetId;

	public int getServerSessionId() {
		return serverSessionId;
	}

	public void setServerSessionId(int serverSessionId) {
		this.serverSessionId = serverSessionId;
	}

	public void setAssetId(int assetId) {
		this.assetId = assetId;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public int getDistance() {
		return distance;
	}

	public long getDuration() {
		return duration;
	}

	public String getNote() {
		return note;
	}

	public int getPhotoWidth() {
		return photoWidth;
	}

	public int getPhotoHeight() {
		return photoHeight;
	}

	public File getPhotoFile() {
		return photoFile;
	}
}
