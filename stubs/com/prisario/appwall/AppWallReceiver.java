// Stand-in for the app-promotion service's count receiver: no count ever arrives.
package com.prisario.appwall;

import android.content.Context;

public class AppWallReceiver {

    public interface OnNumChangeListener {
        void onNumChanged(String num);
    }

    public AppWallReceiver(OnNumChangeListener listener) {
    }

    public void register(Context context) {
    }

    public void unRegister(Context context) {
    }
}
