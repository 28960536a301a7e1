package app.analytics;

/**
 * Parameter keys of the analytics events. The keys ending in an underscore get a suffix (a
 * location name or a favourite's position) appended by the caller.
 */
public enum ParamKey {
    DEVICE_TYPE("device_type"),
    /**
     * Ends in an underscore for the caller's suffix: position 2 gives "favourite_2".
     */
    FAVOURITE("favourite_"),
    FAVOURITES_COUNT("favourites_count"),
    TAP_TOUCH_LEFT_TAP("tap_touch_left_tap"),
    TAP_TOUCH_LEFT_DOUBLE_TAP("tap_touch_left_double_tap"),
    TAP_TOUCH_LEFT_LONG_TAP("tap_touch_left_long_tap"),
    TAP_TOUCH_RIGHT_TAP("tap_touch_right_tap"),
    TAP_TOUCH_RIGHT_DOUBLE_TAP("tap_touch_right_double_tap"),
    TAP_TOUCH_RIGHT_LONG_TAP("tap_touch_right_long_tap"),
    WORLD_LOCATION("world_location"),
    /**
     * This and the world keys below get a suffix appended; the plain world_location key does not.
     */
    WORLD_VOLUME("world_volume_"),
    WORLD_SINC("world_sinc_"),
    WORLD_EQ("world_eq_"),
    WORLD_FOCUS("world_focus_");

    private final String value;

    ParamKey(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }
}
