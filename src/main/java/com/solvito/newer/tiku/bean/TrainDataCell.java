/*
 * Describes one list row: cellType is a plain int set at construction, and nothing checks that it
 * equals one of the CELL_TYPE values. Each constructor requires a cell type, and the two-argument
 * one also records videoNum. All other fields are plain values with getters and setters and no
 * checks, and one instance carries the fields for every row kind at once, so the class never
 * limits which of them are filled for a given cellType.
 */
package com.solvito.newer.tiku.bean;

/**
 * 实训营
 * 视频&讲义&课后作业  标题格式对象
 */
public class TrainDataCell {
    /**
     * These codes are public static but not final, so they are not compile-time constants: they
     * can't be switch case labels, and an assignment anywhere changes the value for every user of
     * the class. The six values 3, 4, 6, 7, 8 and 9 are distinct, so a cellType matches at most
     * one of them while none is reassigned.
     */
    public static int CELL_TYPE_CELL_TITLE = 3; //视图讲义标题
    public static int CELL_TYPE_CELL_PAPER = 4; //视频讲义


    public static int CELL_TYPE_CELL_LIVE_VIDEO_SUB_TITLE = 6;//在线直播视图跳转
    public static int CELL_TYPE_CELL_LIVE_VIDEO_BODY = 7;

    public static int CELL_TYPE_CELL_VIDEO_SUB_TITLE = 8;//在线视图跳转
    public static int CELL_TYPE_CELL_DOWNLOAD_VIDEO_BODY = 9;// 已下载视频
    /**
     * Set only by a constructor or setCellType; there is no no-argument constructor, so every
     * instance starts with an explicit type.
     */
    private int cellType;
    private int videoNum;

    private String shortName;
    private int DefauleShowVideo;
    private String ExpireDateFormat;
    private String ShowDateFormat;
    private int TeacherId;
    private int SectionId;
    private int HeadMasterId;
    private String BackRoomNumber;

    private int EvaluationNum;
    private double EvaluationVal;

    private String LecturePdfUrl;
    private String LectureUrl;
    private String SectionName;
    private String TeacherName;
    private int PaperId;
    private int OrderState;
    private String PaperName;
    private double DifficultyFactor;
    private int ExamUserCount;
    private String VodId;//视频id
    private String VodPassword;//视频密码
    private String SectionTime;
    /**
     * StarNum is a float while EvaluationVal is a double; converting between them can change the
     * last digits.
     */
    private float StarNum;
    private boolean IsLive;//是否在回放中，存在表示在回放中
    /**
     * The setter accepts any int, not only the 0 and 1 listed.
     */
    private int Kickout;//是否踢出了老师或其他用户的标识符 0：不被踢出 1：被踢出
    private String RoomNumber;//房间号
    private String SectionUrl;//网页地址
    /**
     * Kept as plain text in the object, like VodPassword.
     */
    private String JoinPassword;


    public String getJoinPassword() {
        return JoinPassword;
    }

    public void setJoinPassword(String joinPassword) {
        JoinPassword = joinPassword;
    }

    public String getSectionUrl() {
        return SectionUrl;
    }

    public void setSectionUrl(String sectionUrl) {
        SectionUrl = sectionUrl;
    }

    public String getRoomNumber() {
        return RoomNumber;
    }

    public void setRoomNumber(String roomNumber) {
        RoomNumber = roomNumber;
    }

    public int getKickout() {
        return Kickout;
    }

    public void setKickout(int kickout) {
        Kickout = kickout;
    }

    /**
     * Getter and setter drop the Is prefix, so the bean property is named live.
     */
    public boolean isLive() {
        return IsLive;
    }

    public void setLive(boolean live) {
        IsLive = live;
    }

    public float getStarNum() {
        return StarNum;
    }

    public void setStarNum(float starNum) {
        StarNum = starNum;
    }

    public String getSectionTime() {
        return SectionTime;
    }

    public void setSectionTime(String sectionTime) {
        SectionTime = sectionTime;
    }

    public String getVodPassword() {
        return VodPassword;
    }

    public void setVodPassword(String vodPassword) {
        VodPassword = vodPassword;
    }

    public String getVodId() {
        return VodId;
    }

    public void setVodId(String vodId) {
        VodId = vodId;
    }

    public int getDefauleShowVideo() {
        return DefauleShowVideo;
    }

    public void setDefauleShowVideo(int defauleShowVideo) {
        DefauleShowVideo = defauleShowVideo;
    }

    public String getExpireDateFormat() {
        return ExpireDateFormat;
    }

    public void setExpireDateFormat(String expireDateFormat) {
        ExpireDateFormat = expireDateFormat;
    }

    public String getShowDateFormat() {
        return ShowDateFormat;
    }

    public void setShowDateFormat(String showDateFormat) {
        ShowDateFormat = showDateFormat;
    }

    public int getTeacherId() {
        return TeacherId;
    }

    public void setTeacherId(int teacherId) {
        TeacherId = teacherId;
    }

    public int getSectionId() {
        return SectionId;
    }

    public void setSectionId(int sectionId) {
        SectionId = sectionId;
    }

    public int getHeadMasterId() {
        return HeadMasterId;
    }

    public void setHeadMasterId(int headMasterId) {
        HeadMasterId = headMasterId;
    }

    public String getBackRoomNumber() {
        return BackRoomNumber;
    }

    public void setBackRoomNumber(String backRoomNumber) {
        BackRoomNumber = backRoomNumber;
    }


    public int getEvaluationNum() {
        return EvaluationNum;
    }

    public void setEvaluationNum(int evaluationNum) {
        EvaluationNum = evaluationNum;
    }

    public double getEvaluationVal() {
        return EvaluationVal;
    }

    public void setEvaluationVal(double evaluationVal) {
        EvaluationVal = evaluationVal;
    }

    public String getLecturePdfUrl() {
        return LecturePdfUrl;
    }

    public void setLecturePdfUrl(String lecturePdfUrl) {
        LecturePdfUrl = lecturePdfUrl;
    }

    public String getLectureUrl() {
        return LectureUrl;
    }

    public void setLectureUrl(String lectureUrl) {
        LectureUrl = lectureUrl;
    }

    public String getSectionName() {
        return SectionName;
    }

    public void setSectionName(String sectionName) {
        SectionName = sectionName;
    }

    public String getTeacherName() {
        return TeacherName;
    }

    public void setTeacherName(String teacherName) {
        TeacherName = teacherName;
    }

    public int getPaperId() {
        return PaperId;
    }

    public void setPaperId(int paperId) {
        PaperId = paperId;
    }

    public int getOrderState() {
        return OrderState;
    }

    public void setOrderState(int orderState) {
        OrderState = orderState;
    }


    public String getPaperName() {
        return PaperName;
    }

    public void setPaperName(String paperName) {
        PaperName = paperName;
    }

    public double getDifficultyFactor() {
        return DifficultyFactor;
    }

    public void setDifficultyFactor(double difficultyFactor) {
        DifficultyFactor = difficultyFactor;
    }

    public int getExamUserCount() {
        return ExamUserCount;
    }

    public void setExamUserCount(int examUserCount) {
        ExamUserCount = examUserCount;
    }


    /**
     * Leaves videoNum at 0; use the two-argument form or setVideoNum when a count is needed.
     */
    public TrainDataCell( int cellType) {
        this.cellType = cellType;
    }

    /**
     * Sets both values in one step, e.g. new TrainDataCell(9, 3) gives cellType 9 and videoNum 3.
     */
    public TrainDataCell(int cellType, int videoNum){
        this.cellType = cellType;
        this.videoNum = videoNum;
    }


    public int getCellType() {
        return cellType;
    }

    /**
     * Changing cellType after construction switches the row kind while every other field keeps its
     * value.
     */
    public void setCellType(int cellType) {
        this.cellType = cellType;
    }

    public int getVideoNum() {
        return videoNum;
    }

    public void setVideoNum(int videoNum) {
        this.videoNum = videoNum;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }
}
