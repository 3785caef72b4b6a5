package com.umeng.socialize.media;

/** Stand-in for the Umeng social SDK: the text, title, link and picture shared to one platform. */
public abstract class BaseShareContent implements UMediaObject {
    private String shareContent;
    private String title;
    private String targetUrl;
    private UMImage shareImage;

    public void setShareContent(String content) {
        this.shareContent = content;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTargetUrl(String url) {
        this.targetUrl = url;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setShareImage(UMImage image) {
        this.shareImage = image;
    }

    public UMImage getShareImage() {
        return shareImage;
    }
}
