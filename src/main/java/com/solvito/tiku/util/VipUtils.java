/*
 * Read-only membership questions answered from the single shared ExamApplication.VipPrivilege
 * object; every method reads it fresh, so its answers change as soon as that object is replaced.
 * hasPrivilege and HasSubjectConfig check the user's own entitlement, while getVipLevelByPrivilege
 * and getPrivilegeName walk the configured level list through levels(). subList and subList1
 * compare two levels' privilege lists by privilege id, one returning the difference and the other
 * the intersection.
 */
package com.solvito.tiku.util;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.VipNewInfo;
import com.solvito.newer.tiku.bean.VipPrivilegeRes;
import com.solvito.tiku.info.MemberNewInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Membership answers, all from the privileges the server last sent (ExamApplication.VipPrivilege):
 * without that answer nobody holds a privilege.
 */
public class VipUtils {

	/** Whether the user holds the privilege: it is in the server's list of the user's privileges. */
	public static boolean hasPrivilege(int privilegeId) {
		VipPrivilegeRes res = ExamApplication.VipPrivilege;
		if (res == null || res.getPris() == null) {
			return false;
		}
		return res.getPris().contains(privilegeId);
	}

	/** Whether the server configured membership levels for the current exam. */
	public static boolean HasSubjectConfig() {
		VipPrivilegeRes res = ExamApplication.VipPrivilege;
		return res != null && res.getHasSubjectConfig();
	}

	/**
	 * Returns an empty list whenever any link in the chain is missing, so callers can loop without
	 * null checks and fall through to their defaults.
	 */
	private static List<VipNewInfo> levels() {
		VipPrivilegeRes res = ExamApplication.VipPrivilege;
		if (res == null || res.getVipSubjectConfig() == null || res.getVipSubjectConfig().getConfigs() == null) {
			return new ArrayList<VipNewInfo>();
		}
		return res.getVipSubjectConfig().getConfigs();
	}

	/** The lowest membership level (in the server's order) that includes the privilege; 0: none. */
	public static int getVipLevelByPrivilege(int privilegeId) {
		// Levels are searched in list order and the first one containing the id wins. With no
		// configuration at all, the loop is empty and the result is 0.
		for (VipNewInfo level : levels()) {
			if (level.getPris() == null) {
				continue;
			}
			for (MemberNewInfo pri : level.getPris()) {
				if (pri.getVipPrivilegeId() == privilegeId) {
					return level.getLevelId();
				}
			}
		}
		return 0;
	}

	/** The name of a membership level as the server calls it, "会员" when it is not configured. */
	public static String getPrivilegeName(int vipLevel) {
		for (VipNewInfo level : levels()) {
			// A level whose name is null or empty does not count as a match, so it too gets the
			// "会员" default.
			if (level.getLevelId() == vipLevel && level.getLevelName() != null && !level.getLevelName().isEmpty()) {
				return level.getLevelName();
			}
		}
		return "会员";
	}

	/** The privileges of the higher level that the lower one lacks (higher minus lower). */
	public static List<MemberNewInfo> subList(List<MemberNewInfo> lower, List<MemberNewInfo> higher) {
		// Returns a new list every time. With lower ids {1,2} and higher ids {1,2,3} the result is
		// {3}; if lower is null, all of higher is returned. Duplicates in higher are kept.
		List<MemberNewInfo> result = new ArrayList<MemberNewInfo>();
		if (higher == null) {
			return result;
		}
		for (MemberNewInfo info : higher) {
			if (!contains(lower, info)) {
				result.add(info);
			}
		}
		return result;
	}

	/** The privileges both levels have, in the higher level's order. */
	public static List<MemberNewInfo> subList1(List<MemberNewInfo> lower, List<MemberNewInfo> higher) {
		// With lower ids {1,2} and higher ids {1,2,3} the result is {1,2}; a null lower list gives
		// an empty result.
		List<MemberNewInfo> result = new ArrayList<MemberNewInfo>();
		if (higher == null) {
			return result;
		}
		for (MemberNewInfo info : higher) {
			if (contains(lower, info)) {
				result.add(info);
			}
		}
		return result;
	}

	/**
	 * Matching is by getVipPrivilegeId alone, so two entries with the same id count as equal
	 * whatever their other fields hold. Each call is a linear scan, which makes subList and
	 * subList1 quadratic.
	 */
	private static boolean contains(List<MemberNewInfo> list, MemberNewInfo info) {
		if (list == null) {
			return false;
		}
		for (MemberNewInfo item : list) {
			if (item.getVipPrivilegeId() == info.getVipPrivilegeId()) {
				return true;
			}
		}
		return false;
	}
}
