/*
 * Holds a shelf filter's type, frequency, decibel and slope. The constructor runs reset, which
 * sets frequency 100, decibel 0 and slope 1. The type starts as Filter_LowShelf from its
 * initializer, and a value set by setType stays through later resets.
 */
package com.example.superpoweredengine.MADEffects;

public class MADFilterEffect extends MADEffects {
    public enum FilterType {Filter_LowShelf,Filter_HighShelf}

    private FilterType type=FilterType.Filter_LowShelf;
    private float frequency;
    private float decibel;
    private float slope;

    public MADFilterEffect(){
        reset();
    }

    public void setType(FilterType type){
        this.type=type;
    }
    public void setFrequency(float frequency){
        this.frequency=frequency;
    }
    public void setDecibel(float decibel){
        this.decibel=decibel;
    }
    public void setSlope(float slope){
        this.slope=slope;
    }
    // The filter type is not a setting the reset button touches.
    @Override
    public void reset(){
        frequency=100f;
        decibel=0f;
        slope=1f;
    }
}
