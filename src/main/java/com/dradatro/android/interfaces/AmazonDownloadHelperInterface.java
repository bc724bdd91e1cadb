package com.dradatro.android.interfaces;

import java.io.File;
import java.io.IOException;

/**
 * Downloads files from a storage bucket and reports progress through Callbacks.
 */
public abstract class AmazonDownloadHelperInterface {

    /**
     * The file being downloaded; progress events are only reported while it is set.
     */
    protected DownloadFile currentFile;

    public abstract void setCallbacks(Callbacks callbacks);

    public abstract void setAuthValues(String accessKey, String secretKey, String bucketName);

    public abstract void download(File outputFile, DownloadFile downloadFile) throws NotEnoughDiskSpaceException, InterruptedException;

    public abstract void downloadAbort() throws IOException;

    public abstract void inputStreamAbort();

    public interface Callbacks {

        void onDownloadStarted(DownloadFile file);

        void onFileFailedAndSkipped(DownloadFile file);

        void onProgressChanged(DownloadFile file);
    }
}
