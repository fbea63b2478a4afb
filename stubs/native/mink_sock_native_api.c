/*
 * Stand-in for the vendor's native library mink-sock-native-api and for the secure world
 * behind it. It is not the device's code and never part of the app: the build compiles it for
 * the tests and the start only.
 *
 * The opener takes over the descriptor that the TrustZone access service handed over and opens
 * one object, PFM (id 119). PFM is a licence server that refuses every call: a check finds no
 * licence installed, an install finds the licence not trusted. Nothing makes it pass.
 */
#include <fcntl.h>
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdlib.h>
#include <unistd.h>

#define ERROR_INVALID 2
#define ERROR_BADOBJ (-92)
#define IOpener_OP_open 0
#define IOpener_ERROR_NOT_FOUND 10
#define CPFM_UID 119
#define IPFM_OP_InstallLicense 0
#define IPFM_OP_GetLicenseCertPFM 12
#define IPFM_ERROR_CERT_NOT_TRUSTED 22
#define IPFM_ERROR_FILE_NOT_FOUND 29

enum kind { OPENER, PFM, JAVA };

/* A native object. Live objects are kept in a list, so a freed one is known as freed. */
struct object {
    enum kind kind;
    int fd;
    struct object *next;
};

static struct object *live = NULL;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static struct object *new_object(enum kind kind, int fd) {
    struct object *o = calloc(1, sizeof(*o));
    o->kind = kind;
    o->fd = fd;
    pthread_mutex_lock(&lock);
    o->next = live;
    live = o;
    pthread_mutex_unlock(&lock);
    return o;
}

static int is_live(struct object *o) {
    struct object *p;
    pthread_mutex_lock(&lock);
    for (p = live; p != NULL && p != o; p = p->next) {
    }
    pthread_mutex_unlock(&lock);
    return o != NULL && p == o;
}

/* Unlinks and frees o; returns 0 when o was not live. */
static int free_object(struct object *o) {
    struct object **p;
    pthread_mutex_lock(&lock);
    for (p = &live; *p != NULL && *p != o; p = &(*p)->next) {
    }
    if (o != NULL && *p == o) {
        *p = o->next;
    } else {
        o = NULL;
    }
    pthread_mutex_unlock(&lock);
    if (o == NULL) {
        return 0;
    }
    if (o->fd >= 0) {
        close(o->fd);
    }
    free(o);
    return 1;
}

static void throw_invoke(JNIEnv *env, int err) {
    jclass c = (*env)->FindClass(env, "com/qualcomm/qti/qms/api/mink/IMinkObject$InvokeException");
    jmethodID init = (*env)->GetMethodID(env, c, "<init>", "(I)V");
    (*env)->Throw(env, (jthrowable) (*env)->NewObject(env, c, init, err));
}

static jobject new_cmink(JNIEnv *env, struct object *o) {
    jclass c = (*env)->FindClass(env, "com/qualcomm/qti/qms/api/mink/CMinkObject");
    jmethodID init = (*env)->GetMethodID(env, c, "<init>", "(J)V");
    return (*env)->NewObject(env, c, init, (jlong) (intptr_t) o);
}

static void release(JNIEnv *env, jlong ptr) {
    if (!free_object((struct object *) (intptr_t) ptr)) {
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalStateException"),
                         "mink object freed twice or never made");
    }
}

JNIEXPORT jboolean JNICALL
Java_com_qualcomm_qti_qms_api_minksocket_MinkSocketFdInternals_nativeCheckFd(
        JNIEnv *env, jobject self, jint fd) {
    return fd >= 0 && fcntl(fd, F_GETFD) != -1;
}

/* Takes over fd: it is closed when the opener is freed. */
JNIEXPORT jobject JNICALL
Java_com_qualcomm_qti_qms_api_minksocket_MinkSocketFdInternals_nativeGetMinkOpener(
        JNIEnv *env, jobject self, jint fd, jint handle) {
    return new_cmink(env, new_object(OPENER, fd));
}

JNIEXPORT jboolean JNICALL
Java_com_qualcomm_qti_qms_api_mink_CMinkObject_nativeIsNull(JNIEnv *env, jobject self, jlong ptr) {
    return !is_live((struct object *) (intptr_t) ptr);
}

JNIEXPORT void JNICALL
Java_com_qualcomm_qti_qms_api_mink_CMinkObject_nativeRelease(JNIEnv *env, jobject self, jlong ptr) {
    release(env, ptr);
}

JNIEXPORT void JNICALL
Java_com_qualcomm_qti_qms_api_mink_CMinkObject_nativeInvoke(
        JNIEnv *env, jobject self, jlong ptr, jint methodID, jobjectArray bi, jintArray boSizes,
        jobjectArray bo, jobjectArray oi, jobjectArray oo) {
    struct object *o = (struct object *) (intptr_t) ptr;
    if (!is_live(o)) {
        throw_invoke(env, ERROR_BADOBJ);
        return;
    }
    if (o->kind == OPENER) {
        jbyteArray in;
        jbyte id[4];
        if (methodID != IOpener_OP_open || bi == NULL || oo == NULL) {
            throw_invoke(env, ERROR_INVALID);
            return;
        }
        in = (jbyteArray) (*env)->GetObjectArrayElement(env, bi, 0);
        if (in == NULL || (*env)->GetArrayLength(env, in) != 4) {
            throw_invoke(env, ERROR_INVALID);
            return;
        }
        (*env)->GetByteArrayRegion(env, in, 0, 4, id);
        if (((id[0] & 0xff) | (id[1] & 0xff) << 8 | (id[2] & 0xff) << 16 | (id[3] & 0xff) << 24)
                != CPFM_UID) {
            throw_invoke(env, IOpener_ERROR_NOT_FOUND);
            return;
        }
        (*env)->SetObjectArrayElement(env, oo, 0, new_cmink(env, new_object(PFM, -1)));
        return;
    }
    /* PFM: every known method is refused. */
    if (methodID < IPFM_OP_InstallLicense || methodID > IPFM_OP_GetLicenseCertPFM) {
        throw_invoke(env, ERROR_INVALID);
    } else if (methodID == IPFM_OP_InstallLicense) {
        throw_invoke(env, IPFM_ERROR_CERT_NOT_TRUSTED);
    } else {
        throw_invoke(env, IPFM_ERROR_FILE_NOT_FOUND);
    }
}

JNIEXPORT jlong JNICALL
Java_com_qualcomm_qti_qms_api_mink_JMinkObject_nativeInit(JNIEnv *env, jobject self) {
    return (jlong) (intptr_t) new_object(JAVA, -1);
}

JNIEXPORT void JNICALL
Java_com_qualcomm_qti_qms_api_mink_JMinkObject_nativeRelease(JNIEnv *env, jobject self, jlong ptr) {
    release(env, ptr);
}
