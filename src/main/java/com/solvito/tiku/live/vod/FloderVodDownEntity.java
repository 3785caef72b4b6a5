package com.solvito.tiku.live.vod;

import java.io.Serializable;

/**
 * equals and compareTo use siteId only; both throw on a null siteId or on a non-entity argument.
 */
public class FloderVodDownEntity implements Serializable,Comparable{
    public String siteId;
    public String getVodSubject;
    public int getnStatus;
    public int getnPercent;
    public long getnLength;
    public boolean isSelect;
    public int number = 0;

    public FloderVodDownEntity() {
	}
    
    public FloderVodDownEntity(String siteId){
    	this.siteId=siteId;
    }
	@Override    
	public boolean equals(Object o) {    
	        FloderVodDownEntity floderVodDownEntity = (FloderVodDownEntity)o;    
	        return siteId.equals(floderVodDownEntity.siteId);    
	}    
	
	@Override    
	public int hashCode() {    
	        // hashCode is based on siteId, matching equals.
	        return siteId == null ? 0 : siteId.hashCode();    
	}
	@Override
	public int compareTo(Object another) {
		// Negating another.compareTo(this) gives plain ascending order by siteId, e.g. "a" before
		// "b".
		return -((FloderVodDownEntity)another).siteId.compareTo(siteId);
	}
}
