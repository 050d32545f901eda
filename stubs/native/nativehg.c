/*
 * Stand-in for the host's native figure renderer, the library "nativehg" (a native part of the
 * host program that is not part of this project). It renders nothing itself: a paint request is
 * handed on to the Java side's paintCallback, there is no native window handle (0), and there
 * is no ActiveX control (Windows only), so the calls about one do nothing.
 *
 * stubs/native/build.sh builds it into target/native/libnativehg.so; Java loads it with
 * -Djava.library.path=target/native.
 */
#include <jni.h>

/* AxisCanvas.paint(Graphics): the canvas paints through its paintCallback. */
JNIEXPORT void JNICALL
Java_com_mathworks_hg_peer_AxisCanvas_paint(JNIEnv *env, jobject canvas, jobject g)
{
    jclass cls;
    jmethodID callback;

    if (g == NULL) {
        return;
    }
    cls = (*env)->GetObjectClass(env, canvas);
    callback = (*env)->GetMethodID(env, cls, "paintCallback", "(Ljava/awt/Graphics;)V");
    if (callback != NULL) {
        (*env)->CallVoidMethod(env, canvas, callback, g);
    }
}

/* AxisCanvas.preDestroyHook(): nothing native is bound to the canvas. */
JNIEXPORT jboolean JNICALL
Java_com_mathworks_hg_peer_AxisCanvas_preDestroyHook(JNIEnv *env, jobject canvas)
{
    return JNI_TRUE;
}

/* AxisPanel.findNativeWindowHandle(Component): no native window handles exist. */
JNIEXPORT jint JNICALL
Java_com_mathworks_hg_peer_AxisPanel_findNativeWindowHandle(JNIEnv *env, jobject panel, jobject window)
{
    return 0;
}

/* ActiveXCanvas.getNativeActiveXControlWindowHandle(): no ActiveX control exists. */
JNIEXPORT jint JNICALL
Java_com_mathworks_hg_peer_ActiveXCanvas_getNativeActiveXControlWindowHandle(JNIEnv *env, jobject canvas)
{
    return 0;
}

/* ActiveXCanvas.preRemoveNotify(int, int): no control to detach. */
JNIEXPORT void JNICALL
Java_com_mathworks_hg_peer_ActiveXCanvas_preRemoveNotify(JNIEnv *env, jobject canvas,
                                                         jint controlWindow, jint parentWindow)
{
}

/* ActiveXCanvas.postAddNotify(int, int): no control to attach. */
JNIEXPORT void JNICALL
Java_com_mathworks_hg_peer_ActiveXCanvas_postAddNotify(JNIEnv *env, jobject canvas,
                                                       jint controlWindow, jint parentWindow)
{
}

/* ActiveXCanvas.paintNativeChildren(): no native children to paint. */
JNIEXPORT void JNICALL
Java_com_mathworks_hg_peer_ActiveXCanvas_paintNativeChildren(JNIEnv *env, jobject canvas)
{
}
