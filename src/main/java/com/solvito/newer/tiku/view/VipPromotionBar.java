/*
 * A tappable membership promotion bar that inflates one layout holding a normal and a simple
 * variant and shows one of them. The variant comes from the first VipPromotionBar styleable
 * attribute and defaults to 1 (normal). setVipReduceMoney switches between the VIP and non-VIP
 * sub-layouts. The price setters only act in the normal variant, since only that branch looks up
 * the price views. A tap anywhere on the bar opens MemberActivityNew.
 */
package com.solvito.newer.tiku.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.wantiku.R;

public class VipPromotionBar extends RelativeLayout implements View.OnClickListener {

    //布局类型 1-普通布局 2-简单布局
    private int mLayoutType;
    // 简单版
    private View mSimpleLayout;
    // 普通版
    private View mNormalLayout;
    // 节省的钱布局
    private TextView mSavedPriceView;
    // 现价布局
    private TextView mVipPriceView;

    private View mVipLayout;

    private View mNoVipLayout;

    private TextView mVipSavedMoney;

    private int VipReportType = 5;

    public VipPromotionBar(Context context) {
        super(context);
        initView(context, null);
    }

    public VipPromotionBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public VipPromotionBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public void setVipReportType(int vipreporttype) {
        VipReportType = vipreporttype;
    }

    /**
     * Attributes are read and the TypedArray recycled before inflating. The layout is attached to
     * this bar, so findViewById on this reaches its children. setLayoutType must run after the
     * lookups because it changes those views.
     */
    private void initView(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VipPromotionBar);
        // 获取布局类型
        mLayoutType = typedArray.getInt(0, 1); // 默认为普通布局
        Log.e("VipPromotionBar", "mLayoutType" + mLayoutType);
        typedArray.recycle();

        LayoutInflater.from(context).inflate(R.layout.layout_vip_promotion_bar, this, true);

        mNormalLayout = findViewById(R.id.layout_normal);
        mSimpleLayout = findViewById(R.id.layout_simple);
        mVipLayout = findViewById(R.id.rl_vip_layout);
        mNoVipLayout = findViewById(R.id.rl_novip_layout);
        mVipSavedMoney = (TextView) findViewById(R.id.tv_vip_reduced_money);

        setLayoutType(mLayoutType);
        // The whole bar is the click target, so no child view needs its own listener.
        setOnClickListener(this);
    }

    /**
     * Vip 设置是否是Vip，己经VipReduce的钱
     *
     * @param vipReduceMoney
     */
    public void setVipReduceMoney(String vipReduceMoney) {
        // vip状态时
        if (!TextUtils.isEmpty(vipReduceMoney)) {
            mNoVipLayout.setVisibility(View.GONE);
            mVipLayout.setVisibility(View.VISIBLE);
            mVipSavedMoney.setText(vipReduceMoney);
        } else {
            mNoVipLayout.setVisibility(View.VISIBLE);
            mVipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Wraps the amount in the "(可省%s)" template, so "30" becomes "(可省30)". Empty input, or the
     * simple variant, changes nothing.
     */
    public void setSavedPrice(String savedPrice) {
        // The layout type check matters because mSavedPriceView is only assigned in the normal
        // branch of setLayoutType.
        if (!TextUtils.isEmpty(savedPrice) && (mLayoutType == 1)) {
            mSavedPriceView.setText(String.format("(可省%s)", savedPrice));
        }
    }

    public void setVipPrice(String vipPrice) {
        if (!TextUtils.isEmpty(vipPrice) && (mLayoutType == 1)) {
            mVipPriceView.setText(vipPrice);
        }
    }

    /**
     * Values other than 1 or 2 leave both variants as inflated, set no background and leave the
     * price views unassigned.
     */
    private void setLayoutType(int layoutType) {
        switch (layoutType) {
            case 1:
                mSimpleLayout.setVisibility(View.GONE);
                mNormalLayout.setVisibility(View.VISIBLE);
                setBackgroundResource(R.drawable.shape_promotion_normal_bar);
                mSavedPriceView = (TextView) this.findViewById(R.id.text_vip_price_save);
                mVipPriceView = (TextView) this.findViewById(R.id.text_vip_price);
                break;
            case 2:
                mSimpleLayout.setVisibility(View.VISIBLE);
                mNormalLayout.setVisibility(View.GONE);
                setBackgroundResource(R.drawable.shape_promotion_simple_bar);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The intent is started only when the context is an Activity; in any other context the tap
        // does nothing.
        if (getContext() instanceof Activity) {
            Intent intent = new Intent(getContext(), MemberActivityNew.class);
            intent.putExtra("source", 10);
            getContext().startActivity(intent);
        }
    }
}
