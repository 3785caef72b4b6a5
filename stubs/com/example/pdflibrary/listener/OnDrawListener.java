package com.example.pdflibrary.listener;

import android.graphics.Canvas;

/** Stand-in for the PDF view library (com.example.pdflibrary), which no registry serves: draws over a shown page. */
public interface OnDrawListener {
    void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage);
}
