/*
 * Holds a list of VipNewInfo configs and a RecommendId; Configs has package access, so
 * same-package code can use it without the accessors.
 */
package com.solvito.newer.tiku.bean;

import java.util.List;

public class VipSubjectConfigInfo {
    List<VipNewInfo> Configs;

    public void setRecommendId(int recommendId) {
        RecommendId = recommendId;
    }

    public int getRecommendId() {
        return RecommendId;
    }

    private int RecommendId;


    public List<VipNewInfo> getConfigs() {
        return Configs;
    }

    public void setConfigs(List<VipNewInfo> configs) {
        Configs = configs;
    }
}
