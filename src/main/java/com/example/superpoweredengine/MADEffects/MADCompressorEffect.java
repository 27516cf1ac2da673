/*
 * Holds a compressor's settings: attack and release in seconds, ratio, threshold and output gain
 * in dB, and wet. The constructor calls reset, so a new instance starts with the same values reset
 * restores. The enabled flag comes from the base class and reset does not touch it.
 */
package com.example.superpoweredengine.MADEffects;

public class MADCompressorEffect extends MADEffects {
    private float attackSec;
    private float releaseSec;
    private float ratio;
    private float thresholdDb;
    private float wet;
    private float outputGainDb;

    public MADCompressorEffect(){
        reset();
    }

    // Kotlin's `isEnabled = ...` needs this getter beside setEnabled.
    public boolean isEnabled(){
        return getEnabled();
    }
    public float getAttackSec(){
        return attackSec;
    }
    public void setAttackSec(float attackSec){
        this.attackSec=attackSec;
    }
    public void setReleaseSec(float releaseSec){
        this.releaseSec=releaseSec;
    }
    public void setRatio(float ratio){
        this.ratio=ratio;
    }
    public void setThresholdDb(float thresholdDb){
        this.thresholdDb=thresholdDb;
    }
    public float getWet(){
        return wet;
    }
    public void setWet(float wet){
        this.wet=wet;
    }
    public float getOutputGainDb(){
        return outputGainDb;
    }
    public void setOutputGainDb(float outputGainDb){
        this.outputGainDb=outputGainDb;
    }
    @Override
    public void reset(){
        // Defaults: 3 ms attack, 300 ms release, ratio 3, threshold 0 dB, wet 1 and no output
        // gain.
        attackSec=0.003f;
        releaseSec=0.3f;
        ratio=3f;
        thresholdDb=0f;
        wet=1f;
        outputGainDb=0f;
    }
}
