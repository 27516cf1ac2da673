// Stand-in for the obrinex ad manager SDK: the events it reports to the app.
package com.obrinex.sadmanager;

import android.view.View;

import java.util.List;
import java.util.Map;

public interface SAdManagerListener {
    void standardBannerIsReadyToShow(View view, Map<String, Object> list);
    void standardBannerCloseButtonClicked();
    void fullScreenContentWillAppear(String placementName);
    void fullScreenContentDidDisappear(String placementName);
    void rewardedVideoIsReadyToShow();
    void rewardedVideoWillAppear();
    void rewardedVideoDidDisappear(boolean videoPlayed);
    void contentIsReady(List<Map<String, Map<String, Object>>> list);
    void contentViewIsFailedToShow(String placement, RuntimeException error);
    void rewardedVideoIsFailedToShow(RuntimeException error);
    void nativeCloseButtonClicked(String placement);
    void nativeContentIsReadyToShow(List<String> list);
    void nativeContentWillAppear(String placement);
    void nativeContentDidDisappear(String placement);
    void nativeContentNeedClose(String placement);
}
