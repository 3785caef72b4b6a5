/*
 * Builds one option row for a report screen, colouring it by checking the option key against two
 * string lists instead of a stored answer status. The five-argument constructor stores the option,
 * type and lists and inflates the layout. setUI then lets resetMode choose resource ids into four
 * int fields and applies them, and setData fills the key and value text. Option text with an <img
 * tag goes to an ExamTextView; other text is cleaned to simple HTML for a ColorTextView.
 */
package com.solvito.newer.tiku.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.tiku.info.DaKaOptionInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.ExamTextView;
import com.solvito.wantiku.R;

import java.util.ArrayList;

public class ChoicePapersAnswerDakaReportView extends LinearLayout {
    private DaKaOptionInfo mDaKaOptionInfo;
    private ColorTextView mTvKey, mTvValue1;
    private ExamTextView mTvValue;
    private Context mContext;
    /**
     * Question type chosen by the caller. Only 10, 20 and 35 pick styles; any other value leaves
     * TvKeyBg at its previous value.
     */
    private int mType;
    private int TvKeyBg;
    private int TvKeyColor;
    private int TvValueColor;
    private int TvValue1Color;
    /**
     * Keys checked against the option key in resetMode; together with mStrList it decides every
     * style. Neither list is null-checked, so both must be non-null for types 10, 20 and 35.
     */
    private ArrayList<String> manswerList;
    private ArrayList<String> mStrList;

    public ChoicePapersAnswerDakaReportView(Context context) {
        super(context);
    }

    public ChoicePapersAnswerDakaReportView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only this constructor inflates the row and sets the context, lists and type. The two
     * framework constructors leave the child views null, so setPaperQuestionKeyValueInfo needs an
     * instance built here. initView reads DaKaOptionInfo.Value without a null check.
     */
    public ChoicePapersAnswerDakaReportView(Context context,
                                            DaKaOptionInfo DaKaOptionInfo, int type, ArrayList<String> strList,
                                            ArrayList<String> manswerList) {
        super(context);
        this.mContext = context;
        this.mDaKaOptionInfo = DaKaOptionInfo;
        mType = type;
        this.manswerList = manswerList;
        this.mStrList = strList;
        initView();
    }

    private void initView() {
        this.removeAllViews();
        View v = LayoutInflater.from(mContext).inflate(
                R.layout.new_view_choice_answer_daka_adapter_report, null);
        v.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        mTvKey = (ColorTextView) v.findViewById(R.id.tv_choice_key);
        mTvValue = (ExamTextView) v.findViewById(R.id.tv_choice_value);
        mTvValue1 = (ColorTextView) v.findViewById(R.id.tv_choice_value1);
        this.addView(v);
        // setUI must follow the findViewById calls, since it styles the views they return.
        setUI();
        setData();
    }

    /**
     * Replaces the option and restyles it but does not call setData, so the key and value text
     * keep the earlier option's content.
     */
    public void setPaperQuestionKeyValueInfo(
            DaKaOptionInfo DaKaOptionInfo) {
        this.mDaKaOptionInfo = DaKaOptionInfo;
        setUI();
    }

    private void setData() {
        // Only the trimmed value is tested for <img and passed to ExamTextView, which is
        // initialised with the context first.
        if (mDaKaOptionInfo.Value.trim().contains("<img ")) {
            mTvValue.setVisibility(View.VISIBLE);
            mTvValue1.setVisibility(View.GONE);
            mTvValue.init(mContext);
            mTvValue.setText(mDaKaOptionInfo.Value.trim());
        } else {
            mTvValue1.setVisibility(View.VISIBLE);
            mTvValue.setVisibility(View.GONE);
            // Removes paragraph tags and turns underline spans into <u>. For example, "<p>x<span
            // style=\"text-decoration:underline;\">y</span></p>" becomes "x<u>y</u>". Every
            // </span> becomes </u>, regardless of which span it closed.
            String StrPaperQuestion = mDaKaOptionInfo.Value
                    .replaceAll("<p>", "").replaceAll("</p>", "")
                    .replaceAll("<span style=\"text-decoration:\\s*underline;\\s*\">", "<u>")
                    .replace("</span>", "</u>");
            mTvValue1.setText(Html.fromHtml(StrPaperQuestion));
        }
        mTvKey.setText(mDaKaOptionInfo.Key);
    }

    public DaKaOptionInfo getPaperQuestionKeyValueInfo() {
        return mDaKaOptionInfo;
    }

    private void setUI() {
        if (mDaKaOptionInfo != null) {
            resetMode(mDaKaOptionInfo);
            mTvKey.setBackResource(TvKeyBg);
            mTvKey.setColorResource(TvKeyColor);
            // Only TvValueColor is a color resource resolved here; the other three ids are theme
            // attributes passed to ColorTextView.
            mTvValue.setTextColor(mContext.getResources().getColor(
                    TvValueColor));
            mTvValue1.setColorResource(TvValue1Color);
        }
    }

    /**
     * Reads the mDaKaOptionInfo field rather than its parameter; setUI passes the same object. The
     * value colours and key colour start at defaults, but TvKeyBg is not reset.
     */
    private void resetMode(
            DaKaOptionInfo DaKaOptionInfo) {
        TvValueColor = R.color.new_color8;
        TvValue1Color = R.attr.new_wenzi_shen;
        TvKeyColor = R.attr.new_wenzi_cheng;
        // Type 10 uses only the two memberships. A key in manswerList gets new_dan2_right whether
        // or not mStrList has it. A key only in mStrList gets new_dan2_red. A key in neither gets
        // new_dan4 with new_color7 value text.
        if (mType == 10) {
            if (mStrList.contains(mDaKaOptionInfo.Key)) {
                if (manswerList.contains(mDaKaOptionInfo.Key)) {
                    TvKeyColor = R.attr.new_wenzi_bai;
                    TvKeyBg = R.attr.new_dan2_right;
                    TvValueColor = R.color.new_color8;
                    TvValue1Color = R.attr.new_wenzi_shen;
                } else {
                    TvKeyColor = R.attr.new_wenzi_bai;
                    TvKeyBg = R.attr.new_dan2_red;
                    TvValueColor = R.color.new_color8;
                    TvValue1Color = R.attr.new_wenzi_shen;
                }
            } else {
                if (manswerList.contains(mDaKaOptionInfo.Key)) {
                    TvKeyColor = R.attr.new_wenzi_bai;
                    TvKeyBg = R.attr.new_dan2_right;
                    TvValueColor = R.color.new_color8;
                    TvValue1Color = R.attr.new_wenzi_shen;
                } else {
                    TvKeyColor = R.attr.new_wenzi_zhong;
                    TvKeyBg = R.attr.new_dan4;
                    TvValueColor = R.color.new_color7;
                    TvValue1Color = R.attr.new_wenzi_zhong;
                }
            }
        } else if (mType == 20) {
            // When Utils.equalsList returns true, mStrList membership changes nothing: a key in
            // manswerList gets new_double2_right and any other key gets new_double4.
            if (Utils.equalsList(mStrList, manswerList)) {
                if (mStrList.contains(mDaKaOptionInfo.Key)) {
                    if (manswerList.contains(mDaKaOptionInfo.Key)) {
                        TvKeyColor = R.attr.new_wenzi_bai;
                        TvKeyBg = R.attr.new_double2_right;
                        TvValueColor = R.color.new_color8;
                        TvValue1Color = R.attr.new_wenzi_shen;
                    } else {
                        TvKeyColor = R.attr.new_wenzi_zhong;
                        TvKeyBg = R.attr.new_double4;
                        TvValueColor = R.color.new_color7;
                        TvValue1Color = R.attr.new_wenzi_zhong;
                    }
                } else {
                    if (manswerList.contains(mDaKaOptionInfo.Key)) {
                        TvKeyColor = R.attr.new_wenzi_bai;
                        TvKeyBg = R.attr.new_double2_right;
                        TvValueColor = R.color.new_color8;
                        TvValue1Color = R.attr.new_wenzi_shen;
                    } else {
                        TvKeyColor = R.attr.new_wenzi_zhong;
                        TvKeyBg = R.attr.new_double4;
                        TvValueColor = R.color.new_color7;
                        TvValue1Color = R.attr.new_wenzi_zhong;
                    }
                }
            } else {
                // This branch runs when Utils.equalsList returns false. Example with mStrList [A,
                // C] and manswerList [A, B]: A, in both, gets display_analysis_user_select_right.
                // C, only in mStrList, gets display_analysis_wrong. B, only in manswerList, gets
                // new_double2_right. D, in neither, gets new_double4.
                if (mStrList.contains(mDaKaOptionInfo.Key)) {
                    if (manswerList.contains(mDaKaOptionInfo.Key)) {
                        TvKeyColor = R.attr.new_wenzi_bai;
                        TvKeyBg = R.attr.display_analysis_user_select_right;
                        TvValueColor = R.color.new_color8;
                        TvValue1Color = R.attr.new_wenzi_shen;
                    } else {
                        TvKeyColor = R.attr.new_wenzi_bai;
                        TvKeyBg = R.attr.display_analysis_wrong;
                        TvValueColor = R.color.new_color8;
                        TvValue1Color = R.attr.new_wenzi_shen;
                    }
                } else {
                    if (manswerList.contains(mDaKaOptionInfo.Key)) {
                        TvKeyColor = R.attr.new_wenzi_bai;
                        TvKeyBg = R.attr.new_double2_right;
                        TvValueColor = R.color.new_color8;
                        TvValue1Color = R.attr.new_wenzi_shen;
                    } else {
                        TvKeyColor = R.attr.new_wenzi_zhong;
                        TvKeyBg = R.attr.new_double4;
                        TvValueColor = R.color.new_color7;
                        TvValue1Color = R.attr.new_wenzi_zhong;
                    }
                }
            }
        } else if (mType == 35) {
            // Type 35 repeats the type 20 logic with the new_all2_right and new_all4 looks. When
            // Utils.equalsList returns false, it uses the budingxiang attributes for keys in both
            // lists or only in mStrList.
            if (Utils.equalsList(mStrList, manswerList)) {
                if (mStrList.contains(mDaKaOptionInfo.Key)) {
                    if (manswerList.contains(mDaKaOptionInfo.Key)) {
                        TvKeyColor = R.attr.new_wenzi_bai;
                        TvKeyBg = R.attr.new_all2_right;
                        TvValueColor = R.color.new_color8;
                        TvValue1Color = R.attr.new_wenzi_shen;
                    } else {
                        TvKeyColor = R.attr.new_wenzi_zhong;
                        TvKeyBg = R.attr.new_all4;
                        TvValueColor = R.color.new_color7;
                        TvValue1Color = R.attr.new_wenzi_zhong;
                    }
                } else {
                    if (manswerList.contains(mDaKaOptionInfo.Key)) {
                        TvKeyColor = R.attr.new_wenzi_bai;
                        TvKeyBg = R.attr.new_all2_right;
                        TvValueColor = R.color.new_color8;
                        TvValue1Color = R.attr.new_wenzi_shen;
                    } else {
                        TvKeyColor = R.attr.new_wenzi_zhong;
                        TvKeyBg = R.attr.new_all4;
                        TvValueColor = R.color.new_color7;
                        TvValue1Color = R.attr.new_wenzi_zhong;
                    }
                }
            } else {
                if (mStrList.contains(mDaKaOptionInfo.Key)) {
                    if (manswerList.contains(mDaKaOptionInfo.Key)) {
                        TvKeyColor = R.attr.new_wenzi_bai;
                        TvKeyBg = R.attr.budingxiang_user_select_right;
                        TvValueColor = R.color.new_color8;
                        TvValue1Color = R.attr.new_wenzi_shen;
                    } else {
                        TvKeyColor = R.attr.new_wenzi_bai;
                        TvKeyBg = R.attr.budingxiang_wrong;
                        TvValueColor = R.color.new_color8;
                        TvValue1Color = R.attr.new_wenzi_shen;
                    }
                } else {
                    if (manswerList.contains(mDaKaOptionInfo.Key)) {
                        TvKeyColor = R.attr.new_wenzi_bai;
                        TvKeyBg = R.attr.new_all2_right;
                        TvValueColor = R.color.new_color8;
                        TvValue1Color = R.attr.new_wenzi_shen;
                    } else {
                        TvKeyColor = R.attr.new_wenzi_zhong;
                        TvKeyBg = R.attr.new_all4;
                        TvValueColor = R.color.new_color7;
                        TvValue1Color = R.attr.new_wenzi_zhong;
                    }
                }
            }
        }
    }
}
