package com.example.superpoweredengine.MADEffects;

public abstract class MADEffects {
    private static int numOfEffects;

    // MADEngine.addEffect passes this number to the native engine.
    private final int numOfEffect=numOfEffects++;
    private boolean enabled;

    public int getNumOfEffect(){
        return numOfEffect;
    }
    public boolean getEnabled(){
        return enabled;
    }
    public void setEnabled(boolean enabled){
        this.enabled=enabled;
    }
    // Returns the settings to their defaults; enabled stays as it is.
    public abstract void reset();
}
