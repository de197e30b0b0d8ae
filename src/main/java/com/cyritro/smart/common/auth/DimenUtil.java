package com.cyritro.smart.common.auth;

import android.content.Context;
import android.view.View;

/** Screen-size helpers. */
public class DimenUtil {
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** Top of child measured from the top of ancestor, one of its parents. */
    public static int getRelativeTop(View ancestor, View child) {
        int top = 0;
        for (View v = child; v != null && v != ancestor; v = v.getParent() instanceof View ? (View) v.getParent() : null) top += v.getTop();
        return top;
    }
}
