package com.solvito.newer.tiku.test_activity;

import com.solvito.newer.tiku.chapter_activity.DownloadFolderActivity;

/**
 * The download manager of the versions with graded subjects (VersionConfig.getSelectfslevel()):
 * the downloads of DownloadFolderActivity.
 */
public class SettingDowloadActivity extends DownloadFolderActivity {
}
