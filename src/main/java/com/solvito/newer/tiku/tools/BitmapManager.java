/*
 * Maps integer study-module type codes to theme attribute IDs (R.attr) for their icons, through a
 * lazily created singleton whose constructor fills a HashMap. Callers obtain the instance with
 * getInstance and resolve a code with getNormaDrawable. Codes without an entry fall back to the
 * DEFAULT_ICON attribute. The result is an attribute ID, so it still has to be resolved against
 * the current theme to get a drawable.
 */
package com.solvito.newer.tiku.tools;

import com.solvito.wantiku.R;

import java.util.HashMap;

public class BitmapManager {
	// 真题
	public static final int Past_exam = 0;
	// 组卷
	public static final int Template_exam = 1;
	// 专项
	public static final int Special_capacity = 2;
	// 快速
	public static final int Quick_capacity = 3;
	// 冲刺
	public static final int Rush_exam = 4;
	// 报告
	public static final int Report_capacity = 5;
	// 同步
	public static final int TextBook_synchronization = 6;
	// 押题
	public static final int Exam_shoot = 7;
	// 错题
	public static final int Error_exercise = 9;
	// 高频
	public static final int Error_high_frequency = 8;
	// 全真模拟
	public static final int Simulated_Test = 10;
	// 秘密试卷
	public static final int Secret_Paper = 12;
	// 大数据分析
	public static final int Big_Data = 11;
	// 上次答的试卷
	public static final int Last_Paper = 16;
	/**
	 * 考点突破
	 */
	public static final int Chapter = 13;
	/**
	 * 直播考点
	 */
	public static final int Live = 14;
	/**
	 * 视频考点
	 */
	public static final int Live_vod = 15;
	// 开通vip free
	public static final int VIP_AREA = 160;
	// 9.9限时购
	public static final int STUDY_ONEYUAN = 175;
	// 收藏夹
	public static final int study_collection = 17;
	// 历史记录
	public static final int study_history = 18;
	// 笔记本
	public static final int study_note = 19;
	// 练习册
	public static final int study_moKao = 20;
	// 培训包
	public static final int STUDY_TRAIN_BOOK = 21;
	// 2廷高
	public static final int STUDY_TG2 = 500;
	// 保密试卷
	public static final int STUDY_MIJUAN = 22;
	// 背景图
	public static final int STUDY_STUDY = 24;
	// 背景图
	public static final int STUDY_DAKA = 23;
	
	// 背景图
	public static final int DEFAULT_ICON = 1600;
	
	/**
	 * Keyed by the type constants above. Rush_exam, Report_capacity, Chapter, Live and Live_vod
	 * have no entry and therefore resolve to DEFAULT_ICON's attribute.
	 */
	private HashMap<Integer, Integer> mNormaDrawableMap = new HashMap<Integer, Integer>();
	/**
	 * Holds the instance created by the first getInstance call.
	 */
	public static BitmapManager mockBitampManager = null;

	/**
	 * Private, so only getInstance constructs it. The map is filled here and not changed anywhere
	 * else in this class.
	 */
	private BitmapManager() {

		mNormaDrawableMap.put(Past_exam, R.attr.new_study_zhenti);
		mNormaDrawableMap.put(Template_exam, R.attr.new_study_zujuan);
		mNormaDrawableMap.put(Special_capacity, R.attr.new_study_zhuanxiang);
		mNormaDrawableMap.put(Quick_capacity, R.attr.new_study_kuaisu);

		mNormaDrawableMap.put(TextBook_synchronization,
				R.attr.new_study_jiaocai);
		mNormaDrawableMap.put(Exam_shoot, R.attr.new_study_yuehou);
		mNormaDrawableMap.put(Error_high_frequency, R.attr.new_study_gaopin);
		mNormaDrawableMap.put(Simulated_Test, R.attr.new_study_quanzhen);
		mNormaDrawableMap.put(Big_Data, R.attr.new_study_bigdata);
		mNormaDrawableMap.put(Secret_Paper, R.attr.new_study_upscore);
		mNormaDrawableMap.put(Last_Paper,R.attr.new_last_paper);
		mNormaDrawableMap.put(Error_exercise, R.attr.new_study_cuoti);
		mNormaDrawableMap.put(study_collection, R.attr.study_collection);
		mNormaDrawableMap.put(study_history, R.attr.study_history);
		mNormaDrawableMap.put(study_note, R.attr.study_note);
		mNormaDrawableMap.put(study_moKao, R.attr.new_study_mokao);
		// 培训练习册 训练模块
		mNormaDrawableMap.put(STUDY_TRAIN_BOOK, R.attr.new_study_train);

		mNormaDrawableMap.put(STUDY_MIJUAN, R.attr.icon_mijuan);
		// 9.9限时购
		mNormaDrawableMap.put(STUDY_ONEYUAN, R.attr.oneyuan);
		// 开通vip for free
		mNormaDrawableMap.put(VIP_AREA, R.attr.vip_area);
		
		mNormaDrawableMap.put(STUDY_TG2, R.attr.icon_tg2_500);

		// 背景图
		mNormaDrawableMap.put(STUDY_STUDY, R.attr.banner_study_study_img);
		mNormaDrawableMap.put(STUDY_DAKA, R.attr.banner_study_daka_img);
		
		//默认图片
		mNormaDrawableMap.put(DEFAULT_ICON, R.attr.banner_default_img);
	}

	public static BitmapManager getInstance() {
		if (mockBitampManager == null) {
			mockBitampManager = new BitmapManager();
		}
		return mockBitampManager;
	}

	/**
	 * For example, Past_exam (0) returns R.attr.new_study_zhenti, while Rush_exam (4) has no key
	 * and returns R.attr.banner_default_img.
	 */
	public int getNormaDrawable(int normalType) {
		if (mNormaDrawableMap.containsKey(normalType))
			return mNormaDrawableMap.get(normalType);
		else
			return mNormaDrawableMap.get(DEFAULT_ICON);
	}

}
