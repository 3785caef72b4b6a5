/*
 * Serializable holder of a menu entry: its type, promotion state, name, icon address and an
 * attached MoKaoInfo, all behind plain getters and setters.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class SlidingMenuContentInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private int Type;
	private int SalesPromotionState;
	private String Name;
	private String ExamIconUrl;
	/**
	 * The field shares its type's name; in an expression inside this class a bare MoKaoInfo means
	 * this field, while in a type position it still names the class.
	 */
	private MoKaoInfo MoKaoInfo;

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}

	public int getSalesPromotionState() {
		return SalesPromotionState;
	}

	public void setSalesPromotionState(int salesPromotionState) {
		SalesPromotionState = salesPromotionState;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getExamIconUrl() {
		return ExamIconUrl;
	}

	public void setExamIconUrl(String examIconUrl) {
		ExamIconUrl = examIconUrl;
	}

	public MoKaoInfo getMoKaoInfo() {
		return MoKaoInfo;
	}

	public void setMoKaoInfo(MoKaoInfo moKaoInfo) {
		MoKaoInfo = moKaoInfo;
	}

}
