// Stand-in for the obrinex ad manager SDK: which ads may be shown.
package com.obrinex.sadmanager.support;

public enum SAdManagerStatus {
    AllElemets,
    Nothing
}
