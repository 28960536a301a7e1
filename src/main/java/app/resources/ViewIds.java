/*
 * Holds two fixed int view identifiers as compile-time constants.
 */
package app.resources;

public final class ViewIds {
    public static final int firstView = 0x7f0a0002;
    public static final int secondView = 0x7f0a0023;
}
