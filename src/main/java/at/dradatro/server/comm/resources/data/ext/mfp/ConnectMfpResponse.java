package at.dradatro.server.comm.resources.data.ext.mfp;

/**
 * Answer to CONNECT_MFP; nothing in it is read.
 */
public class ConnectMfpResponse {
}
