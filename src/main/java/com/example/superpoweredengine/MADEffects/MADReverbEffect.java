/*
 * Holds a reverb's mix, dry, damp, room size and delay. The constructor runs reset, so mix, damp
 * and room size start at 0.5, dry at 1 and delay at 0, the same values reset restores.
 */
package com.example.superpoweredengine.MADEffects;

public class MADReverbEffect extends MADEffects {
    private float mix;
    private float dry;
    private float damp;
    private float roomSize;
    private float delay;

    public MADReverbEffect(){
        reset();
    }

    public float getMix(){
        return mix;
    }
    public void setMix(float mix){
        this.mix=mix;
    }
    public void setDry(float dry){
        this.dry=dry;
    }
    public void setDamp(float damp){
        this.damp=damp;
    }
    public void setRoomSize(float roomSize){
        this.roomSize=roomSize;
    }
    public void setDelay(float delay){
        this.delay=delay;
    }
    @Override
    public void reset(){
        mix=0.5f;
        dry=1f;
        damp=0.5f;
        roomSize=0.5f;
        delay=0f;
    }
}
