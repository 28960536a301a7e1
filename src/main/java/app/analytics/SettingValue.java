/*
 * Maps setting states to the strings reported as analytics values; getValue() returns the fixed
 * string, for example "Front" for FOCUS_ON.
 */
package app.analytics;

public enum SettingValue {
    /**
     * Casing differs between values: FOCUS_OFF gives "Off" but TAP_TOUCH_OFF gives "off".
     */
    TAP_TOUCH_FUNCTION_MISSING("Missing Function"),
    YES("yes"),
    NO("no"),
    IQ_STREAM_OVERLAY("overlay"),
    IQ_STREAM_INFO("info"),
    IQ_STREAM_SOURCE_PHONE("phone"),
    IQ_STREAM_SOURCE_IQ_STREAM("dalmetec"),
    FOCUS_ON("Front"),
    FOCUS_OFF("Off"),
    TAP_TOUCH_ON("on"),
    TAP_TOUCH_OFF("off");

    private final String value;

    SettingValue(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }
}
