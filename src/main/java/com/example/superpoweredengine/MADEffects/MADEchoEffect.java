package com.example.superpoweredengine.MADEffects;

public class MADEchoEffect extends MADEffects {
    private float mix;

    public MADEchoEffect(){
        reset();
    }

    public float getMix(){
        return mix;
    }
    public void setMix(float mix){
        this.mix=mix;
    }
    @Override
    public void reset(){
        mix=0.5f;
    }
}
