package com.nd.smartcan.commons.util.helper;

import android.graphics.Color;

/** View helpers. */
public class UIHelper {

    /** A colour written as "#RRGGBB" or "#AARRGGBB". */
    public static int getColor(String color) {
        return Color.parseColor(color);
    }
}
