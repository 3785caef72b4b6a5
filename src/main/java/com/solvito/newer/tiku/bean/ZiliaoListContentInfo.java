/*
 * Serializable content-list entry whose fields are all public and have no accessors, so code reads
 * and writes them directly. With no serialVersionUID declared, the JVM derives one from the class
 * shape, so adding or renaming a field changes it.
 */
package com.solvito.newer.tiku.bean;

import java.io.Serializable;

public class ZiliaoListContentInfo implements Serializable {
    public String Summary;
    public String CreateTime;
    public String UpdateTime;
    public String Operator;
    public String FileContent;
    public int ViewCount;
    public int SubjectLevelId;
    public int SubjectParentId;
    public int RealViewCount;
    public int InitCount;
    public String Tag;
    public String LongTitle;
    public double Price;
    public int LevelType;
    public int SubjectId;
    public int Id;
    public String ShortTitle;
    public int OrderNumber;
    public boolean State;
    public String SubjectName;
    public String ParentName;
    public int GroupId;
}
