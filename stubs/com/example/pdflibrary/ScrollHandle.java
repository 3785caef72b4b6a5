package com.example.pdflibrary;

/** Stand-in for the PDF view library (com.example.pdflibrary), which no registry serves: the handle shown beside the pages while scrolling. */
public interface ScrollHandle {
}
