/*
 * Supplies a ViewPager with one DisplayPapersView per PaperXiaoTiInfo, and initialises each page
 * with the shared hashMap, the full list, its own item and its index. Created pages are tracked in
 * hashViews by position through soft references and removed again in destroyItem, so the map holds
 * only pages the pager still keeps. Callers act on those live pages through the refresh and submit
 * methods. These differ in whether they touch every tracked page or just one, and in how they
 * react when the page is missing.
 */
package com.solvito.newer.tiku.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.solvito.newer.tiku.view.DisplayPapersView;
import com.solvito.tiku.info.PaperXiaoTiInfo;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DisplayPaperAdapter extends PagerAdapter {
	private List<PaperXiaoTiInfo> mPaperXiaoTiInfoList;
	private List<DisplayPapersView> mDisPlayPapersViewList;
	private Activity mActivity;
	private List<PaperXiaoTiInfo> paperXiaoTiInfoList;
	/**
	 * Soft references let pages be garbage collected, so a key that is present can still yield a
	 * null view.
	 */
	private HashMap<Integer,SoftReference<DisplayPapersView>> hashViews=null;
	private HashMap<String, Object> hashMap;
	
	public DisplayPaperAdapter(List<PaperXiaoTiInfo> paperXiaoTiInfoList,HashMap<String, Object> hashMap,Activity activity) {		
		mPaperXiaoTiInfoList=paperXiaoTiInfoList;
		mActivity=activity;		
		mDisPlayPapersViewList=new ArrayList<DisplayPapersView>();		
		this.hashMap=hashMap;
		this.paperXiaoTiInfoList=paperXiaoTiInfoList;
		
		hashViews=new HashMap<Integer, SoftReference<DisplayPapersView>>();
	}
	
	@Override
	public int getCount() {		
		return mPaperXiaoTiInfoList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key object is the page view itself, as returned by instantiateItem.
		return view==object;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position){
		DisplayPapersView view= new DisplayPapersView(mActivity); 
		container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT); 
		view.initview(hashMap,mPaperXiaoTiInfoList, mPaperXiaoTiInfoList.get(position),position);	
		
		hashViews.put(position, new SoftReference<DisplayPapersView>(view));	
		return view;		
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {		
		hashViews.remove(position);
		container.removeView((View)object);
	}
	
	/**
	 * Walks every tracked entry and calls refreshModeUI on each page whose reference is still set,
	 * so all live pages refresh their mode together.
	 */
	public void refreshDisplayPapersView(int position){
		Iterator<Map.Entry<Integer, SoftReference<DisplayPapersView>>> entryKeyIterator = hashViews.entrySet()
				.iterator();			
		while (entryKeyIterator.hasNext()) {
			Map.Entry<Integer, SoftReference<DisplayPapersView>> e = entryKeyIterator.next();
			SoftReference<DisplayPapersView> value=e.getValue();
			if(value!=null){
				DisplayPapersView displayPapersView=value.get();
				if(displayPapersView!=null){
					displayPapersView.refreshModeUI();
				}
			}
		}
	}
	/**
	 * Refreshes only the page at position, and does nothing when there is no entry or the view has
	 * already been collected.
	 */
	public void refreshDisplayPapersView1(int position){
		if(hashViews.get(position)!=null){
			SoftReference<DisplayPapersView> displayPapersViews=hashViews.get(position);
			DisplayPapersView displayPapersView=displayPapersViews.get();
			if(displayPapersView!=null){
				displayPapersView.refreshModeUI();
			}
		}
		
	}
	
	public void refreshDisPlayPapersKaiJuanOrBiJuan() {
		Iterator<Map.Entry<Integer, SoftReference<DisplayPapersView>>> entryKeyIterator = hashViews.entrySet()
				.iterator();			
		while (entryKeyIterator.hasNext()) {
			Map.Entry<Integer, SoftReference<DisplayPapersView>> e = entryKeyIterator.next();
			SoftReference<DisplayPapersView> value=e.getValue();
			if(value!=null){
				DisplayPapersView displayPapersView=value.get();
				if(displayPapersView!=null){
					displayPapersView.refreshKaiJuanOrBiJuan();
				}
			}
		}
	}
	
	/**
	 * A missing entry makes hashViews.get(position) null. The resulting exception is caught and
	 * printed, so the call then has no effect.
	 */
	public void refreshAnserCartView(int position){
		try {
			DisplayPapersView displayPapersView = hashViews.get(position).get();
			 if(displayPapersView!=null){
				 displayPapersView.refrshAnserCart();
			 }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Checks the map, the entry and the referent in turn, and the catch stops any exception raised
	 * by onSubmitPaper from reaching the caller.
	 */
	public void onSubmitPaper(int position) {
		try {
			if(hashViews!=null&&hashViews.get(position)!=null){
				DisplayPapersView displayPapersView = hashViews.get(position).get();
                 if(displayPapersView!=null){
					 displayPapersView.onSubmitPaper();
                 }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Expects a live page at position, because the entry and its referent are dereferenced without
	 * checks.
	 */
	public void refreshPaperNoteView(int position) {
		DisplayPapersView displayPapersView = hashViews.get(position).get();
		displayPapersView.refreshNoteViewUI();
	}

	public void refreshPaperQuestionNumber(int position) {
		DisplayPapersView displayPapersView = hashViews.get(position).get();
		displayPapersView.refreshNumberUI();
	}

	public void refreshPaperShiTing() {
		Iterator<Map.Entry<Integer, SoftReference<DisplayPapersView>>> entryKeyIterator = hashViews.entrySet()
				.iterator();
		while (entryKeyIterator.hasNext()) {
			Map.Entry<Integer, SoftReference<DisplayPapersView>> e = entryKeyIterator.next();
			SoftReference<DisplayPapersView> value=e.getValue();
			if(value!=null){
				DisplayPapersView displayPapersView=value.get();
				if(displayPapersView!=null){
					displayPapersView.initAnalysisVideoView();
				}
			}
		}
	}
}
