package com.solvito.newer.tiku.test_activity;

/**
 * The bonus (红包) record opened from the lucky ranking ("bIsMyBonus", "userid", "tag"): the wallet
 * screen, whose bonus list it is, as IntentUtil.startBonusRecordActivity opens it.
 */
public class BonusRecordActivity extends WalletAcitivty {
}
