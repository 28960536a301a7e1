/*
 * Names two sheet placements, at the side or at the bottom, carrying no data or behaviour.
 */
package app.util;

public enum SheetSide {
    SIDE,
    BOTTOM
}
