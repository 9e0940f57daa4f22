// Stand-in for the app-promotion service's entry view: a plain TextView for the count.
package com.prisario.appwall;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AppWallView extends TextView {

    public AppWallView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
