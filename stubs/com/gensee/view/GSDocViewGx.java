package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.gensee.doc.OnDocViewEventListener;
import com.gensee.pdu.IGSDocView;

/** Stand-in for the Gensee live and replay SDK, which no registry serves: the document (slides) view; with no room it shows nothing. */
public class GSDocViewGx extends SurfaceView implements IGSDocView {
    private int showMode = SHOW_MODE_FILL;
    private boolean touchForbidden;
    private OnDocViewEventListener listener;

    public GSDocViewGx(Context context) {
        super(context);
    }

    public GSDocViewGx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDocViewClickedListener(OnDocViewEventListener listener) {
        this.listener = listener;
    }

    public void setTouchforbidden(boolean forbidden) {
        touchForbidden = forbidden;
    }

    @Override
    public int getShowMode() {
        return showMode;
    }

    @Override
    public void showFillView() {
        showMode = SHOW_MODE_FILL;
    }

    @Override
    public void showAdaptView() {
        showMode = SHOW_MODE_ADAPT;
    }
}
