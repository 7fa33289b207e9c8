/*
 * Shows the points just earned as a small popup below a given view, with the score text prefixed
 * by a plus sign, so "5" shows as "+5". The boolean parameter is not read.
 */
package com.valmelia.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 显示获得的积分
 */
public class show_score {

    public static void showPopWindows(Context context, View anchor, String score, boolean flag) {
        TextView text = new TextView(context);
        text.setText("+" + score);
        text.setTextColor(Color.WHITE);
        text.setPadding(20, 10, 20, 10);
        PopupWindow popupWindow = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background is set together with outside-touchable, so a touch outside the popup can
        // close it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFF8800));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(anchor);
    }
}
