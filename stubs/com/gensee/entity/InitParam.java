/*
 * Plain holder of join settings; login account and the three passwords can be set but have no
 * getter, so nothing here reads them.
 */
package com.gensee.entity;

import com.gensee.common.ServiceType;

/** Stand-in for the Gensee live and replay SDK, which no registry serves: where and as whom to join a room or a replay. */
public class InitParam {
    private String domain;
    private String number;
    private String liveId;
    private String loginAccount;
    private String loginPwd;
    private String joinPwd;
    private String vodPwd;
    private String nickName;
    private long userId;
    private ServiceType serviceType;

    public void setDomain(String domain) { this.domain = domain; }
    public String getDomain() { return domain; }
    public void setNumber(String number) { this.number = number; }
    public String getNumber() { return number; }
    public void setLiveId(String liveId) { this.liveId = liveId; }
    public String getLiveId() { return liveId; }
    public void setLoginAccount(String loginAccount) { this.loginAccount = loginAccount; }
    public void setLoginPwd(String loginPwd) { this.loginPwd = loginPwd; }
    public void setJoinPwd(String joinPwd) { this.joinPwd = joinPwd; }
    public void setVodPwd(String vodPwd) { this.vodPwd = vodPwd; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public String getNickName() { return nickName; }
    public void setUserId(long userId) { this.userId = userId; }
    public long getUserId() { return userId; }
    public void setServiceType(ServiceType serviceType) { this.serviceType = serviceType; }
    public ServiceType getServiceType() { return serviceType; }
}
