/*
 * Gives out the shared MADPlayer, MADEngine and effect settings objects. Each getter checks its
 * static field for null and builds the object only then, so every factory instance returns the
 * same object until that field is cleared. Building an effect takes the next number from the
 * static counter in MADEffects, so effect numbers follow the order of first calls: if no effect
 * was built before, the first one gets 0. The two compressor getters hold separate instances, each
 * with its own number and settings.
 */
package com.example.superpoweredengine.di;

import com.example.superpoweredengine.MADEngine;
import com.example.superpoweredengine.MADPlayer;
import com.example.superpoweredengine.MADEffects.MAD3BandEQEffect;
import com.example.superpoweredengine.MADEffects.MADCompressorEffect;
import com.example.superpoweredengine.MADEffects.MADEchoEffect;
import com.example.superpoweredengine.MADEffects.MADFilterEffect;
import com.example.superpoweredengine.MADEffects.MADFlangerEffect;
import com.example.superpoweredengine.MADEffects.MADReverbEffect;

// Callers build a new factory for every lookup, so each instance lives in a static field: one per process,
// created on first use.
public class SuperDependencyFactory {
    private static MADPlayer madPlayer;
    private static MADEngine madEngine;
    private static MAD3BandEQEffect mad3BandEQEffect;
    private static MADCompressorEffect madCompressorEffect;
    private static MADCompressorEffect madCompressorPitchEffect;
    private static MADFlangerEffect madFlangerEffect;
    private static MADReverbEffect madReverbEffect;
    private static MADFilterEffect madFilterEffect;
    private static MADEchoEffect madEchoEffect;

    public MADPlayer getMADPlayerInstance(){
        // The first call runs MADPlayer's constructor, which gets a player number from the native
        // library. Later calls reuse that player and its number.
        if(madPlayer==null) madPlayer=new MADPlayer();
        return madPlayer;
    }
    public MADEngine getMADEngineInstance(){
        if(madEngine==null) madEngine=new MADEngine();
        return madEngine;
    }
    public MAD3BandEQEffect getMAD3BandEQEffect(){
        if(mad3BandEQEffect==null) mad3BandEQEffect=new MAD3BandEQEffect();
        return mad3BandEQEffect;
    }
    public MADCompressorEffect getMadCompressorEffectInstance(){
        if(madCompressorEffect==null) madCompressorEffect=new MADCompressorEffect();
        return madCompressorEffect;
    }
    public MADCompressorEffect getMadCompressorPitchEffect(){
        // This is a second MADCompressorEffect, separate from the one
        // getMadCompressorEffectInstance returns, with its own settings and effect number.
        if(madCompressorPitchEffect==null) madCompressorPitchEffect=new MADCompressorEffect();
        return madCompressorPitchEffect;
    }
    public MADFlangerEffect getMadFlangerEffect(){
        if(madFlangerEffect==null) madFlangerEffect=new MADFlangerEffect();
        return madFlangerEffect;
    }
    public MADReverbEffect getMadReverbEffectInstance(){
        if(madReverbEffect==null) madReverbEffect=new MADReverbEffect();
        return madReverbEffect;
    }
    public MADFilterEffect getMadFilterEffectInstance(){
        if(madFilterEffect==null) madFilterEffect=new MADFilterEffect();
        return madFilterEffect;
    }
    public MADEchoEffect getMadEchoEffect(){
        if(madEchoEffect==null) madEchoEffect=new MADEchoEffect();
        return madEchoEffect;
    }
}
