/*
 * Reuses all the loading, rows and row clicks of RankTuHaoFragment; only getRankTag differs,
 * returning TAG_ZUIXIN (60).
 */
package com.solvito.newer.tiku.test_fragment;

/**
 * 最新榜 of LuckyRankActivity: the latest lucky-draw winners, RankTuHaoFragment's list under its
 * own url_rank_tag tag.
 */
public class RankZuiXinFragment extends RankTuHaoFragment {

	@Override
	protected int getRankTag() {
		return TAG_ZUIXIN;
	}
}
