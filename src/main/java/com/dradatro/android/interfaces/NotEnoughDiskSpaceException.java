package com.dradatro.android.interfaces;

/**
 * Thrown when a download would leave too little free space.
 */
public class NotEnoughDiskSpaceException extends Exception {

    public NotEnoughDiskSpaceException(long freeSpace) {
        super("not enough disk space: " + freeSpace + " bytes would remain");
    }
}
