package com.solvito.newer.tiku;

/**
 * Base of the news-flash pages (the comment list of NewsFlashDetailActivity): the same loading,
 * empty layers and visibility calls as BaseFragment.
 */
public class KuaiXunBaseFragment extends BaseFragment {
}
