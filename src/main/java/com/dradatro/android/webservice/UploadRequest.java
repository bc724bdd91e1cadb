/*
 * A POST web request that carries a file and form parameters in place of a body; RequestQueue
 * sends it through the upload path with its part name and MIME type.
 */
package com.dradatro.android.webservice;

import com.dradatro.android.webservice.callbacks.ApiCallback;

import java.io.File;
import java.util.Hashtable;

public class UploadRequest extends WebRequest {
	public File file;
	public Hashtable<String, String> params;
	public String filePartName;
	public String mimeType;

	public UploadRequest(String url, String filePartName, String mimeType, Hashtable<String, String> headers, Hashtable<String, String> params, ApiCallback listener, File file) {
		// The body is null because the file and the params are sent as the request content.
		super(url, "POST", headers, null, listener);

		this.file = file;
		this.params = params;
		this.filePartName = filePartName;
		this.mimeType = mimeType;
	}
}
