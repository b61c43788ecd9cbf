/* Stand-in for the game center SDK's order (com.xiaomi.gamecenter.sdk.entry). */
package com.xiaomi.gamecenter.sdk.entry;

public class MiBuyInfo {

	private String cpOrderId;
	private int amount;

	public void setCpOrderId(String cpOrderId) {
		this.cpOrderId = cpOrderId;
	}

	/** The stand-in pays nothing, so it keeps no product. */
	public void setCpUserInfo(String cpUserInfo) {
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public String getCpOrderId() {
		return cpOrderId;
	}

	public int getAmount() {
		return amount;
	}
}
