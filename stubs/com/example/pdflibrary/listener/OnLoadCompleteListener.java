package com.example.pdflibrary.listener;

/** Stand-in for the PDF view library (com.example.pdflibrary), which no registry serves: told when a document is loaded, with its number of pages. */
public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
