/*
 * Feeds a ViewPager with one DisplayAnalysisView per PaperXiaoTiInfo, and builds each page from
 * the shared hashMap, the whole list, its own item and its index. instantiateItem creates and
 * attaches a page and records it in hashViews under its position through a SoftReference.
 * destroyItem drops that entry, so hashViews tracks only pages the pager currently holds. The
 * refresh methods reach pages through hashViews: the bulk ones walk every entry and skip cleared
 * references, while the single-position ones expect the page to be live.
 */
package com.solvito.newer.tiku.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.solvito.newer.tiku.view.DisplayAnalysisView;
import com.solvito.tiku.info.PaperXiaoTiInfo;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DisplayAnalysisAdapter extends PagerAdapter {
	private List<PaperXiaoTiInfo> mPaperXiaoTiInfoList;
	private Activity mActivity;
	/**
	 * Maps page position to page view. The soft references let the views be garbage collected, so
	 * get() can return null even when the key is present.
	 */
	private HashMap<Integer,SoftReference<DisplayAnalysisView>> hashViews=null;
	private HashMap<String, Object> hashMap;
	
	public DisplayAnalysisAdapter(List<PaperXiaoTiInfo> paperXiaoTiInfoList,HashMap<String, Object> hashMap,Activity activity) {		
		this.hashMap=hashMap;
		mPaperXiaoTiInfoList=paperXiaoTiInfoList;
		mActivity=activity;		
		hashViews=new HashMap<Integer, SoftReference<DisplayAnalysisView>>();		
	}
	
	@Override
	public int getCount() {		
		return mPaperXiaoTiInfoList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key object, so an identity
		// comparison is enough to match a view to its page.
		return view==object;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position){
		DisplayAnalysisView view= new DisplayAnalysisView(mActivity); 
		container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT); 
		view.initview(hashMap,mPaperXiaoTiInfoList, mPaperXiaoTiInfoList.get(position),position);	
		
		hashViews.put(position, new SoftReference<DisplayAnalysisView>(view));	
		return view;		
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {		
		hashViews.remove(position);
		container.removeView((View)object);
	}
	
	public void refreshDisplayPapersView(int position){
		Iterator<Map.Entry<Integer, SoftReference<DisplayAnalysisView>>> entryKeyIterator = hashViews.entrySet()
				.iterator();			
		while (entryKeyIterator.hasNext()) {
			Map.Entry<Integer, SoftReference<DisplayAnalysisView>> e = entryKeyIterator.next();
			SoftReference<DisplayAnalysisView> value=e.getValue();
			if(value!=null){
				DisplayAnalysisView displayAnalysisView=value.get();
				if(displayAnalysisView!=null){
					displayAnalysisView.refreshModeUI();
				}
			}
		}
	}
	
	public void refreshPaperNoteView(int position) {
		// Precondition: position must be a page that is currently instantiated and not yet
		// collected, because neither the map entry nor its referent is null-checked before use.
		DisplayAnalysisView displayPapersView = hashViews.get(position).get();
		displayPapersView.refreshNoteViewUI();
	}
	public void setPaperXiaoTiInfoList(List<PaperXiaoTiInfo> paperXiaoTiInfoList){
		this.mPaperXiaoTiInfoList=paperXiaoTiInfoList;
		// Pages already created keep their old item, because getItemPosition is not overridden and
		// PagerAdapter's default reports POSITION_UNCHANGED.
		notifyDataSetChanged();
	}

	public void refreshPlayVideoState(int currentItem) {

	}

	public void refreshPaperQuestionNumber(int position) {
		DisplayAnalysisView displayPapersView = hashViews.get(position).get();
		displayPapersView.refreshNumberUI();
	}

	public void refreshPaperShiTing() {
		Iterator<Map.Entry<Integer, SoftReference<DisplayAnalysisView>>> entryKeyIterator = hashViews.entrySet()
				.iterator();
		while (entryKeyIterator.hasNext()) {
			Map.Entry<Integer, SoftReference<DisplayAnalysisView>> e = entryKeyIterator.next();
			SoftReference<DisplayAnalysisView> value=e.getValue();
			if(value!=null){
				DisplayAnalysisView displayAnalysisView=value.get();
				if(displayAnalysisView!=null){
					displayAnalysisView.initAnalysisVideoView();
				}
			}
		}
	}
}
