package com.solvito.newer.tiku.wanneng;

public class WannengChapterTypeBean {
}
