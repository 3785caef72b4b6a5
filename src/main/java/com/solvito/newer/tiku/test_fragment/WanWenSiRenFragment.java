/*
 * Builds a scrolling menu page of ten topic buttons, each of which opens WanWenSiRenActivity with
 * its own title, sample question, input hint and a msgType code from 201 to 210. onCreateView
 * inflates the layout, wires every button and both back arrows to this fragment's onClick, and
 * installs a scroll listener that fades a header title and second back arrow in over the first
 * stretch of scrolling. onClick then switches on the tapped view's id. Each action runs only when
 * NO2Click.isFastClick() returns false, so taps that helper flags are dropped. The back arrows
 * finish the host activity.
 */
package com.solvito.newer.tiku.test_fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvito.newer.tiku.test_activity.WanWenActivity;
import com.solvito.newer.tiku.test_activity.WanWenSiRenActivity;
import com.solvito.tiku.util.NO2Click;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;

/**
 * Lint's ValidFragment check is suppressed because the class also has a constructor that takes
 * arguments.
 */
@SuppressLint("ValidFragment")
public class WanWenSiRenFragment extends Fragment implements View.OnClickListener {

    private TextView header_title;
    /**
     * back stays visible; back1 starts hidden and its alpha follows the scroll position together
     * with header_title.
     */
    private ImageView back, back1;
    private ScrollView scroll_view;
    private TextView btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9, btn10;
    /**
     * Holds the activity passed to the one-argument constructor; stays null when the no-argument
     * constructor is used, and onClick then falls back to getActivity().
     */
    private WanWenActivity mMainActivity;
    public WanWenSiRenFragment() {

    }

    /**
     * Saves the given activity so the back arrows finish that activity directly instead of looking
     * it up through getActivity().
     */
    public WanWenSiRenFragment(WanWenActivity mainActivity) {
        this.mMainActivity = mainActivity;
    }

    private View mainView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_wanwen_siren, null);
        header_title = mainView.findViewById(R.id.header_title);
        back = mainView.findViewById(R.id.back);
        back1 = mainView.findViewById(R.id.back1);
        back.setOnClickListener(this);
        back1.setOnClickListener(this);
        scroll_view = mainView.findViewById(R.id.scroll_view);
        // The fade threshold is recomputed on every scroll event by passing 119.5 through
        // Utils.dip2px with the current activity.
        scroll_view.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Fade the header in as the content scrolls up to maxY
                int maxY = Utils.dip2px(getActivity(), 119.5f);
                // At the top (scrollY of zero or less) the header title and back1 are fully
                // transparent.
                if (scrollY <= 0) {
                    header_title.setAlpha(0f);
                    back1.setAlpha(0f);
                } else if (scrollY > 0 && scrollY <= maxY) {
                    // Alpha grows linearly between the two ends, for example scrollY 120 with maxY
                    // 240 gives alpha 0.5, and scrollY equal to maxY gives 1.
                    float percent = scrollY * 1f / maxY;
                    header_title.setAlpha(percent);
                    back1.setAlpha(percent);
                } else {
                    // Past maxY the header stays fully opaque however far the user scrolls.
                    header_title.setAlpha(1f);
                    back1.setAlpha(1f);
                }
            }
        });
        // All ten buttons share this fragment as listener, so adding a button means adding both a
        // lookup here and a matching case in onClick.
        btn1 = mainView.findViewById(R.id.btn1);
        btn2 = mainView.findViewById(R.id.btn2);
        btn3 = mainView.findViewById(R.id.btn3);
        btn4 = mainView.findViewById(R.id.btn4);
        btn5 = mainView.findViewById(R.id.btn5);
        btn6 = mainView.findViewById(R.id.btn6);
        btn7 = mainView.findViewById(R.id.btn7);
        btn8 = mainView.findViewById(R.id.btn8);
        btn9 = mainView.findViewById(R.id.btn9);
        btn10 = mainView.findViewById(R.id.btn10);
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
        btn4.setOnClickListener(this);
        btn5.setOnClickListener(this);
        btn6.setOnClickListener(this);
        btn7.setOnClickListener(this);
        btn8.setOnClickListener(this);
        btn9.setOnClickListener(this);
        btn10.setOnClickListener(this);
        return mainView;
    }

    /**
     * Only forwards to the superclass; no extra setup is done once the activity exists.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id, so back and back1 share one branch and each btn id has exactly
        // one case.
        switch (v.getId()) {
            case R.id.back:
            case R.id.back1:
                // The finish goes to mMainActivity when one was supplied and to getActivity()
                // otherwise.
                if (!NO2Click.isFastClick()) {
                    (mMainActivity != null ? mMainActivity : getActivity()).finish();
                }
                break;
            // Every button case builds the same kind of intent with four extras under the keys
            // title, str, hint and msgType; only the values differ.
            case R.id.btn1:
                if (!NO2Click.isFastClick()) {
                    Intent intent = new Intent(getActivity(), WanWenSiRenActivity.class);
                    intent.putExtra("title", "学习顾问");
                    intent.putExtra("str", "帮我出一道小学三年级阅读理解的语文题");
                    intent.putExtra("hint", "请输入您的学科问题");
                    // The msgType values run 201 for btn1 up to 210 for btn10, one distinct code
                    // per topic.
                    intent.putExtra("msgType", 201);
                    startActivity(intent);
                }
                break;
            // Same pattern as btn1 with the second topic's texts and msgType 202.
            case R.id.btn2:
                if (!NO2Click.isFastClick()) {
                    Intent intent = new Intent(getActivity(), WanWenSiRenActivity.class);
                    intent.putExtra("title", "医疗顾问");
                    intent.putExtra("str", "上腹部疼痛有哪些愿意？");
                    intent.putExtra("hint", "请输入您想咨询的医疗问题");
                    intent.putExtra("msgType", 202);
                    startActivity(intent);
                }
                break;
            case R.id.btn3:
                if (!NO2Click.isFastClick()) {
                    Intent intent = new Intent(getActivity(), WanWenSiRenActivity.class);
                    intent.putExtra("title", "法律顾问");
                    intent.putExtra("str", "机动车一方无过错就等于无赔偿责任吗？");
                    intent.putExtra("hint", "请输入您想咨询的法律问题");
                    intent.putExtra("msgType", 203);
                    startActivity(intent);
                }
                break;
            // Same pattern with msgType 204; str is the sample question text and hint the input
            // prompt text.
            case R.id.btn4:
                if (!NO2Click.isFastClick()) {
                    Intent intent = new Intent(getActivity(), WanWenSiRenActivity.class);
                    intent.putExtra("title", "星象占卜");
                    intent.putExtra("str", "我是水瓶座，未来半年内，我的事业发展趋势是怎么样的？");
                    intent.putExtra("hint", "请输入您想咨询的星座问题");
                    intent.putExtra("msgType", 204);
                    startActivity(intent);
                }
                break;
            case R.id.btn5:
                if (!NO2Click.isFastClick()) {
                    Intent intent = new Intent(getActivity(), WanWenSiRenActivity.class);
                    intent.putExtra("title", "旅游出行");
                    intent.putExtra("str", "4月份去西双版纳玩7天，怎么规划旅游玩路线比较合适？");
                    intent.putExtra("hint", "请输入您的游玩目的地");
                    intent.putExtra("msgType", 205);
                    startActivity(intent);
                }
                break;
            // Same pattern with msgType 206; the strings are passed as literals, not taken from
            // resources.
            case R.id.btn6:
                if (!NO2Click.isFastClick()) {
                    Intent intent = new Intent(getActivity(), WanWenSiRenActivity.class);
                    intent.putExtra("title", "语言翻译");
                    intent.putExtra("str", "再见用日语怎么说？");
                    intent.putExtra("hint", "请输入您的内容和翻译成的语种？");
                    intent.putExtra("msgType", 206);
                    startActivity(intent);
                }
                break;
            case R.id.btn7:
                if (!NO2Click.isFastClick()) {
                    Intent intent = new Intent(getActivity(), WanWenSiRenActivity.class);
                    intent.putExtra("title", "美食探店");
                    intent.putExtra("str", "北京南锣鼓巷有哪些特色美食？？");
                    intent.putExtra("hint", "请输入您喜好的美食或者地区");
                    intent.putExtra("msgType", 207);
                    startActivity(intent);
                }
                break;
            // Same pattern with msgType 208.
            case R.id.btn8:
                if (!NO2Click.isFastClick()) {
                    Intent intent = new Intent(getActivity(), WanWenSiRenActivity.class);
                    intent.putExtra("title", "私人厨房");
                    intent.putExtra("str", "怎么做日本拉面里的溏心蛋？");
                    intent.putExtra("hint", "请输入您喜好的美食");
                    intent.putExtra("msgType", 208);
                    startActivity(intent);
                }
                break;
            case R.id.btn9:
                if (!NO2Click.isFastClick()) {
                    Intent intent = new Intent(getActivity(), WanWenSiRenActivity.class);
                    intent.putExtra("title", "营销策划");
                    intent.putExtra("str", "欧莱雅新出一款洗护相关产品，怎么给新产品做营销策划？");
                    intent.putExtra("hint", "请输入您想要的营销方案简介内容");
                    intent.putExtra("msgType", 209);
                    startActivity(intent);
                }
                break;
            // Last case, msgType 210; a view id not listed here falls out of the switch and the
            // tap does nothing.
            case R.id.btn10:
                if (!NO2Click.isFastClick()) {
                    Intent intent = new Intent(getActivity(), WanWenSiRenActivity.class);
                    intent.putExtra("title", "AI编程");
                    intent.putExtra("str", "使用phthon编写代码。要求：输入一个数，判断其是否素数。素数是大于1的自然数中除了1和它本身以外不在有其他因数。");
                    intent.putExtra("hint", "请输入您想要的程序要求");
                    intent.putExtra("msgType", 210);
                    startActivity(intent);
                }
                break;
        }
    }
}
