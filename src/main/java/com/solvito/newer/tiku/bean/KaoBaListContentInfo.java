/*
 * Serializable data holder for one list entry, with every field public and read or written
 * directly. IsLock starts at 1 and UpdateTime at a fixed timestamp string unless a caller
 * overwrites them.
 */
package com.solvito.newer.tiku.bean;

import java.io.Serializable;

public class KaoBaListContentInfo implements Serializable {
    public int Id;
    //标题
    public String Title;
    //内容
    public String WordText;
    //背景图
    public String BackImg;
    public String CcId;
    public String CcSize;
    public String CreateTime;
    //考试标签
    public int Lable;
    // 用户昵称
    public String TeacherNick;
    public String UpdateTime = "2022-05-10T08:55:42";
    public int GroupId;
    public boolean Status;
    public String Operator;
    public int SubjectId;

    public int SubjectParentId;
    public int SubjectLevelId;
    public int IsLock = 1;
    public String StartTime;

    public KaoBaListContentInfo() {

    }

    /**
     * Fills only Title, Lable and IsLock; all other fields keep their defaults.
     */
    public KaoBaListContentInfo(String title, int lable, int isLock) {
        Title = title;
        Lable = lable;
        IsLock = isLock;
    }
}
