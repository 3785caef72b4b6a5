package com.solvito.tiku.chapter.download;

public class ChapterVodInfo {
}
