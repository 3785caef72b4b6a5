/*
 * A Serializable holder with public fields for an account's ids, level and message counters,
 * profile texts, address and two flags, with no logic. The fixed serialVersionUID keeps serialized
 * copies readable when fields are only added.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class AccountInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int userId;
	public int subjectId;
	public int groupID;
	public int userExp;
	public int userScore;
	public int userGender;
	public int level_expcaps;
	public int level_explimit;
	public int level_number;
	public int notify_number;
	public int msg_number;
	public int CityId;
	public int ProviceId;
	public int VipLevel;
	public String userName;
	public String password;
	public String picUrl;
	public String nickName;
	public String province;
	public String level_groupName;
	public String level_name;
	public String displayTitle;
	public String ReceiveUserTel;
	public String ReceiveUserName;
	public String CityName;
	public String ProviceName;
	public String AddressDetail;
	public boolean isTourist;
	public boolean isRegist;
}
