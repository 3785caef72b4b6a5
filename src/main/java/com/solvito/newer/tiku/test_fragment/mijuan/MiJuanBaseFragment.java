/*
 * Base fragment that keeps the latest response in mData for subclasses to read; refresh only
 * stores it and redraws nothing itself.
 */
package com.solvito.newer.tiku.test_fragment.mijuan;

import android.support.annotation.IntDef;

import com.solvito.newer.tiku.bean.TongGuanMiJuanResponse;
import com.solvito.newer.tiku.group_book.base.BaseFragment;

public abstract class MiJuanBaseFragment extends BaseFragment {

    protected TongGuanMiJuanResponse mData;

    public void refresh(TongGuanMiJuanResponse data){
        this.mData = data;
    }

    public interface TabChanger{

        int DETAIL = 0;
        int COMMENT = 1;
        int TEACHER = 2;

        void changeTab(@Tab int index);

        /**
         * Through this annotation, lint flags any changeTab argument other than 0, 1 or 2.
         */
        @IntDef({DETAIL, COMMENT, TEACHER})
        @interface Tab{}
    }
}
