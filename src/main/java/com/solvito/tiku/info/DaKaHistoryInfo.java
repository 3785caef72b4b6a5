package com.solvito.tiku.info;

import java.io.Serializable;

/**
 * Serializable record of one check-in history entry; public fields are named to match the server's
 * keys.
 */
public class DaKaHistoryInfo implements Serializable {
	
	public String Cover;   //封面Logo
	public String CreateTime;  //创建时间
	public boolean CanMakeUp;    //是否可补卡
	public int CircleId;   //圈子Id
	public int CircleType;    //圈子类型
	public int Id;      //Id
	public boolean IsFavorite;   //是否已收藏
	public boolean IsForceShow;    //打卡记录是否应强制显示
	public boolean IsLast;
	public boolean IsSign;      //是否已答卷签到
	public int QualityType;
	public String SignDate;   //签到日期
	public int SignIndex; //签到顺序
	public int SubjectType;  //科目类型
	public String Title;  //圈子名称
	public int TotalQuestionNum;  //总问题数


}
