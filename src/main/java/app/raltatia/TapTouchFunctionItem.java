package app.raltatia;

/**
 * A function a touch action can be given, by its display name.
 */
public class TapTouchFunctionItem {
    /**
     * Null until setName is called, since no constructor takes it.
     */
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
