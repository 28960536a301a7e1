/*
 * Exposes functions of the native library "nl2-lib" to Java as static native methods. Each call
 * runs the native code, and every value crosses the boundary as a plain int, double or array.
 */
package com.mimero.audiolibrary.NL2Lib;

public class NL2Wrapper {
    static {
        // Runs once when the class is initialized, before any native method can be bound. A
        // missing library raises UnsatisfiedLinkError here.
        System.loadLibrary("nl2-lib");
    }

    public static native String stringFromJNI();
    public static native String dllVersion();
    public static native void   SetAdultChild(int AgeComp,int Ver);
    public static native void   SetTonalLanguage(int type);
    public static native void   SetExperience(int experience);
    public static native void   SetDoB(int year, int month, int day);
    public static native void   SetGender(int gender);
    public static native void   SetCompSpeed(int speed);

    public static native double[] RealEarInsertionGainNL2(int Lev, double[] P, double[] F );
}
