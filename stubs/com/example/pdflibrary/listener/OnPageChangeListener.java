package com.example.pdflibrary.listener;

/** Stand-in for the PDF view library (com.example.pdflibrary), which no registry serves: told when another page is shown. */
public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
