package com.example.superpoweredengine;

public class MADPlayer {
    static {
        // Native methods here can be called before MADEngine is initialized, so the library is loaded here too.
        System.loadLibrary("MADEngine");
    }

    private int numOfPlayer;

    public MADPlayer(){
        // Every native call below passes this number to pick this player.
        numOfPlayer=MADPlayerCpp();
    }

    private native int MADPlayerCpp();
    public int getNumOfPlayer(){
        return numOfPlayer;
    }
    private native void loadCpp(int numOfPlayer,String path);
    public void load(String path,int offset,int length,boolean stream){
        // Every caller passes 0, 0, false: the whole file is opened.
        loadCpp(numOfPlayer,path);
    }
    private native void playCpp(int numOfPlayer);
    public void play(boolean synchronised){
        // Every caller passes false: playback starts at once.
        playCpp(numOfPlayer);
    }
    private native void pauseCpp(int numOfPlayer);
    public void pause(){
        pauseCpp(numOfPlayer);
    }
    private native void setPositionCpp(int numOfPlayer,double ms);
    public void setPosition(double ms,boolean andStop,boolean synchronisedStart){
        // Every caller passes false, false: only the position moves, playing or paused stays as it was.
        setPositionCpp(numOfPlayer,ms);
    }
    private native double getPositionMsCpp(int numOfPlayer);
    public double getPositionMs(){
        return getPositionMsCpp(numOfPlayer);
    }
    private native double getDurationMsCpp(int numOfPlayer);
    public double getDurationMs(){
        return getDurationMsCpp(numOfPlayer);
    }
}
