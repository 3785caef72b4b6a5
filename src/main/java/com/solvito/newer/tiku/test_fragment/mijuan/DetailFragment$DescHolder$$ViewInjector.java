/*
 * Binds the views of a detail-page holder to its fields and wires two click listeners, and can
 * later detach the fields again. inject looks up each view by resource id in source through the
 * ButterKnife finder. It casts each view to its field's type, stores it on target, and attaches
 * listeners that call back into the holder. reset clears the same fields so the holder no longer
 * refers to the views. inject must run before the holder reads any of these fields.
 */
package com.solvito.newer.tiku.test_fragment.mijuan;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solvito.wantiku.R;

public class DetailFragment$DescHolder$$ViewInjector
{
    /**
     * target is final because the two anonymous listeners capture it. Each findRequiredView throws
     * when its id is absent from source, and the quoted string names the field or method that the
     * error message reports.
     */
    public static void inject(ButterKnife.Finder finder, final DetailFragment.DescHolder target, Object source)
    {
        View view;
        view = finder.findRequiredView(source, R.id.text_sale_price1, "field 'mTextSalePrice1'");
        target.mTextSalePrice1 = (TextView)view;
        view = finder.findRequiredView(source, R.id.lin_sale_price, "field 'mLinSalePrice'");
        target.mLinSalePrice = (LinearLayout)view;
        // The service_flow view is both a field and a click target, so it is kept in its own
        // variable for the listener setup below.
        View view1 = finder.findRequiredView(source, R.id.service_flow, "field 'mServiceFlow' and method 'showBottomDialog'");
        target.mServiceFlow = (TextView)view1;
        view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                target.showBottomDialog();
            }
        });
        // This lookup and the one for mImg cast the result directly instead of going through the
        // shared view variable; the effect is the same.
        target.mTextSalePrice = (TextView)finder.findRequiredView(source, R.id.text_sale_price, "field 'mTextSalePrice'");
        view = finder.findRequiredView(source, R.id.text_sale_price_decimal, "field 'mTextPriceDecimal'");
        target.mTextPriceDecimal = (TextView)view;
        view = finder.findRequiredView(source, R.id.text_sale_price_no, "field 'mTextSalePriceNo'");
        target.mTextSalePriceNo = (TextView)view;
        view = finder.findRequiredView(source, R.id.text_sale_price_decimal_no, "field 'mTextPriceDecimalNo'");
        target.mTextPriceDecimalNo = (TextView)view;
        view = finder.findRequiredView(source, R.id.text_old_price, "field 'mTextOldPrice'");
        target.mTextOldPrice = (TextView)view;
        view = finder.findRequiredView(source, R.id.text_mijuan_name, "field 'mTextName'");
        target.mTextName = (TextView)view;
        view = finder.findRequiredView(source, R.id.text_mijuan_short_name, "field 'mTextShortName'");
        target.mTextShortName = (TextView)view;
        view = finder.findRequiredView(source, R.id.text_limit_day, "field 'mTextLimitDay'");
        target.mTextLimitDay = (TextView)view;
        view = finder.findRequiredView(source, R.id.text_limit_hour, "field 'mTextLimitHour'");
        target.mTextLimitHour = (TextView)view;
        view = finder.findRequiredView(source, R.id.text_limit_minute, "field 'mTextLimitMinute'");
        target.mTextLimitMinute = (TextView)view;
        view = finder.findRequiredView(source, R.id.text_limit_second, "field 'mTextLimitSecond'");
        target.mTextLimitSecond = (TextView)view;
        view = finder.findRequiredView(source, R.id.image_fuwu, "field 'mFuWuImage'");
        target.mFuWuImage = (ImageView)view;
        // Both layout fields are typed as plain View, so no cast is needed and any view class in
        // the layout fits.
        view = finder.findRequiredView(source, R.id.layout_xianshicuxiao, "field 'mLayoutLimit'");
        target.mLayoutLimit = view;
        view = finder.findRequiredView(source, R.id.layout_no_sale, "field 'mLayoutNoLimit'");
        target.mLayoutNoLimit = view;
        target.mImg = (ImageView)finder.findRequiredView(source, R.id.img, "field 'mImg'");
        view = finder.findRequiredView(source, R.id.layout1, "field 'layout1'");
        target.layout1 = (LinearLayout)view;
        view = finder.findRequiredView(source, R.id.layout2, "field 'layout2'");
        target.layout2 = (LinearLayout)view;
        view = finder.findRequiredView(source, R.id.LastCount, "field 'LastCount'");
        target.LastCount = (TextView)view;
        view = finder.findRequiredView(source, R.id.ProductCount, "field 'ProductCount'");
        target.ProductCount = (TextView)view;
        // layout_service is looked up only for its click and is stored in no field. A tap on it
        // calls showBottomDialogLayout, while a tap on service_flow calls showBottomDialog.
        finder.findRequiredView(source, R.id.layout_service, "method 'showBottomDialogLayout'").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                target.showBottomDialogLayout();
            }
        });
    }

    /**
     * Sets every field that inject filled back to null; the click listeners stay attached to the
     * views.
     */
    public static void reset(DetailFragment.DescHolder target)
    {
        target.mTextSalePrice1 = null;
        target.mLinSalePrice = null;
        target.mServiceFlow = null;
        target.mTextSalePrice = null;
        target.mTextPriceDecimal = null;
        target.mTextSalePriceNo = null;
        target.mTextPriceDecimalNo = null;
        target.mTextOldPrice = null;
        target.mTextName = null;
        target.mTextShortName = null;
        target.mTextLimitDay = null;
        target.mTextLimitHour = null;
        target.mTextLimitMinute = null;
        target.mTextLimitSecond = null;
        target.mFuWuImage = null;
        target.mLayoutLimit = null;
        target.mLayoutNoLimit = null;
        target.mImg = null;
        target.layout1 = null;
        target.layout2 = null;
        target.LastCount = null;
        target.ProductCount = null;
    }

}
