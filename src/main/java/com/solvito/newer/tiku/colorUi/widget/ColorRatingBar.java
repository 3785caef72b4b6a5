/*
 * Keeps the ids of the theme attributes the layout gave for background and progressDrawable, and
 * on setTheme resolves them against the new theme so the stars and background switch with it. The
 * ids are read once, in the constructors that receive an AttributeSet. The Context-only
 * constructor leaves both at -1.
 */
package com.solvito.newer.tiku.colorUi.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RatingBar;

import com.solvito.newer.tiku.colorUi.ColorUiInterface;
import com.solvito.newer.tiku.colorUi.util.ColorUiUtil;

/**
 * RatingBar whose star images and background follow the day/night theme.
 */
public class ColorRatingBar extends RatingBar implements ColorUiInterface {

    /**
     * -1 is the not-set marker; setTheme checks it only for the progress drawable.
     */
    private int attr_background = -1;
    private int attr_progressDrawable = -1;

    public ColorRatingBar(Context context) {
        super(context);
    }

    public ColorRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttrs(attrs);
    }

    public ColorRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttrs(attrs);
    }

    private void readAttrs(AttributeSet attrs) {
        attr_background = ColorUiUtil.getAttributeId(attrs, "background");
        attr_progressDrawable = ColorUiUtil.getAttributeId(attrs, "progressDrawable");
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setTheme(Resources.Theme themeId) {
        ColorUiUtil.applyBackground(this, themeId, attr_background);
        if (attr_progressDrawable != -1) {
            Drawable drawable = ColorUiUtil.getDrawable(themeId, attr_progressDrawable);
            // A theme that yields no drawable leaves the current stars in place.
            if (drawable != null) {
                setProgressDrawable(drawable);
            }
        }
    }
}
