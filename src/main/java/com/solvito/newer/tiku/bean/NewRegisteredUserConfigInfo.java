/*
 * Plain holder for four values: a notice id, an icon URL, an image URL and a countdown count, each
 * with a setter and getter and no checks.
 */
package com.solvito.newer.tiku.bean;

public class NewRegisteredUserConfigInfo {

    private int NoticeId;
    private String IconUrl;
    private String ShowImgUrl;
    /**
     * Defaults to 0 when never set; the class applies no range check, so negative values pass
     * through.
     */
    private int NewUserCountdownSecond;

    public void setIconUrl(String IconUrl) {
        this.IconUrl = IconUrl;
    }

    public String getIconUrl() {
        return IconUrl;
    }

    public void setShowImgUrl(String ShowImgUrl) {
        this.ShowImgUrl = ShowImgUrl;
    }

    public String getShowImgUrl() {
        return ShowImgUrl;
    }

    public void setNoticeId(int NoticeId) {
        this.NoticeId = NoticeId;
    }

    public int getNoticeId() {
        return NoticeId;
    }

    public void setNewUserCountdownSecond(int NewUserCountdownSecond) {
        this.NewUserCountdownSecond = NewUserCountdownSecond;
    }

    public int getNewUserCountdownSecond() {
        return NewUserCountdownSecond;
    }
}
