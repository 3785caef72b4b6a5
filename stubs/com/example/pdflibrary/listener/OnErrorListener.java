package com.example.pdflibrary.listener;

/** Stand-in for the PDF view library (com.example.pdflibrary), which no registry serves: told when a document cannot be shown. */
public interface OnErrorListener {
    void onError(Throwable t);
}
