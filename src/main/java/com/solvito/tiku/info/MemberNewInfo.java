/*
 * Describes one membership privilege entry: its level and display order, two lines of description,
 * a short title, small and large image addresses, a name, an id, active and inactive icons, and an
 * update time. Each field has a getter and a setter that store and return it unchanged. No field
 * is initialized, so strings start as null and ints start at 0 until they are set.
 */
package com.solvito.tiku.info;

public class MemberNewInfo {

	private int VipLevel;// 种类Id
	/**
	 * Only stored here; nothing in this class sorts or compares entries by it.
	 */
	private int OrderNumber;// 使用顺序
	private String ShortDesc;// 第一行文字描述
	private String LongDesc;// 第二行文字描述
	private String ShortTitle;// 权益类目短标题
	private String IconUrl;// 权益类目小图标-对应底部图标
	private String ImgUrl;// 权益类目大图标-对应大图标
	private String PrivilegeName;// 权益类目名称
	private int VipPrivilegeId;// Id
	/**
	 * Both icons are stored side by side; this class does not decide which one is shown.
	 */
	private String InvalidIcon;// 未激活态图标
	private String ValidIcon;// 激活态图标


	/**
	 * The setter parameters share the field names, so this. is needed for each assignment to reach
	 * the field.
	 */
	public void setVipPrivilegeId(int VipPrivilegeId) {
		this.VipPrivilegeId = VipPrivilegeId;
	}

	public int getVipPrivilegeId() {
		return VipPrivilegeId;
	}

	public void setVipLevel(int VipLevel) {
		this.VipLevel = VipLevel;
	}

	public int getVipLevel() {
		return VipLevel;
	}

	public void setOrderNumber(int OrderNumber) {
		this.OrderNumber = OrderNumber;
	}

	public int getOrderNumber() {
		return OrderNumber;
	}


	public void setShortDesc(String ShortDesc) {
		this.ShortDesc = ShortDesc;
	}

	public String getShortDesc() {
		return ShortDesc;
	}

	public void setLongDesc(String LongDesc) {
		this.LongDesc = LongDesc;
	}

	public String getLongDesc() {
		return LongDesc;
	}

	public void setShortTitle(String ShortTitle) {
		this.ShortTitle = ShortTitle;
	}

	public String getShortTitle() {
		return ShortTitle;
	}

	public void setIconUrl(String IconUrl) {
		this.IconUrl = IconUrl;
	}

	public String getIconUrl() {
		return IconUrl;
	}

	public String getImgUrl() {
		return ImgUrl;
	}

	public void setImgUrl(String ImgUrl) {
		this.ImgUrl = ImgUrl;
	}

	/**
	 * Declared among the accessors rather than with the other fields, but it behaves like them and
	 * starts as null.
	 */
	private String UpdateTime;// 时间

	public void setUpdateTime(String UpdateTime) {
		this.UpdateTime = UpdateTime;
	}

	public String getUpdateTime() {
		return UpdateTime;
	}

	public void setPrivilegeName(String PrivilegeName) {
		this.PrivilegeName = PrivilegeName;
	}

	public String getPrivilegeName() {
		return PrivilegeName;
	}

	public void setInvalidIcon(String InvalidIcon) {
		this.InvalidIcon = InvalidIcon;
	}

	public String getInvalidIcon() {
		return InvalidIcon;
	}

	public void setValidIcon(String ValidIcon) {
		this.ValidIcon = ValidIcon;
	}

	public String getValidIcon() {
		return ValidIcon;
	}

}
