/*
 * Downloads one S3 object to a local file using the stored keys and bucket, after checking that
 * enough storage would remain. download blocks the calling thread until the transfer ends. An
 * attached progress listener reports whole-percent progress, or a skipped failure, for the
 * currentFile field through the registered callbacks. The abort methods cancel the running
 * transfer or the current input stream.
 */
package com.dradatro.android.amazon;

import android.os.Environment;
import android.os.StatFs;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.model.GetObjectMetadataRequest;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.ProgressEvent;
import com.amazonaws.services.s3.model.ProgressListener;
import com.amazonaws.services.s3.model.S3ObjectInputStream;
import com.amazonaws.services.s3.transfer.Download;
import com.amazonaws.services.s3.transfer.TransferManager;
import com.dradatro.android.interfaces.AmazonDownloadHelperInterface;
import com.dradatro.android.interfaces.DownloadFile;
import com.dradatro.android.interfaces.NotEnoughDiskSpaceException;

import java.io.File;
import java.io.IOException;

public class AmazonDownloader extends AmazonDownloadHelperInterface {

    private Callbacks callbacks;
    private String accessKey;
    private String secretKey;
    private String bucketName;
    private TransferManager transferManager;
    private S3ObjectInputStream inputStream;
    private Download downloadTask;

    @Override
    public void setCallbacks(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void inputStreamAbort() {
        if (inputStream != null) {
            inputStream.abort();
        }
    }

    @Override
    public void downloadAbort() throws IOException {
        // Must follow a call to download, since the task is used without a null check. The task is
        // cleared afterwards.
        this.downloadTask.abort();
        this.downloadTask = null;
    }

    @Override
    public void download(File outputFile, DownloadFile downloadFile) throws NotEnoughDiskSpaceException, InterruptedException {
        // Each call ends the previous transfer manager with shutdownNow and builds a new one from
        // the current keys, so setAuthValues must come first.
        if (transferManager != null) {
            transferManager.shutdownNow();
        }
        transferManager = new TransferManager(new BasicAWSCredentials(accessKey, secretKey));
        // onDownloadStarted fires before the size check, so a NotEnoughDiskSpaceException always
        // follows a started notice.
        callbacks.onDownloadStarted(downloadFile);

        // check for sufficient available storage space
        double downloadSpaceFactor = 3.1d;

        // get the file size to check if there is enough space left.
        GetObjectMetadataRequest metadataRequest = new GetObjectMetadataRequest(bucketName, downloadFile.getDownloadUri().toString());
        ObjectMetadata metadata = transferManager.getAmazonS3Client().getObjectMetadata(metadataRequest);
        long fileSize = metadata.getContentLength();
        // Needs 3.1 times the object's size free, plus a 10 MiB margin. Example: a 100 MB object
        // reserves 310 MB, and with 315 MB available the remainder is 5 MB. That is below
        // 10,485,760 bytes, so the exception is thrown with the remainder, which can be negative.
        long freeSpace = (long) (getAvailableBytes() - (fileSize * downloadSpaceFactor));

        if (freeSpace < (10 * 1024 * 1024)) {

            throw new NotEnoughDiskSpaceException(freeSpace);
        } else {
            GetObjectRequest objectrequest = new GetObjectRequest(bucketName, downloadFile.getDownloadUri().toString());
            objectrequest.setProgressListener(progressListener);
            // waitForCompletion blocks until the transfer finishes, so download must not run on
            // the UI thread; an interruption surfaces as InterruptedException.
            downloadTask = transferManager.download(objectrequest, outputFile);
            downloadTask.waitForCompletion();
        }

    }

    private final ProgressListener progressListener = new ProgressListener() {

        @Override
        public void progressChanged(final ProgressEvent progressEvent) {
            // Events that arrive while currentFile is null are ignored.
            if (currentFile != null) {
                switch (progressEvent.getEventCode()) {
                    // A failed transfer reports the file as skipped. Exceptions raised while
                    // reporting are dropped.
                    case ProgressEvent.FAILED_EVENT_CODE:
                        try {
                            downloadTask.waitForException().printStackTrace();
                            callbacks.onFileFailedAndSkipped(currentFile);
                        } catch (Exception e) {
                            //ignore
                        }
                        break;

                    default:

                        // Progress is floored to a whole percent and reported only when it rises
                        // above the stored value and above 0. For example, 42.7 percent becomes
                        // 42, and a later 42.9 with 42 stored sends nothing.
                        int downloadProgress = (int) Math.floor(downloadTask.getProgress().getPercentTransfered());
                        if (downloadProgress > currentFile.getDownloadProgress()) {
                            if (downloadProgress > 0) {
                                currentFile.setDownloadProgress(downloadProgress);
                                callbacks.onProgressChanged(currentFile);
                            }
                        }
                        break;
                }
            }
        }
    };

    @Override
    public void setAuthValues(String accessKey, String secretKey, String bucketName) {
        this.accessKey = accessKey;
        this.secretKey = secretKey;
        this.bucketName = bucketName;
    }

    private long getAvailableBytes() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long availableBlocks = stat.getAvailableBlocks();
        // availableBlocks is a long, so the int block size is widened and the product does not
        // overflow on large volumes.
        return stat.getBlockSize() * availableBlocks;
    }
}
