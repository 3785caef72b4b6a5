/*
 * Reuses MemberAreaActivity unchanged and nests two plain holders with public fields and no logic
 * of their own.
 */
package com.solvito.newer.tiku.test_activity;

/**
 * The older membership screen: the membership page MemberAreaActivity, with the rows its level tabs
 * (TitleInfo) and privilege grid (MemberInfo) are made of.
 */
public class MemberActivity extends MemberAreaActivity {

	/** A level tab: its name and whether it is the selected one. */
	public static class TitleInfo {
		public String name;
		public boolean isSelect;
	}

	/** A privilege: icon, name and short description. */
	public static class MemberInfo {
		public String IconUrl;
		public String PriName;
		public String PrivilegeDescription1;
	}
}
