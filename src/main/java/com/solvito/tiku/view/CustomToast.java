/*
 * Builds a new toast view in code on every call and shows it centred. Calls made in quick
 * succession each create a separate toast.
 */
package com.solvito.tiku.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A short toast in the middle of the screen: white text on a dark rounded box.
 */
public class CustomToast {

    public static void show(Context context, String text) {
        float density = context.getResources().getDisplayMetrics().density;
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        // setTextSize with a plain number uses sp, so the text follows the user's font scale.
        textView.setTextSize(14);
        textView.setGravity(Gravity.CENTER);
        int padding = (int) (12 * density);
        // The horizontal padding is twice the vertical one: 24 dp against 12 dp.
        textView.setPadding(padding * 2, padding, padding * 2, padding);
        GradientDrawable background = new GradientDrawable();
        // The alpha byte is CC, so the black box is partly see-through.
        background.setColor(0xCC000000);
        background.setCornerRadius(6 * density);
        textView.setBackgroundDrawable(background);

        // The toast is created with the application context, while its view uses the context that
        // was passed in.
        Toast toast = new Toast(context.getApplicationContext());
        toast.setView(textView);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
