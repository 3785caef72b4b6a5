package com.gensee.download;

/** Stand-in for the Gensee live and replay SDK, which no registry serves: one replay in the download list. */
public class VodDownLoadEntity {
    private final String downLoadId;
    private final String nickName;
    private final String vodSubject;
    private int nStatus;
    private int nPercent;
    private int nLength;

    public VodDownLoadEntity(String downLoadId, String nickName, String vodSubject) {
        this.downLoadId = downLoadId;
        this.nickName = nickName;
        this.vodSubject = vodSubject;
    }

    public String getDownLoadId() { return downLoadId; }
    public String getNickName() { return nickName; }
    public String getVodSubject() { return vodSubject; }
    public int getnStatus() { return nStatus; }
    public int getnPercent() { return nPercent; }
    public int getnLength() { return nLength; }
}
