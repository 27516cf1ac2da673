/*
 * Holds one gain in dB for each band, LOW, MID and HIGH, in an array indexed by ordinal. Every
 * gain starts at 0, the value reset restores.
 */
package com.example.superpoweredengine.MADEffects;

public class MAD3BandEQEffect extends MADEffects {
    public enum BandType {LOW,MID,HIGH}

    // Gain in dB per band, indexed by BandType.ordinal().
    private final float[] gains=new float[BandType.values().length];

    public void setGain(BandType band,float gain){
        gains[band.ordinal()]=gain;
    }
    public float getGain(BandType band){
        return gains[band.ordinal()];
    }
    @Override
    public void reset(){
        java.util.Arrays.fill(gains,0f);
    }
}
