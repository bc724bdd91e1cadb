package at.dradatro.server.comm.resources.data.user;

import java.io.File;

/**
 * The avatar image to upload; the file goes as a multipart part, not as JSON.
 */
public class UploadAvatarRequest {
	private transient File file;

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}
}
