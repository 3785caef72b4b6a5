/*
 * Serializable holder for one product: ids, subject name, sell and coupon prices, and a selection
 * flag.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class ProductListInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int ProductId;
	public int SubjectId;
	public int SubjectParentId;
	public String SubjectName;
	public double SellPrice;
	public double CouponPrice;
	public boolean isSelect;
}
