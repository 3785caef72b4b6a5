/*
 * Static helpers shared by the colorUi widgets. While inflating, widgets call getAttributeId to
 * record which theme attribute each android: attribute names; in code they call isAttr when a
 * resource id is set. Later, changeTheme reaches each widget's setTheme, which resolves those
 * attributes through getDrawable or getColor and applies them with applyBackground, applyTextColor
 * or applyCompoundDrawable. Throughout, -1 means no attribute, and a theme that gives no value
 * leaves the view as it was.
 */
package com.solvito.newer.tiku.colorUi.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.solvito.newer.tiku.colorUi.ColorUiInterface;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Day/night switching: the colorUi widgets keep the theme attributes of their colours and images;
 * changeTheme walks a view tree and lets each of them read those attributes from the given theme.
 */
public class ColorUiUtil {

    /**
     * Namespace URI under which the layout's android: attributes are looked up.
     */
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    /**
     * Applies the theme to rootView and every view below it.
     */
    public static void changeTheme(View rootView, Resources.Theme theme) {
        // A themable view is themed before its children are visited, whether or not it is a group.
        if (rootView instanceof ColorUiInterface) {
            ((ColorUiInterface) rootView).setTheme(theme);
        }
        // Recursion goes as deep as the view tree. Views that are neither ViewGroup nor
        // ColorUiInterface are passed over without effect.
        if (rootView instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) rootView;
            for (int i = 0; i < group.getChildCount(); i++) {
                changeTheme(group.getChildAt(i), theme);
            }
        }
        // Rows a list keeps for reuse are not its children: drop them so new rows are themed.
        if (rootView instanceof AbsListView) {
            // Reaches the list's private recycler field and its clear method by reflection. If
            // either is missing or inaccessible, the exception is dropped and only the rows
            // currently shown get the new theme.
            try {
                Field recycler = AbsListView.class.getDeclaredField("mRecycler");
                recycler.setAccessible(true);
                Object recycleBin = recycler.get(rootView);
                Method clear = recycleBin.getClass().getDeclaredMethod("clear");
                clear.setAccessible(true);
                clear.invoke(recycleBin);
            } catch (Exception ignored) {
            }
        }
        // RecyclerView exposes its pool publicly, so its spare holders are cleared without
        // reflection.
        if (rootView instanceof RecyclerView) {
            ((RecyclerView) rootView).getRecycledViewPool().clear();
        }
    }

    /**
     * The theme attribute an android: attribute of a layout names ("?attr/x"), or -1.
     */
    public static int getAttributeId(AttributeSet attrs, String name) {
        if (attrs == null) {
            return -1;
        }
        // In compiled XML a theme reference reads as "?" followed by the attribute's decimal
        // resource id; for example "?123" gives 123. A plain value, a "@" reference or an
        // unparsable rest all give -1.
        String value = attrs.getAttributeValue(ANDROID_NS, name);
        if (value != null && value.startsWith("?")) {
            try {
                return Integer.parseInt(value.substring(1));
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        return -1;
    }

    /**
     * Whether resId is a theme attribute rather than a plain resource.
     */
    public static boolean isAttr(Context context, int resId) {
        try {
            // Uses the resource's type name. An id the resources don't know gives false instead of
            // throwing.
            return "attr".equals(context.getResources().getResourceTypeName(resId));
        } catch (Resources.NotFoundException e) {
            return false;
        }
    }

    /**
     * The drawable (or colour, as a drawable) the theme gives attrId; null if it gives none.
     */
    public static Drawable getDrawable(Resources.Theme theme, int attrId) {
        // Resolves attrId against the theme through a one-entry TypedArray. An attribute the theme
        // leaves unset makes getDrawable return null.
        TypedArray a = theme.obtainStyledAttributes(new int[]{attrId});
        try {
            return a.getDrawable(0);
        } catch (Resources.NotFoundException e) {
            return null;
        } finally {
            // The TypedArray is recycled on every path, including the null returns.
            a.recycle();
        }
    }

    /**
     * The colour the theme gives attrId; null if it gives none.
     */
    public static ColorStateList getColor(Resources.Theme theme, int attrId) {
        TypedArray a = theme.obtainStyledAttributes(new int[]{attrId});
        try {
            // A plain colour comes back as a single-state ColorStateList; an unset attribute gives
            // null.
            return a.getColorStateList(0);
        } catch (Resources.NotFoundException e) {
            return null;
        } finally {
            a.recycle();
        }
    }

    /**
     * Sets the view's background from attrId in the theme.
     */
    public static void applyBackground(View view, Resources.Theme theme, int attrId) {
        // Both -1 and a theme without the attribute leave the current background in place.
        if (attrId != -1) {
            Drawable drawable = getDrawable(theme, attrId);
            if (drawable != null) {
                view.setBackgroundDrawable(drawable);
            }
        }
    }

    /**
     * Sets the text colour from attrId in the theme.
     */
    public static void applyTextColor(TextView view, Resources.Theme theme, int attrId) {
        if (attrId != -1) {
            ColorStateList color = getColor(theme, attrId);
            if (color != null) {
                view.setTextColor(color);
            }
        }
    }

    /**
     * Sets one compound drawable (0 left, 1 top, 2 right, 3 bottom) from attrId in the theme; -1
     * removes it. The other three stay as they are.
     */
    public static void applyCompoundDrawable(TextView view, Resources.Theme theme, int index, int attrId) {
        Drawable[] drawables = view.getCompoundDrawables();
        // -1 skips the theme lookup and yields null, which clears that side.
        Drawable drawable = attrId == -1 ? null : getDrawable(theme, attrId);
        if (drawable != null) {
            // setCompoundDrawables draws with the drawable's own bounds, and a fresh drawable's
            // bounds can be empty, so they are first set to its intrinsic size.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        // getCompoundDrawables returns the current left, top, right and bottom drawables, so only
        // the index slot changes. An index outside 0 to 3 throws ArrayIndexOutOfBoundsException.
        drawables[index] = drawable;
        view.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }
}
