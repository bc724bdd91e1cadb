/*
 * Carries one boxed Long id, which can be null, unlike the int assetId the photo bean holds.
 */
package at.dradatro.server.comm.resources.data.assets;

/**
 * Answer to UPLOAD_PHOTO.
 */
public class GeotaggedPhotoBeanResponse {
	private Long assetId;

	public Long getAssetId() {
		return assetId;
	}

	public void setAssetId(Long assetId) {
		this.assetId = assetId;
	}
}
