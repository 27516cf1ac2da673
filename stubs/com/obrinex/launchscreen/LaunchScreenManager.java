// Stand-in for the obrinex launch screen SDK: takes the custom layout and shows nothing.
package com.obrinex.launchscreen;

import com.obrinex.launchscreen.ui.CustomLayout;

public class LaunchScreenManager {
    public static void setCustomFragment(CustomLayout customLayout) {
    }
}
