package com.solvito.tiku.info;

import java.io.Serializable;

/**
 * Serializable check-in circle entry; public field names mirror the server's keys, so renaming one
 * changes what gets filled.
 */
public class DaKaNewInfo implements Serializable {
	
	public String CircleName;  //圈子名称
	public int CircleID;    //圈子ID
	public String CoverPicture; //圈子封面Logo
	public int SubjectParentId;   //大分类ID
	public int SubjectType;    //中分类ID
	/**
	 * Values from different ranges replace each other rather than combine.
	 */
	public int State;      //0-8:8表示可推荐，0-7：0表示已审核，7表示未审核(互相替代)
	public int CheckInCircleType;    //圈子类型  1.打卡圈子  2.体验圈子
	public String CirclePicture;  //圈子的背景
	public int QualityType;    //圈子类型
	public int HeadMasterId;  //版主ID
	public int TotayCheckInCount;  //今日打卡人数
	public double Price; //价格
	public boolean IsRecommend; //是否可推荐
	public boolean IsJoin;        //是否加入
	public boolean HasWechatGroup;//是否有小集学习圈
	public boolean IsCheckIn;    //是否已打卡
	public boolean IsBuy;      //是否已购买
	public boolean ShowPrice;    //是否显示价格
	public int PriceType;    //价格类型 0.无价格(免费)1.需购买2.连续打卡购买
	
	

}
