/*
 * Describes one subject in a subject list, which can move between Android components as a
 * Parcelable or be written with Java serialization. writeToParcel writes three strings and then
 * four ints, and CREATOR reads them back in that same sequence into an object built by the no-arg
 * constructor.
 */
package com.solvito.tiku.info;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

//作为科目列表的基本元素，用来保存列表中的所有科目的名字、课时等信息
public class SubjectItemInfo implements Parcelable,Serializable{
	// 教师姓名
	public String teachetName = "讲师：小林";
	// 课时
	public String keshi = "20课时";
	// 科目名称
	public String subjectName;
	
	//课程选课
	public int isChoice = 0;
	/**
	 * These stay 0 after the no-arg constructor until set by a setter or by unparceling.
	 */
	public int SubjectID;
	public int HasVideo;
	public int IsDashujuDisplay;
	
	// 构造方法
	public SubjectItemInfo() {
	}
	
	/**
	 * Assigns every field, so the placeholder defaults of teachetName and keshi are replaced by
	 * whatever is passed, null included.
	 */
	public SubjectItemInfo(String subjectName,String teachetName,String keshi,int isChoice,int SubjectID,int HasVideo,int IsDashujuDisplay) {
		this.subjectName=subjectName;
		this.teachetName=teachetName;
		this.keshi=keshi;
		this.isChoice=isChoice;
        this.SubjectID=SubjectID;
        this.HasVideo = HasVideo;
        this.IsDashujuDisplay = IsDashujuDisplay;
	}
	
	public void setSubjectName(String subjectName){
		this.subjectName=subjectName;
	}

	public String getSubjectName(){
		return this.subjectName;
	}
	
	public void setTeachetName(String teachetName){
		this.teachetName=teachetName;
	}

	public String getTeachetName(){
		return this.teachetName;
	}

	public void setKeshi(String keshi){
		this.keshi=keshi;
	}

	public String getKeshi(){
		return this.keshi;
	}

	public void setIsChoice(int isChoice){
		this.isChoice=isChoice;
	}

	public int getIsChoice(){
		return this.isChoice;
	}


	public int getSubjectID() {
		return SubjectID;
	}

	public void setSubjectID(int subjectID) {
		SubjectID = subjectID;
	}
	
	public int getHasVideo() {
		return HasVideo;
	}

	public void setHasVideo(int hasVideo) {
		HasVideo = hasVideo;
	}

	public int getIsDashujuDisplay() {
		return IsDashujuDisplay;
	}

	public void setIsDashujuDisplay(int isDashujuDisplay) {
		IsDashujuDisplay = isDashujuDisplay;
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; swapping SubjectID and HasVideo
	 * in only one of the two methods would put each value into the other field.
	 */
	public static final Parcelable.Creator<SubjectItemInfo> CREATOR = new Parcelable.Creator<SubjectItemInfo>() {  
        public SubjectItemInfo createFromParcel(Parcel source) {  
        	SubjectItemInfo p = new SubjectItemInfo();  
            p.setSubjectName(source.readString());
            p.setTeachetName(source.readString());
            p.setKeshi(source.readString());
            p.setIsChoice(source.readInt());
            p.setSubjectID(source.readInt());
            p.setHasVideo(source.readInt());
            p.setIsDashujuDisplay(source.readInt());
            return p;  
        }  
  
        // Required by Parcelable to build typed arrays; every element starts null.
        public SubjectItemInfo[] newArray(int size) {  
            return new SubjectItemInfo[size];  
        }  
};
   
    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    public int describeContents() {  
        return 0;  
    }  

    public void writeToParcel(Parcel dest, int flags) {  
        dest.writeString(subjectName);
        dest.writeString(teachetName);
        dest.writeString(keshi);
        dest.writeInt(isChoice);
        dest.writeInt(SubjectID);
        dest.writeInt(HasVideo);
        dest.writeInt(IsDashujuDisplay);
    }
}
