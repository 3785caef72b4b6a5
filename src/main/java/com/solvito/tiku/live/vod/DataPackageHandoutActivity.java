package com.solvito.tiku.live.vod;

/**
 * A data package's file, opened from DataPackageActivity; read like any handout.
 */
public class DataPackageHandoutActivity extends HandoutLookActivity {
}
