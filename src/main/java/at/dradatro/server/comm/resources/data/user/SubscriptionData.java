package at.dradatro.server.comm.resources.data.user;

import java.io.Serializable;

/**
 * One subscription of the user; status "paid" counts for the gold membership.
 */
public class SubscriptionData implements Serializable {
	private String status;
	private Long paidContractSince;

	public String getStatus() {
		return status;
	}

	public Long getPaidContractSince() {
		return paidContractSince;
	}
}
