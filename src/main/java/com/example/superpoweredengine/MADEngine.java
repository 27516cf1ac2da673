/*
 * Wraps a native audio engine, loaded from the "MADEngine" library, behind a Java object that
 * holds one integer handle returned by native code. Each public method forwards that handle, plus
 * the int handles of MADPlayer or MADEffects objects, to a matching native method. Together the
 * methods add players and effects, pick a master player for syncing, control recording to a file,
 * and render a file with the current EQ and compressor settings. The handle is released in
 * finalize, so the engine lives as long as this object.
 */
package com.example.superpoweredengine;

import com.example.superpoweredengine.MADEffects.MAD3BandEQEffect;
import com.example.superpoweredengine.MADEffects.MADCompressorEffect;
import com.example.superpoweredengine.MADEffects.MADEffects;
import com.example.superpoweredengine.di.SuperDependencyFactory;

public class MADEngine {
    static {
        // This runs once, when the class is first used, so the library is loaded before the
        // constructor's native call; without it, every native method would fail to link.
        System.loadLibrary("MADEngine");
    }

    /**
     * The engine handle set once by the constructor and passed as the first engine argument to
     * every native call.
     */
    private int numOfEngine;

    public MADEngine(){
        numOfEngine=MADEngineCpp();
    }

    private native int MADEngineCpp();
    private native void addPlayerCpp(int numOfEngine,int numOfPlayer);
    public void addPlayer(MADPlayer player){
        addPlayerCpp(numOfEngine,player.getNumOfPlayer());
    }
    private native void syncWithMasterPlayer(int numOfEngine,int numOfMasterPlayer);
    public void syncWithMasterPlayer(MADPlayer player){
        if(player!=null) {
            syncWithMasterPlayer(numOfEngine, player.getNumOfPlayer());
        }else{
            // A null player is sent as -1 instead of being dereferenced.
            syncWithMasterPlayer(numOfEngine, -1);
        }
    }
    private native int getNumOfMasterPlayer(int numOfEngine);
    public boolean isPlayerMaster(MADPlayer player){
        // The player must be non-null; the check compares its handle with the master handle the
        // native side reports.
        return player.getNumOfPlayer()==getNumOfMasterPlayer(numOfEngine);
    }
    private native void addEffectToPlayerCpp(int numOfEngine,int numOfEffect,int numOfPlayer);
    public void addEffectToPlayer(MADEffects effect,MADPlayer player){
        addEffectToPlayerCpp(numOfEngine,effect.getNumOfEffect(),player.getNumOfPlayer());
    }
    private native void addEffectCpp(int numOfEngine,int numOfEffect);
    public void addEffect(MADEffects effect){
        addEffectCpp(numOfEngine,effect.getNumOfEffect());
    }

    private native void startRecordCpp(int numOfEngine, String pathToAudioFile);
    public void startRecord(String pathToAudioFile) {
        startRecordCpp(numOfEngine, pathToAudioFile);
    }
    private native void stopRecordCpp(int numOfEngine);
    public void stopRecord() {
        stopRecordCpp(numOfEngine);
    }
    private native void pauseRecordCpp(int numOfEngine);
    public void pauseRecord(){
        pauseRecordCpp(numOfEngine);
    }
    private native boolean isRecordingCpp(int numOfEngine);
    public boolean isRecording(){
        return isRecordingCpp(numOfEngine);
    }
    private native boolean isRecordingPausedCpp(int numOfEngine);
    public boolean isRecordingPaused(){
        return isRecordingPausedCpp(numOfEngine);
    }

    private native float getRecordingTimeCpp(int numOfEngine);
    public float getRecordingTime(){
        return getRecordingTimeCpp(numOfEngine);
    }
    private native void delete(int numOfEngine);

    @Override
    protected void finalize() throws Throwable {
        // Releases the native engine for this handle when the garbage collector finalizes the
        // object.
        delete(numOfEngine);
        super.finalize();
    }

    private native void saveWithEffect(String pathFrom, String pathTo, int numOfEngine, float eqLow, float eqMid, float eqHigh, float compressorAttack, float compressorWet, float compressorOutputGain);

    public void saveWithEffect(String pathFrom, String pathTo){
        // Each of the six settings starts at -111111.0f and keeps that value when its effect is
        // disabled, so the native side receives it for disabled effects.
        float eqLow=-111111.0f;
        float eqMid=-111111.0f;
        float eqHigh=-111111.0f;
        float compressorAttack=-111111.0f;
        float compressorWet=-111111.0f;
        float compressorOutputGain=-111111.0f;
        MAD3BandEQEffect eqEffect=new SuperDependencyFactory().getMAD3BandEQEffect();
        // The gains are read only when the EQ is enabled, for example LOW, MID and HIGH into
        // eqLow, eqMid and eqHigh.
        if(eqEffect.getEnabled()) {
            eqLow = eqEffect.getGain(MAD3BandEQEffect.BandType.LOW);
            eqMid = eqEffect.getGain(MAD3BandEQEffect.BandType.MID);
            eqHigh = eqEffect.getGain(MAD3BandEQEffect.BandType.HIGH);
        }
        MADCompressorEffect compressorEffect=new SuperDependencyFactory().getMadCompressorEffectInstance();
        if(compressorEffect.getEnabled()){
            compressorAttack=compressorEffect.getAttackSec();
            compressorWet=compressorEffect.getWet();
            compressorOutputGain=compressorEffect.getOutputGainDb();
        }
        // The argument order must match the native signature: paths first, the engine handle
        // third, then the three EQ gains and three compressor values.
        saveWithEffect(pathFrom, pathTo, numOfEngine, eqLow, eqMid, eqHigh, compressorAttack, compressorWet, compressorOutputGain);
    }
}
