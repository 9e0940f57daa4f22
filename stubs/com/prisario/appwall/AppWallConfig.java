// Stand-in for the app-promotion service's set-up: it keeps the parameters and loads nothing.
package com.prisario.appwall;

import android.content.Context;

public class AppWallConfig {

    private static AppWallParams sParams;

    public static void init(Context context, AppWallParams params) {
        sParams = params;
    }
}
