/*
 * Holds a flanger's LFO beats, 0.5 at construction and after each reset.
 */
package com.example.superpoweredengine.MADEffects;

public class MADFlangerEffect extends MADEffects {
    private float lfoBeats;

    public MADFlangerEffect(){
        reset();
    }

    public void setLFOBeats(float lfoBeats){
        this.lfoBeats=lfoBeats;
    }
    @Override
    public void reset(){
        lfoBeats=0.5f;
    }
}
