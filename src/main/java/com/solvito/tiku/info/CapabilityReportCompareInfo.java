/*
 * A Serializable bean comparing one capability's star count before and now, with an isLastSliding
 * flag. The getter for that flag is named isIsLastSliding, so code that finds bean properties by
 * name sees a property called isLastSliding. No difference between the two counts is computed
 * here.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class CapabilityReportCompareInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String capabilityName;
	private int beforeStarCount;
	private int currentStarCount;
	private boolean isLastSliding;

	public String getCapabilityName() {
		return capabilityName;
	}

	public void setCapabilityName(String capabilityName) {
		this.capabilityName = capabilityName;
	}

	public int getBeforeStarCount() {
		return beforeStarCount;
	}

	public void setBeforeStarCount(int beforeStarCount) {
		this.beforeStarCount = beforeStarCount;
	}

	public int getCurrentStarCount() {
		return currentStarCount;
	}

	public void setCurrentStarCount(int currentStarCount) {
		this.currentStarCount = currentStarCount;
	}

	public boolean isIsLastSliding() {
		return isLastSliding;
	}

	public void setIsLastSliding(boolean isLastSliding) {
		this.isLastSliding = isLastSliding;
	}

}
