/*
 * Names two entry directions, from the right and from the bottom, with no fields or behaviour of
 * its own.
 */
package app.util;

public enum EnterAnimation {
    ENTER_FROM_RIGHT,
    ENTER_FROM_BOTTOM
}
