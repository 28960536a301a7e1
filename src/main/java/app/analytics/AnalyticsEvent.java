/*
 * Names the analytics events the app can record. Each constant pairs a fixed event-name string
 * with an EventCategory, and each category carries its own label string. A caller gets both
 * strings for one event through getEventName() and getCategory().getLabel(). For example,
 * IQ_STREAM_VOLUME_CHANGE reports "dalmetec_volume_change" under the label "dalmetec_ux".
 */
package app.analytics;

public enum AnalyticsEvent {
    /**
     * Constant names and reported strings do not follow one pattern:
     * PERSONAL_PROFILE_LEFT_EQ_PRESET_SELECTED reports "personal_profile_left_equalizer_change",
     * so search by the string when tracing a logged event back to its constant.
     */
    FTS_LEARN_MORE("fts_learn_more_click", EventCategory.FTS),
    FTS_TAKE_ME_THERE("fts_take_me_there_click", EventCategory.FTS),
    MY_BUDS_APP_UPDATE("my_buds_app_update_click", EventCategory.MY_BUDS),
    /**
     * MY_BUDS_OTA is filed under MY_BUDS, not OTA; only the IQ_BUDS_OTA_* constants use the OTA
     * category.
     */
    MY_BUDS_OTA("my_buds_ota_click", EventCategory.MY_BUDS),
    WORLD_ON("world_on_click", EventCategory.WORLD),
    WORLD_OFF("world_off_click", EventCategory.WORLD),
    WORLD_ANC_OFF("world_anc_off_click", EventCategory.WORLD),
    WORLD_VOLUME_CHANGE("world_volume_change", EventCategory.WORLD),
    /**
     * FOCUS_CHANGE has no WORLD prefix but is grouped under WORLD, so its label is "world_ux".
     */
    FOCUS_CHANGE("focus_change", EventCategory.WORLD),
    SINC_ON("sinc_on_click", EventCategory.WORLD),
    SINC_OFF("sinc_off_click", EventCategory.WORLD),
    SINC_LEVEL_CHANGE("sinc_change", EventCategory.WORLD),
    WORLD_EQ_ON("world_eq_on_click", EventCategory.WORLD),
    WORLD_EQ_OFF("world_eq_off_click", EventCategory.WORLD),
    WORLD_EQ_PRESET_SELECTED("world_eq_change", EventCategory.WORLD),
    LOCATION_CHANGED("location_change", EventCategory.WORLD),
    LOCATION_ADDED_TO_FAVOURITES("location_add_favourite_click", EventCategory.WORLD),
    LOCATION_REMOVED_FROM_FAVOURITES("location_remove_favourite_click", EventCategory.WORLD),
    LOCATION_RESET("location_reset_click", EventCategory.WORLD),
    PERSONAL_PROFILE_RESET("personal_profile_reset_click", EventCategory.PERSONAL_PROFILE),
    PERSONAL_PROFILE_LEFT_EQ_PRESET_SELECTED("personal_profile_left_equalizer_change", EventCategory.PERSONAL_PROFILE),
    PERSONAL_PROFILE_RIGHT_EQ_PRESET_SELECTED("personal_profile_right_equalizer_change", EventCategory.PERSONAL_PROFILE),
    PERSONAL_PROFILE_LEFT_BUD_VOLUME_CHANGE("personal_profile_left_volume_change", EventCategory.PERSONAL_PROFILE),
    PERSONAL_PROFILE_RIGHT_BUD_VOLUME_CHANGE("personal_profile_right_volume_change", EventCategory.PERSONAL_PROFILE),
    PERSONAL_PROFILE_ON("personal_profile_on_click", EventCategory.PERSONAL_PROFILE),
    PERSONAL_PROFILE_OFF("personal_profile_off_click", EventCategory.PERSONAL_PROFILE),
    PERSONAL_PROFILE_TURN_WORLD_ON_FROM_PP_WORLD_OFF_SCREEN("personal_profile_world_on_click", EventCategory.PERSONAL_PROFILE),
    TAP_TOUCH_TAP_FUNCTION_ASSIGNMENT("tap_touch_change_click", EventCategory.TAP_TOUCH),
    TAP_TOUCH_TAP_FUNCTION_DEFAULTS_RESET("tap_touch_reset_click", EventCategory.TAP_TOUCH),
    TAP_TOUCH_TAP_DISABLE("tap_touch_disable_click", EventCategory.TAP_TOUCH),
    EAR_ID_TURN_EAR_ID_ON("ear_id_on_click", EventCategory.EAR_ID),
    EAR_ID_TURN_EAR_ID_OFF("ear_id_off_click", EventCategory.EAR_ID),
    EAR_ID_TURN_WORLD_ON_FROM_EAR_ID_ON_OFF_SCREEN("ear_id_world_on_click", EventCategory.EAR_ID),
    EAR_ID_FAMILIAR("ear_id_familiar_start", EventCategory.EAR_ID),
    EAR_ID_START("ear_id_start", EventCategory.EAR_ID),
    EAR_ID_FIT_CHECK_FAIL("ear_id_fit_check_fail", EventCategory.EAR_ID),
    EAR_ID_PROCEED_ANYWAY("ear_id_proceed_anyway", EventCategory.EAR_ID),
    EAR_ID_TEST_START("ear_id_test_start", EventCategory.EAR_ID),
    EAR_ID_SUCCESS("ear_id_success", EventCategory.EAR_ID),
    EAR_ID_TEST_REMINDER_CLICK("ear_id_test_reminder", EventCategory.EAR_ID),
    EAR_ID_RETEST_REMINDER_CLICK("ear_id_retest_reminder", EventCategory.EAR_ID),
    FIRMWARE_UPDATE_POP_UP_SELECTION("update_selection", EventCategory.UPDATE),
    CONNECTION_DEVICE_CONNECTED("connect_device", EventCategory.CONNECTION),
    CONNECTION_FW_VERSION_CONNECTED("connect_fw_version", EventCategory.CONNECTION),
    CONNECTION_CONNECT_AGAIN("connect_again_click", EventCategory.CONNECTION),
    /**
     * The IQ_STREAM constants report strings starting with "dalmetec_", and their category label
     * is "dalmetec_ux", not a form of the constant name.
     */
    IQ_STREAM_VOLUME_CHANGE("dalmetec_volume_change", EventCategory.IQ_STREAM),
    IQ_STREAM_MUTE("dalmetec_mute", EventCategory.IQ_STREAM),
    IQ_STREAM_UNMUTE("dalmetec_unmute", EventCategory.IQ_STREAM),
    IQ_STREAM_SELECT_SOURCE("dalmetec_select_source", EventCategory.IQ_STREAM),
    IQ_STREAM_FIRMWARE_UPDATE_RETRY("dalmetec_firmware_update_retry", EventCategory.IQ_STREAM),
    IQ_STREAM_TROUBLESHOOTING_CLICK("dalmetec_troubleshooting_click", EventCategory.IQ_STREAM),
    IQ_STREAM_UPDATE_NOT_NOW_CLICK("dalmetec_not_now_screen", EventCategory.IQ_STREAM),
    IQ_STREAM_UPDATE_DETAILS_CLICK("dalmetec_firmware_details_screen", EventCategory.IQ_STREAM),
    IQ_STREAM_SCANNING("dalmetec_scanning", EventCategory.IQ_STREAM),
    IQ_STREAM_MARKETING("dalmetec_marketing", EventCategory.IQ_STREAM),
    IQ_STREAM_MARKETING_CLICK("dalmetec_marketing_more_info_click", EventCategory.IQ_STREAM),
    IQ_STREAM_MARKETING_DISMISS_CLICK("dalmetec_marketing_dismiss_click", EventCategory.IQ_STREAM),
    IQ_BUDS_OTA_START_CLICK("iqbuds_ota_start_click", EventCategory.OTA),
    IQ_BUDS_OTA_CANCEL_CLICK("iqbuds_ota_cancel_click", EventCategory.OTA),
    IQ_BUDS_OTA_ERROR_CLICK("iqbuds_ota_error_click", EventCategory.OTA),
    IQ_BUDS_OTA_SUCCESS_CLICK("iqbuds_ota_success_click", EventCategory.OTA);

    /**
     * Both fields are set once by the constructor from the literals above and never change.
     */
    private final String eventName;
    private final EventCategory category;

    /**
     * Groups events for reporting. The labels are all distinct, and all end in "_ux" except OTA's
     * "iqbuds_ota".
     */
    public enum EventCategory {
        FTS("fts_ux"),
        WORLD("world_ux"),
        PERSONAL_PROFILE("personal_profile_ux"),
        TAP_TOUCH("tap_touch_ux"),
        EAR_ID("ear_id_ux"),
        UPDATE("update_ux"),
        CONNECTION("connection_ux"),
        IQ_STREAM("dalmetec_ux"),
        MY_BUDS("my_buds_ux"),
        OTA("iqbuds_ota");

        private final String label;

        EventCategory(String label) {
            this.label = label;
        }

        public final String getLabel() {
            return label;
        }
    }


    /**
     * Enum constructors are implicitly private, so the constants above are the only instances and
     * each one passes both values.
     */
    AnalyticsEvent(String eventName, EventCategory category){
        this.eventName = eventName;
        this.category = category;
    }

    /**
     * Returns the category fixed at declaration; this is never null, since every constant passes
     * one.
     */
    public final EventCategory getCategory() {
        return this.category;
    }

    /**
     * Returns the raw event-name string as declared, with no prefix or category added.
     */
    public final String getEventName(){
        return this.eventName;
    }
}
