// Stand-in for the obrinex purchase SDK: the state of one purchase.
package com.obrinex.sadpurchase.structs;

public class PurchaseStatus {
    public enum State {
        PURCHASED,
        PENDING
    }

    private final State state;
    private final boolean trialPeriod;

    public PurchaseStatus(State state, boolean trialPeriod) {
        this.state = state;
        this.trialPeriod = trialPeriod;
    }

    public State getState() {
        return state;
    }

    public boolean isTrialPeriod() {
        return trialPeriod;
    }
}
