/*
 * Holds one exam subject's name, id, URL and explanation label together with selection state:
 * isChoice, isSelect, the public position index and a subject level.
 */
package com.solvito.newer.tiku.bean;

public class ExamSubject {

    private int IsOption;
    private String examName;
    private int subjectID;
    private String examURL;
    /**
     * Public with no getter or setter, and starts at -1 rather than 0, the only default below zero
     * in this class.
     */
    public int position = -1;
    private boolean isChoice = false;
    private boolean isSelect = false;
    private String explainName;
    private boolean isExplain;
    /**
     * Starts at 1, not 0, so a subject whose level is never set reads as level 1.
     */
    private int subjectLevel = 1;

    public String getExplainName() {
        return explainName;
    }

    public void setExplainName(String explainName) {
        this.explainName = explainName;
    }

    public boolean isExplain() {
        return isExplain;
    }

    public void setExplain(boolean isExplain) {
        this.isExplain = isExplain;
    }

    /**
     * The boolean accessors drop the is prefix from the field names: isChoice and setChoice read
     * and write isChoice, and the same holds for isSelect and isExplain.
     */
    public boolean isChoice() {
        return isChoice;
    }

    public void setChoice(boolean isChoice) {
        this.isChoice = isChoice;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public int getIsOption() {
        return IsOption;
    }

    public void setIsOption(int isOption) {
        IsOption = isOption;
    }

    public String getExamName() {
        return examName;
    }

    public void setExamName(String examName) {
        this.examName = examName;
    }

    public void setSubjectID(int ID) {
        subjectID = ID;
    }

    public int getSubjectID() {
        return subjectID;
    }

    public String getExamURL() {
        return examURL;
    }

    public void setExamURL(String examURL) {
        this.examURL = examURL;
    }

    public int getSubjectLevel() {
        return subjectLevel;
    }

    public void setSubjectLevel(int subjectLevel) {
        this.subjectLevel = subjectLevel;
    }
}
