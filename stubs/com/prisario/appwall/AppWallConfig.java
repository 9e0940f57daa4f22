// Stand-in for the app-promotion service's set-up: it loads nothing.
package com.prisario.appwall;

import android.content.Context;

public class AppWallConfig {

    public static void init(Context context, AppWallParams params) {
    }
}
