package com.example.pdflibrary.listener;

/** Stand-in for the PDF view library (com.example.pdflibrary), which no registry serves: told while the pages scroll. */
public interface OnPageScrollListener {
    void onPageScrolled(int page, float positionOffset);
}
