/*
 * Static geometry helpers for the dial view: the direction from one point to another in degrees,
 * Euclidean distances, a near-center tap test and a float comparison with a fixed tolerance.
 */
package com.mimero.iqbudsapp.view;

import android.graphics.Point;

class FloatUtils {
    static float angleBetween(Point point1, Point point2) {
        float angle = (float) Math.toDegrees(Math.atan2(point2.y - point1.y, point2.x - point1.x));
        // atan2 yields -180..180; shifting negatives by 360 keeps results in 0..360, so -90
        // becomes 270.
        return angle < 0 ? angle + 360 : angle;
    }

    static float distanceToPoint(Point point, int touchX, int touchY) {
        return (float) Math.sqrt(Math.pow(point.x - touchX, 2) + Math.pow(point.y - touchY, 2));
    }

    static float distanceBetween(Point point1, Point point2) {
        return FloatUtils.distanceToPoint(point1, point2.x, point2.y);
    }

    // True when the touch started and ended close together near the center
    static boolean isCenterTap(Point downPoint, Point center, int x, int y, float rad) {
        float dx = Math.abs(downPoint.x - x);
        float dy = Math.abs(downPoint.y - y);
        // With rad 300 the threshold is 150, so both ends must lie under 150 px from center and
        // under 200 px apart on each axis.
        if (dx < 200 && dy < 200) {
            double threshold = rad * 0.5;
            if (FloatUtils.distanceBetween(center, downPoint) < threshold && FloatUtils.distanceToPoint(center, x, y) < threshold) {
                return true;
            }
        }
        return false;
    }

    static boolean nearlyEqual(float f1, float f2){
        // Absolute tolerance of 1e-6, used here for values near 0 or 1 such as animation end
        // points.
        return Math.abs(f1 - f2) < 0.000001f;
    }
}
