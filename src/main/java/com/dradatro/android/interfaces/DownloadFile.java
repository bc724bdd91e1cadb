package com.dradatro.android.interfaces;

import android.net.Uri;

/**
 * A file to download, with its download progress in percent.
 */
public interface DownloadFile {

    Uri getDownloadUri();

    int getDownloadProgress();

    void setDownloadProgress(int progress);
}
