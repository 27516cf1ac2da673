/* Stand-in for libMADEngine.so, the native audio engine behind com.example.superpoweredengine.MADEngine and
 * MADPlayer. No DSP and no sound output: the engine keeps which players and effects were added to it,
 * saveWithEffect copies the source file (effects not rendered) and recording only keeps its flags. A player reads
 * a WAV header for its duration (0 for anything else) and its position follows android.os.SystemClock.uptimeMillis(),
 * read through JNI, so it moves with the app's clock (under Robolectric, the looper's). */
#include <jni.h>
#include <stdio.h>
#include <string.h>

#define MAX_NUM 1024
#define MAX_ADDED 32

typedef struct {
    int players[MAX_ADDED], numOfPlayers;
    int effects[MAX_ADDED], numOfEffects;
    int masterPlayer, recording, recordingPaused;
} Engine;

typedef struct {
    double durationMs, positionMs;
    jlong positionAt; /* uptimeMillis() when positionMs was last brought up to date */
    int playing;
} Player;

static Engine engines[MAX_NUM];
static int numOfEngines;
static Player players[MAX_NUM];
static int numOfPlayers;

static jlong uptimeMillis(JNIEnv *env) {
    jclass clock = (*env)->FindClass(env, "android/os/SystemClock");
    jmethodID method = (*env)->GetStaticMethodID(env, clock, "uptimeMillis", "()J");
    return (*env)->CallStaticLongMethod(env, clock, method);
}

static void addOnce(int *list, int *count, int num) {
    for (int i = 0; i < *count; i++)
        if (list[i] == num) return;
    if (*count < MAX_ADDED) list[(*count)++] = num;
}

static unsigned long le32(const unsigned char *b) {
    return b[0] | b[1] << 8 | b[2] << 16 | (unsigned long)b[3] << 24;
}

/* Duration of a RIFF/WAVE file: size of its data chunk over the byte rate of its fmt chunk. */
static double wavDurationMs(const char *path) {
    FILE *f = fopen(path, "rb");
    unsigned char header[12], chunk[8], fmt[12];
    double byteRate = 0, ms = 0;
    if (!f) return 0;
    if (fread(header, 1, 12, f) == 12 && !memcmp(header, "RIFF", 4) && !memcmp(header + 8, "WAVE", 4)) {
        while (fread(chunk, 1, 8, f) == 8) {
            unsigned long size = le32(chunk + 4);
            long skip = size + (size & 1);
            if (!memcmp(chunk, "data", 4)) {
                if (byteRate > 0) ms = size * 1000.0 / byteRate;
                break;
            }
            if (!memcmp(chunk, "fmt ", 4)) {
                if (fread(fmt, 1, 12, f) != 12) break;
                byteRate = le32(fmt + 8);
                skip -= 12;
            }
            fseek(f, skip, SEEK_CUR);
        }
    }
    fclose(f);
    return ms;
}

/* Brings positionMs up to now; a playing player stops at the end. */
static void updatePosition(JNIEnv *env, Player *p) {
    jlong now = uptimeMillis(env);
    if (p->playing) {
        p->positionMs += now - p->positionAt;
        if (p->positionMs >= p->durationMs) {
            p->positionMs = p->durationMs;
            p->playing = 0;
        }
    }
    p->positionAt = now;
}

/* MADEngine */

JNIEXPORT jint JNICALL Java_com_example_superpoweredengine_MADEngine_MADEngineCpp(JNIEnv *env, jobject obj) {
    engines[numOfEngines].masterPlayer = -1;
    return numOfEngines++;
}

JNIEXPORT void JNICALL Java_com_example_superpoweredengine_MADEngine_delete(JNIEnv *env, jobject obj, jint engine) {
    memset(&engines[engine], 0, sizeof(Engine));
}

JNIEXPORT void JNICALL Java_com_example_superpoweredengine_MADEngine_addPlayerCpp(JNIEnv *env, jobject obj, jint engine, jint player) {
    addOnce(engines[engine].players, &engines[engine].numOfPlayers, player);
}

JNIEXPORT void JNICALL Java_com_example_superpoweredengine_MADEngine_syncWithMasterPlayer(JNIEnv *env, jobject obj, jint engine, jint player) {
    engines[engine].masterPlayer = player;
}

JNIEXPORT jint JNICALL Java_com_example_superpoweredengine_MADEngine_getNumOfMasterPlayer(JNIEnv *env, jobject obj, jint engine) {
    return engines[engine].masterPlayer;
}

/* Without DSP an effect sounds the same on one player as on the whole engine: both record it on the engine. */
JNIEXPORT void JNICALL Java_com_example_superpoweredengine_MADEngine_addEffectToPlayerCpp(JNIEnv *env, jobject obj, jint engine, jint effect, jint player) {
    addOnce(engines[engine].effects, &engines[engine].numOfEffects, effect);
}

JNIEXPORT void JNICALL Java_com_example_superpoweredengine_MADEngine_addEffectCpp(JNIEnv *env, jobject obj, jint engine, jint effect) {
    addOnce(engines[engine].effects, &engines[engine].numOfEffects, effect);
}

JNIEXPORT void JNICALL Java_com_example_superpoweredengine_MADEngine_startRecordCpp(JNIEnv *env, jobject obj, jint engine, jstring path) {
    engines[engine].recording = 1;
    engines[engine].recordingPaused = 0;
}

JNIEXPORT void JNICALL Java_com_example_superpoweredengine_MADEngine_stopRecordCpp(JNIEnv *env, jobject obj, jint engine) {
    engines[engine].recording = 0;
    engines[engine].recordingPaused = 0;
}

JNIEXPORT void JNICALL Java_com_example_superpoweredengine_MADEngine_pauseRecordCpp(JNIEnv *env, jobject obj, jint engine) {
    engines[engine].recordingPaused = engines[engine].recording;
}

JNIEXPORT jboolean JNICALL Java_com_example_superpoweredengine_MADEngine_isRecordingCpp(JNIEnv *env, jobject obj, jint engine) {
    return engines[engine].recording;
}

JNIEXPORT jboolean JNICALL Java_com_example_superpoweredengine_MADEngine_isRecordingPausedCpp(JNIEnv *env, jobject obj, jint engine) {
    return engines[engine].recordingPaused;
}

JNIEXPORT jfloat JNICALL Java_com_example_superpoweredengine_MADEngine_getRecordingTimeCpp(JNIEnv *env, jobject obj, jint engine) {
    return 0;
}

/* The effect settings (-111111 for a disabled effect) are not rendered: the target is a copy of the source. */
JNIEXPORT void JNICALL Java_com_example_superpoweredengine_MADEngine_saveWithEffect(JNIEnv *env, jobject obj, jstring pathFrom, jstring pathTo, jint engine,
        jfloat eqLow, jfloat eqMid, jfloat eqHigh, jfloat compressorAttack, jfloat compressorWet, jfloat compressorOutputGain) {
    const char *from = (*env)->GetStringUTFChars(env, pathFrom, NULL);
    const char *to = (*env)->GetStringUTFChars(env, pathTo, NULL);
    FILE *in = fopen(from, "rb");
    if (in) {
        FILE *out = fopen(to, "wb");
        if (out) {
            char buffer[65536];
            size_t n;
            while ((n = fread(buffer, 1, sizeof buffer, in)) > 0) fwrite(buffer, 1, n, out);
            fclose(out);
        }
        fclose(in);
    }
    (*env)->ReleaseStringUTFChars(env, pathFrom, from);
    (*env)->ReleaseStringUTFChars(env, pathTo, to);
}

/* MADPlayer */

JNIEXPORT jint JNICALL Java_com_example_superpoweredengine_MADPlayer_MADPlayerCpp(JNIEnv *env, jobject obj) {
    return numOfPlayers++;
}

JNIEXPORT void JNICALL Java_com_example_superpoweredengine_MADPlayer_loadCpp(JNIEnv *env, jobject obj, jint player, jstring path) {
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    players[player].durationMs = wavDurationMs(p);
    (*env)->ReleaseStringUTFChars(env, path, p);
    players[player].positionMs = 0;
    players[player].playing = 0;
}

JNIEXPORT void JNICALL Java_com_example_superpoweredengine_MADPlayer_playCpp(JNIEnv *env, jobject obj, jint player) {
    updatePosition(env, &players[player]);
    players[player].playing = 1;
}

JNIEXPORT void JNICALL Java_com_example_superpoweredengine_MADPlayer_pauseCpp(JNIEnv *env, jobject obj, jint player) {
    updatePosition(env, &players[player]);
    players[player].playing = 0;
}

JNIEXPORT void JNICALL Java_com_example_superpoweredengine_MADPlayer_setPositionCpp(JNIEnv *env, jobject obj, jint player, jdouble ms) {
    updatePosition(env, &players[player]);
    players[player].positionMs = ms < players[player].durationMs ? ms : players[player].durationMs;
}

JNIEXPORT jdouble JNICALL Java_com_example_superpoweredengine_MADPlayer_getPositionMsCpp(JNIEnv *env, jobject obj, jint player) {
    updatePosition(env, &players[player]);
    return players[player].positionMs;
}

JNIEXPORT jdouble JNICALL Java_com_example_superpoweredengine_MADPlayer_getDurationMsCpp(JNIEnv *env, jobject obj, jint player) {
    return players[player].durationMs;
}
