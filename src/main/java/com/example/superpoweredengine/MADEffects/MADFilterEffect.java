package com.example.superpoweredengine.MADEffects;

public class MADFilterEffect extends MADEffects {
    public enum FilterType {Filter_LowShelf}

    private FilterType type=FilterType.Filter_LowShelf;
    private float frequency;
    private float decibel;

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
    // The filter type is not a setting the reset button touches.
    @Override
    public void reset(){
        frequency=100f;
        decibel=0f;
    }
}
