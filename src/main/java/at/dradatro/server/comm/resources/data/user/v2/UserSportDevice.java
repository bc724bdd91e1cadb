/*
 * Holds four device strings behind getters only; with no setters or constructor, each stays null
 * unless filled from outside.
 */
package at.dradatro.server.comm.resources.data.user.v2;

/**
 * A sport device registered to the user.
 */
public class UserSportDevice {
	private String udid;
	private String name;
	private String vendor;
	private String version;

	public String getUdid() {
		return udid;
	}

	public String getName() {
		return name;
	}

	public String getVendor() {
		return vendor;
	}

	public String getVersion() {
		return version;
	}
}
