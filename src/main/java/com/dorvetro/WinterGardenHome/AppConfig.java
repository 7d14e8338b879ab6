package com.dorvetro.WinterGardenHome;

import android.content.Context;

public final class AppConfig {

    private AppConfig() {
    }

    /**
     * The theme resource id the app runs with, as its manifest sets it.
     */
    public static int getThemeId(Context context) {
        return context.getApplicationInfo().theme;
    }
}
