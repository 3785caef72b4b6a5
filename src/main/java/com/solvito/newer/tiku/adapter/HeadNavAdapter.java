/*
 * Adds nothing to ZZCListRVAdapter: the constructor only passes the activity and the subject list
 * up, so all behaviour comes from the parent.
 */
package com.solvito.newer.tiku.adapter;

import android.app.Activity;

import com.solvito.newer.tiku.bean.ExamSubject;

import java.util.List;

/**
 * The subject tab strip over the list screens (ZhengHe, HuangJin, JieTi, MiYaB): the same strip
 * as ZZCListRVAdapter, one selected position, a click listener and setList.
 */
public class HeadNavAdapter extends ZZCListRVAdapter {

    public HeadNavAdapter(Activity context, List<ExamSubject> list) {
        super(context, list);
    }
}
