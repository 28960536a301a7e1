package app.analytics;

/**
 * Names of the analytics user properties set from the device's accessibility and display settings.
 */
public enum UserProperty {
    VOICE_ASSISTANCE("voice_assistance"),
    TEXT_SCALE("text_scale"),
    TEXT_SIZE("text_size"),
    DISPLAY_DPI("display_dpi"),
    DISPLAY_DEFAULT_DPI("display_default_dpi"),
    DISPLAY_SIZE("display_size");

    private final String value;

    UserProperty(String value) {
        this.value = value;
    }

    /**
     * The recorded property name, e.g. TEXT_SCALE gives "text_scale".
     */
    public final String getValue() {
        return this.value;
    }
}
