/*
 * Pages through NewPaperNoteInfo notes in a ViewPager, giving each NewPaperNoteTransView the
 * subject id, the whole list and its own note. Pages are kept in hashViews by position as soft
 * references while the pager holds them, and are dropped in destroyItem.
 */
package com.solvito.newer.tiku.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.solvito.newer.tiku.view.NewPaperNoteTransView;
import com.solvito.tiku.info.NewPaperNoteInfo;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;

public class NewPaperNoteTransAdapter extends PagerAdapter {
	private List<NewPaperNoteInfo> mNewPaperNoteInfos;
	private String mSubjectID;
	private Activity mActivity;
	private HashMap<Integer, SoftReference<NewPaperNoteTransView>> hashViews=null;
	
	public NewPaperNoteTransAdapter(Activity activity,String subjectID,List<NewPaperNoteInfo> newPaperNoteInfos) {		
		mActivity=activity;		
		mSubjectID=subjectID;
		mNewPaperNoteInfos=newPaperNoteInfos;
		hashViews=new HashMap<Integer, SoftReference<NewPaperNoteTransView>>();		       
	}
	
	@Override
	public int getCount() {		
		return mNewPaperNoteInfos.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view==object;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position){
		// The subject id is passed once at construction, so every page this adapter creates shares
		// the same value.
		NewPaperNoteTransView view= new NewPaperNoteTransView(mActivity,mSubjectID);
		container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT); 
		view.initview(mNewPaperNoteInfos,mNewPaperNoteInfos.get(position));	
		hashViews.put(position, new SoftReference<NewPaperNoteTransView>(view));	
		return view;		
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {		
		hashViews.remove(position);
		container.removeView((View)object);
	}
	
	
	public void setNewPaperNoteInfos(List<NewPaperNoteInfo> newPaperNoteInfos) {
		this.mNewPaperNoteInfos = newPaperNoteInfos;
		notifyDataSetChanged();
	}

	/**
	 * Hands the page the note currently stored at position, so after setNewPaperNoteInfos it shows
	 * the entry from the new list. The page must be live, because neither the entry nor its
	 * referent is null-checked.
	 */
	public void refreshPaperNoteView(int position) {
		NewPaperNoteTransView newPaperNoteTransView = hashViews.get(position).get();
		newPaperNoteTransView.refreshNoteViewUI(mNewPaperNoteInfos.get(position));
	}
	
	
	
	
}
