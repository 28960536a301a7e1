/*
 * Stand-in for the native fitting library "nl2-lib" behind
 * com.mimero.audiolibrary.NL2Lib.NL2Wrapper (the real library can't be had). It is built for this
 * machine by the Maven build (target/native/libnl2-lib.so, on java.library.path for the tests) and
 * gives the wrapper's called native methods: the user's date of birth (SetAdultChild; SetDoB takes
 * the day of the test and keeps nothing), gender (SetGender) and the insertion gains
 * (RealEarInsertionGainNL2).
 *
 * The gains come from a plain rule, not from the real prescription: the hearing level of each of
 * the 19 bands is read off the 9 audiogram points (linear between them); the gain is 46 % of that
 * level at a 65 dB input, 0.3 dB more for each dB of softer input and 0.3 dB less for each dB of
 * louder input (scaled by the loss), 2 dB more for a child (under 18 by the date of birth given);
 * it is kept within 0..63 dB, the range the buds take.
 */
#include <jni.h>
#include <time.h>

#define BANDS 19
#define POINTS 9

static int birth_year, birth_month, birth_day;
static int gender;

/* The app gives the date of birth here as yyyyMMdd (e.g. 19940510). */
JNIEXPORT void JNICALL Java_com_mimero_audiolibrary_NL2Lib_NL2Wrapper_SetAdultChild(JNIEnv *env, jclass cls, jint ageComp, jint birthDate) {
    (void) env; (void) cls; (void) ageComp;
    birth_year = birthDate / 10000;
    birth_month = birthDate / 100 % 100 - 1;
    birth_day = birthDate % 100;
}

/* The app calls it with the day of the test (day, 0-based month, year); the date of birth stays the one given above. */
JNIEXPORT void JNICALL Java_com_mimero_audiolibrary_NL2Lib_NL2Wrapper_SetDoB(JNIEnv *env, jclass cls, jint day, jint month, jint year) {
    (void) env; (void) cls; (void) day; (void) month; (void) year;
}

JNIEXPORT void JNICALL Java_com_mimero_audiolibrary_NL2Lib_NL2Wrapper_SetGender(JNIEnv *env, jclass cls, jint value) {
    (void) env; (void) cls;
    gender = value;
}

static int age_years(void) {
    time_t now = time(NULL);
    struct tm *t = gmtime(&now);
    int age = t->tm_year + 1900 - birth_year;
    if (t->tm_mon < birth_month || (t->tm_mon == birth_month && t->tm_mday < birth_day)) {
        age--;
    }
    return age;
}

static double band_level(const jdouble *points, jsize count, int band) {
    double pos = band * (double) (count - 1) / (BANDS - 1);
    int i = (int) pos;
    if (i >= count - 1) {
        return points[count - 1];
    }
    return points[i] + (points[i + 1] - points[i]) * (pos - i);
}

static double gain(double level, int input, int child) {
    double g = 0.46 * level + 0.3 * (65 - input) * level / 100.0 + (child ? 2.0 : 0.0);
    if (level <= 0) {
        g = 0;
    }
    return g < 0 ? 0 : (g > 63 ? 63 : g);
}

JNIEXPORT jdoubleArray JNICALL Java_com_mimero_audiolibrary_NL2Lib_NL2Wrapper_RealEarInsertionGainNL2(JNIEnv *env, jclass cls, jint input, jdoubleArray left, jdoubleArray right) {
    (void) cls;
    jsize leftCount = (*env)->GetArrayLength(env, left);
    jsize rightCount = (*env)->GetArrayLength(env, right);
    jdouble *l = (*env)->GetDoubleArrayElements(env, left, NULL);
    jdouble *r = (*env)->GetDoubleArrayElements(env, right, NULL);
    int child = birth_year > 0 && age_years() < 18;
    jdouble out[2 * BANDS];
    for (int b = 0; b < BANDS; b++) {
        out[b] = leftCount > 0 ? gain(band_level(l, leftCount, b), input, child) : 0;
        out[BANDS + b] = rightCount > 0 ? gain(band_level(r, rightCount, b), input, child) : 0;
    }
    (*env)->ReleaseDoubleArrayElements(env, left, l, JNI_ABORT);
    (*env)->ReleaseDoubleArrayElements(env, right, r, JNI_ABORT);
    jdoubleArray result = (*env)->NewDoubleArray(env, 2 * BANDS);
    (*env)->SetDoubleArrayRegion(env, result, 0, 2 * BANDS, out);
    return result;
}
