/*
 * ColorUiUtil.changeTheme calls setTheme on every view in a tree that implements this.
 */
package com.solvito.newer.tiku.colorUi;

import android.content.res.Resources;
import android.view.View;

/**
 * A view that takes its colours and images from theme attributes and reads them again when the
 * theme changes.
 */
public interface ColorUiInterface {

    View getView();

    void setTheme(Resources.Theme themeId);
}
