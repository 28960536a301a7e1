package app.raltatia;

import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * One row of a Tap-Touch page: a touch action of a bud (single tap, double tap, press and hold)
 * with its icon, the name of the function it now has, and the functions it can be given.
 */
public class TapTouchAction {
    private final String name;
    private final List<TapTouchFunctionItem> functions;
    /**
     * Icon and function name stay null until their setters run; name and the function list are
     * fixed at construction.
     */
    private Drawable icon;
    private String functionName;

    public TapTouchAction(String name, List<TapTouchFunctionItem> functions) {
        this.name = name;
        // The list is kept as given, so later changes to it show through getFunctions.
        this.functions = functions;
    }

    public String getName() {
        return name;
    }

    public List<TapTouchFunctionItem> getFunctions() {
        return functions;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }
}
