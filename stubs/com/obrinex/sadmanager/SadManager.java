// Stand-in for the obrinex ad manager SDK: keeps the ad status and the listeners, and never shows an ad.
package com.obrinex.sadmanager;

import android.view.View;
import android.view.ViewGroup;

import com.obrinex.sadmanager.support.SAdManagerStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SadManager {
    private static SAdManagerStatus adStatus;
    private static final List<SAdManagerListener> listeners = new ArrayList<>();

    public static void setAdStatus(SAdManagerStatus status) {
        adStatus = status;
    }

    public static void addSAdManagerListener(SAdManagerListener listener) {
        listeners.add(listener);
    }

    public static void presentStandardBannerWithParameters(View banner, ViewGroup container, Map<String, Object> parameters) {
    }
}
