// Stand-in for the obrinex launch screen's custom layout: a FrameLayout holding the inflated layout.
package com.obrinex.launchscreen.ui;

import android.content.Context;
import android.widget.FrameLayout;

public class CustomLayout extends FrameLayout {
    public CustomLayout(Context context, int layoutRes, int progressViewId) {
        super(context);
        inflate(context, layoutRes, this);
    }

    public void onMaxTimerArrived(long maxTime) {
    }
}
