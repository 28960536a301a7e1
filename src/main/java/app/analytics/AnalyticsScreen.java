/*
 * Holds a fixed set of screen constants, each with a lowercase string set once at construction.
 * getValue, getTrackingName and trackingName all return that same string, so callers may use any
 * of them. The constants are declared in alphabetical order, and each value is the constant's name
 * in lower case; for example, EAR_ID_INTRO carries ear_id_intro.
 */
package app.analytics;

/**
 * Screen names reported to analytics when a screen or dialog is shown. The value string is what
 * analytics records; the tracking name is the same string, passed to another screen in its
 * "tracking" argument so that screen can report it.
 */
public enum AnalyticsScreen {
    /**
     * Declaration order fixes ordinal() and compareTo, so inserting a constant here shifts the
     * ordinal of every constant after it. Code that relies only on names or value strings is
     * unaffected.
     */
    DEMO_FIRMWARE_UPDATE("demo_firmware_update"),
    DEMO_INTRO("demo_intro"),
    DEMO_PICK_TRACK("demo_pick_track"),
    DEMO_POP_PLEASE_CONNECT("demo_pop_please_connect"),
    DEMO_SINC("demo_sinc"),
    DEMO_VIDEO("demo_video"),
    DEMO_WORLD("demo_world"),
    EAR_ID_AGE("ear_id_age"),
    EAR_ID_EAR_SELECTION("ear_id_ear_selection"),
    EAR_ID_FAMILIARISATION_COMPLETE("ear_id_familiarisation_complete"),
    EAR_ID_FAMILIARISATION_FAIL("ear_id_familiarisation_fail"),
    EAR_ID_FAMILIARISATION_START("ear_id_familiarisation_start"),
    EAR_ID_FAMILIARISATION_TONE("ear_id_familiarisation_tone"),
    EAR_ID_FIRST_TIME("ear_id_first_time"),
    EAR_ID_GENDER("ear_id_gender"),
    EAR_ID_HEARING_AID("ear_id_hearing_aid"),
    EAR_ID_HEARING_TEST("ear_id_hearing_test"),
    EAR_ID_HEARTBEAT("ear_id_heartbeat"),
    EAR_ID_INTRO("ear_id_intro"),
    EAR_ID_NOISE_METER("ear_id_noise_meter"),
    EAR_ID_ON_OFF("ear_id_on_off"),
    EAR_ID_PERSONALIZING("ear_id_personalizing"),
    EAR_ID_POP_DISCONNECTED("ear_id_pop_disconnected"),
    EAR_ID_POP_EXIT("ear_id_pop_exit"),
    EAR_ID_POP_FAMILIARISATION_FAIL("ear_id_pop_familiarisation_fail"),
    EAR_ID_POP_INTERRUPTED("ear_id_pop_interrupted"),
    EAR_ID_POP_LOW_BATTERY("ear_id_pop_low_battery"),
    EAR_ID_POP_NFMI("ear_id_pop_nfmi"),
    EAR_ID_POP_PAUSED("ear_id_pop_paused"),
    EAR_ID_POP_RETAKE_TEST("ear_id_pop_retake_test"),
    EAR_ID_POP_TAKE_TEST("ear_id_pop_take_test"),
    EAR_ID_POP_TOO_LOUD("ear_id_pop_too_loud"),
    EAR_ID_POP_WORLD_OFF("ear_id_pop_world_off"),
    EAR_ID_RESULT("ear_id_result"),
    EAR_ID_RESULT_EXPLANATION("ear_id_result_explanation"),
    EAR_ID_STEP_PROCESS("ear_id_step_process"),
    EAR_ID_TEST_COMPLETE("ear_id_test_complete"),
    EAR_ID_TEST_START("ear_id_test_start"),
    EAR_ID_TEST_TONE("ear_id_test_tone"),
    /**
     * The value string, not the constant name, is what gets reported. Renaming a constant leaves
     * recorded data unchanged, but editing its string changes what analytics receives for that
     * screen from then on.
     */
    FTS_BEFORE_YOU_BEGIN("fts_before_you_begin"),
    FTS_BLUETOOTH("fts_bluetooth"),
    FTS_CHARGE_CASE("fts_charge_case"),
    FTS_CHARGE_INSTRUCTIONS("fts_charge_instructions"),
    FTS_CONGRATULATIONS("fts_congratulations"),
    FTS_EARPLUG("fts_earplug"),
    FTS_INSERT("fts_insert"),
    FTS_IQBUDS_CHARGE("fts_iqbuds_charge"),
    FTS_PAIRING("fts_pairing"),
    FTS_PAIRING_HELP("fts_pairing_help"),
    FTS_PICK_YOUR_EARTIPS("fts_pick_your_eartips"),
    FTS_POLICIES("fts_policies"),
    FTS_TAP_CONTROLS("fts_tap_controls"),
    FTS_TIP_VIDEO("fts_tip_video"),
    FTS_TOUCH_SENSOR("fts_touch_sensor"),
    FTS_UNPACK("fts_unpack"),
    INFO_FIRMWARE_UPDATE("info_firmware_update"),
    INFO_FIRMWARE_UPDATE_MANUAL("info_firmware_update_manual"),
    INFO_IQBUDS_INFO("info_iqbuds_info"),
    INFO_LEGAL("info_legal"),
    INFO_PRIVACY_POLICY("info_privacy_policy"),
    INFO_TERMS("info_terms"),
    INFO_USER_MANUAL("info_user_manual"),
    IQ_BUDS_OTA_BENEFITS("iq_buds_ota_benefits"),
    IQ_BUDS_OTA_CHARGE_CASE("iq_buds_ota_charge_case"),
    IQ_BUDS_OTA_ERROR("iq_buds_ota_error"),
    IQ_BUDS_OTA_PROGRESS("iq_buds_ota_progress"),
    IQ_BUDS_OTA_SUCCESS("iq_buds_ota_success"),
    IQ_STREAM_INVALID_INPUT("iq_stream_invalid_input"),
    IQ_STREAM_UPDATE_AVAILABLE("iq_stream_update_available"),
    MY_BUDS("my_buds"),
    MY_BUDS_LEARN("my_buds_learn"),
    PERSONAL_PROFILE("personal_profile"),
    PERSONAL_PROFILE_WORLD_OFF("personal_profile_world_off"),
    POPUP_APP_TOO_OLD("popup_app_too_old"),
    POPUP_FIRMWARE_UPDATE("popup_firmware_update"),
    /**
     * The doubled popup_popup prefix is part of the value string, so it is exactly what analytics
     * records for these two constants.
     */
    POPUP_POPUP_NEW_BUDS_DETECTED("popup_popup_new_buds_detected"),
    POPUP_POPUP_UPDATE_POLICIES("popup_popup_update_policies"),
    TAP_TOUCH("tap_touch"),
    WORLD_EQ("world_eq"),
    WORLD_FOCUS("world_focus"),
    WORLD_FOCUS_FIRMWARE_UPDATE("world_focus_firmware_update"),
    WORLD_SINC("world_sinc"),
    WORLD_VOLUME("world_volume");

    /**
     * Set once per constant when the enum class initialises and never reassigned, so all three
     * accessors return the same string for the life of the process.
     */
    private final String value;

    /**
     * Enum constructors run once per constant and cannot be called from outside, so value strings
     * exist only for the constants listed above.
     */
    AnalyticsScreen(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }

    /**
     * Gives the same result as getValue. A screen that receives this name in its tracking argument
     * and reports it therefore records exactly the value string.
     */
    public final String getTrackingName() {
        return this.value;
    }

    /**
     * Returns the same string under a name without the get prefix, so either form can be called.
     */
    public final String trackingName() {
        return this.value;
    }
}
