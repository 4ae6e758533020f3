/*
 * Stand-in for the video SDK's native engine (liblansoengine): the licence start, the
 * ffmpeg-style command runner of BoxVideoEditor, the media probe of BoxMediaInfo, the GIF
 * decoder of GifDecoder and the frame index of FrameInfo. No licence key is shipped, so the
 * engine is never licensed here: every call refuses (-1, 0 handle, false) and does no work.
 */
#include <jni.h>
#include <stdio.h>

#define UNLICENSED (-1)

static int refuse(const char *what)
{
    fprintf(stderr, "lansoengine stand-in: %s refused, SDK not licensed\n", what);
    return UNLICENSED;
}

/* LanSoEditor */
JNIEXPORT jint JNICALL Java_com_lansosdk_videoeditor_LanSoEditor_nativeInit(JNIEnv *e, jclass c, jobject ctx, jbyteArray key)
{ return refuse(key == NULL ? "init (no key file)" : "init (key not verifiable)"); }
JNIEXPORT void JNICALL Java_com_lansosdk_videoeditor_LanSoEditor_nativeUnInit(JNIEnv *e, jclass c) {}

/* BoxVideoEditor: every command form goes through this one runner. */
JNIEXPORT jint JNICALL Java_com_lansosdk_box_BoxVideoEditor_executeVideoEditor(JNIEnv *e, jobject o, jobjectArray cmd)
{ return refuse("executeVideoEditor"); }

/* BoxMediaInfo */
JNIEXPORT jboolean JNICALL Java_com_lansosdk_box_BoxMediaInfo_nativePrepare(JNIEnv *e, jobject o, jstring path)
{ refuse("media probe"); return JNI_FALSE; }

/* GifDecoder: handle 0 means no decoder. */
JNIEXPORT jlong JNICALL Java_com_lansosdk_box_GifDecoder_decoderInit(JNIEnv *e, jclass c, jstring path)
{ refuse("gif decoder"); return 0; }
JNIEXPORT jlong JNICALL Java_com_lansosdk_box_GifDecoder_decoderFrame(JNIEnv *e, jclass c, jlong h, jlong seek, jintArray px)
{ return UNLICENSED; }
JNIEXPORT jboolean JNICALL Java_com_lansosdk_box_GifDecoder_decoderIsEnd(JNIEnv *e, jclass c, jlong h)
{ return JNI_TRUE; }
JNIEXPORT void JNICALL Java_com_lansosdk_box_GifDecoder_decoderRelease(JNIEnv *e, jclass c, jlong h) {}

/* FrameInfo: a 0 handle makes every Java getter return 0. */
JNIEXPORT jlong JNICALL Java_com_lansosdk_box_FrameInfo_nativePrepare(JNIEnv *e, jobject o, jstring path)
{ refuse("frame info"); return 0; }
JNIEXPORT void JNICALL Java_com_lansosdk_box_FrameInfo_nativeRelease(JNIEnv *e, jobject o, jlong h) {}
JNIEXPORT void JNICALL Java_com_lansosdk_box_FrameInfo_nativeResetGetNextVideoPts(JNIEnv *e, jobject o, jlong h) {}
JNIEXPORT jlong JNICALL Java_com_lansosdk_box_FrameInfo_nativeGetNextVideoPts(JNIEnv *e, jobject o, jlong h) { return 0; }
JNIEXPORT void JNICALL Java_com_lansosdk_box_FrameInfo_nativeResetGetNextVideoKey(JNIEnv *e, jobject o, jlong h) {}
JNIEXPORT jlong JNICALL Java_com_lansosdk_box_FrameInfo_nativeGetNextVideoKeyPts(JNIEnv *e, jobject o, jlong h) { return 0; }
JNIEXPORT void JNICALL Java_com_lansosdk_box_FrameInfo_nativeResetGetNextAudioPts(JNIEnv *e, jobject o, jlong h) {}
JNIEXPORT jlong JNICALL Java_com_lansosdk_box_FrameInfo_nativeGetNextAudioPts(JNIEnv *e, jobject o, jlong h) { return 0; }
JNIEXPORT jint JNICALL Java_com_lansosdk_box_FrameInfo_nativeVideoFrameSize(JNIEnv *e, jobject o, jlong h) { return 0; }
JNIEXPORT jint JNICALL Java_com_lansosdk_box_FrameInfo_nativeVideoKeySize(JNIEnv *e, jobject o, jlong h) { return 0; }
JNIEXPORT jint JNICALL Java_com_lansosdk_box_FrameInfo_nativeAudioFrameSize(JNIEnv *e, jobject o, jlong h) { return 0; }
JNIEXPORT jint JNICALL Java_com_lansosdk_box_FrameInfo_nativeAudioKeySize(JNIEnv *e, jobject o, jlong h) { return 0; }
