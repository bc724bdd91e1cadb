/*
 * Two boxed Integer counts with getters only; nothing in the class sets them, so either can read
 * as null.
 */
package at.dradatro.server.comm.resources.data.livetracking;

/**
 * Cheerings a live-tracked session received.
 */
public class CheeringSummary {
	private Integer noOfCheerings;
	private Integer noOfFriends;

	public Integer getNoOfCheerings() {
		return noOfCheerings;
	}

	public Integer getNoOfFriends() {
		return noOfFriends;
	}
}
