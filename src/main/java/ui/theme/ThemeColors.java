/*
 * Static helpers that resolve theme attributes to ints or colors and alpha-blend one color over
 * another.
 */
package ui.theme;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import attr.AttributeResolver;
import color.ColorMixer;

public class ThemeColors {

    public static int resolveThemeInt(Context context, int attr, int fallback) {
        TypedValue value = AttributeResolver.resolve(context, attr);
        // Returns the fallback when the resolver returns null; otherwise returns the TypedValue's
        // raw data.
        return value != null ? value.data : fallback;
    }

    public static int getResourceIdByName(Context context, int attr, String name) {
        return AttributeResolver.resolveValue(context, attr, name);
    }

    public static int getViewColor(View view, int attr) {
        return AttributeResolver.resolveViewValue(view, attr);
    }

    public static int resolveViewThemeInt(View view, int attrInt, int fallback) {
        return resolveThemeInt(view.getContext(), attrInt, fallback);
    }

    public static int blendColors(int background, int other) {
        // The argument order is reversed from this method's: other goes first and background
        // second.
        return ColorMixer.composite(other, background);
    }

    public static int blendWithAlpha(int dest, int source, float opacity) {
        int alpha =  Color.alpha(source);
        // Scales the source alpha, so alpha 200 with opacity 0.5 gives 100; an opacity from 0 to 1
        // keeps the result within 0 to 255.
        int newAlpha = Math.round(alpha * opacity);

        int newColor = ColorMixer.withAlpha(source, newAlpha);
        return blendColors(dest, newColor);
    }


    public static int blendViewColors(View view, int base, int color, float alpha) {

        // Both attributes are resolved against the view before the second is blended over the
        // first at the given alpha.
        int backgroundColor = getViewColor(view, base);
        int foregroundColor = getViewColor(view, color);

        int blendedColor = blendWithAlpha(backgroundColor, foregroundColor, alpha);
        return blendedColor;
    }

}
