package com.gensee.pdu;

/** Stand-in for the Gensee live and replay SDK, which no registry serves: the document (slides) view. */
public interface IGSDocView {
    int SHOW_MODE_FILL = 0;
    int SHOW_MODE_ADAPT = 1;

    int getShowMode();

    void showFillView();

    void showAdaptView();
}
