package com.solvito.newer.tiku.test_activity;

/**
 * The mock-exam sign-up dialog of a live class watched in portrait; the same screen as the
 * full-screen PlayerLiveMoKaoDialogFull.
 */
public class PlayerLiveMoKaoDialog extends PlayerLiveMoKaoDialogFull {
}
