package com.gensee.doc;

import com.gensee.pdu.IGSDocView;

/** Stand-in for the Gensee live and replay SDK, which no registry serves: taps and swipes on the document view. */
public interface OnDocViewEventListener {
    boolean onSingleClicked(IGSDocView view);

    boolean onDoubleClicked(IGSDocView view);

    boolean onEndHDirection(IGSDocView view, int from, int to);
}
