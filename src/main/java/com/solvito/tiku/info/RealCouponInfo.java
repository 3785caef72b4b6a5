/*
 * Serializable holder of one coupon: ids, state, life and quota numbers, scope and type codes,
 * price, name, date and explanation texts, two flags and the subject ids it applies to.
 */
package com.solvito.tiku.info;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RealCouponInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int couponID;
	/**
	 * Starts at -1 rather than 0, so an instance whose state was never set can be told apart from
	 * one set to 0.
	 */
	public int couponState = -1;
	public int couponLife;
	public int couponFullQuota;
	public int couponDataSurplus;
	public int ApplicationScope;
	public int ApplicationType;
	public int ApplicationTypeKe;
	public int ApplicationTypeTi;
	public int CourseId;
	public int SubjectParentId;
	public double couponPrice;
	public String couponName;
	public String couponData;
	public String couponExplain;
	public String SwichName;
	public boolean IsInvalid;
	public boolean IsSelect;
	/**
	 * Starts as an empty list, so callers can add ids or iterate without a null check.
	 */
	public List<String> ApplySubjectIdList = new ArrayList<String>();
}
