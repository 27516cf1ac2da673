/*
 * Holds an echo's mix and beats. The constructor runs reset, so both start at 0.5, the same values
 * reset restores.
 */
package com.example.superpoweredengine.MADEffects;

public class MADEchoEffect extends MADEffects {
    private float mix;
    private float beats;

    public MADEchoEffect(){
        reset();
    }

    public float getMix(){
        return mix;
    }
    public void setMix(float mix){
        this.mix=mix;
    }
    public void setBeats(float beats){
        this.beats=beats;
    }
    @Override
    public void reset(){
        mix=0.5f;
        beats=0.5f;
    }
}
