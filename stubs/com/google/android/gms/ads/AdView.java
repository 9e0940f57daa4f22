// Stand-in for the ad service's banner view: an empty frame; nothing creates one.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The library's banner view can load and show ads; this one is a plain FrameLayout with no ad
 * methods.
 */
public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }
}
