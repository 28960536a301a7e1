/*
 * Reads and writes the app's persisted settings through static methods over one private
 * SharedPreferences file. Flags, strings and a counter are stored as primitives, two serial lists
 * as comma-joined strings, and records and a map as JSON via Gson, with custom Date adapters for
 * the firmware update records. Every getter falls back to a default. When the stored value has the
 * wrong type, or for the firmware records cannot be parsed, the getter removes that key so the
 * next read starts from the default. Setters write with apply(), so later reads see the change at
 * once while the disk write happens in the background.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import logging.Logger;
import app.model.FirmwareVersionRecord;
import app.model.RegistrationInfo;
import app.model.User2;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

/**
 * Class that presents app preferences.
 */

public class PreferenceStore {
    /**
     * Log tag used only by the debug messages about the last connected device.
     */
    private static final String TAG = "p";
    /**
     * Name of the single preferences file that holds every key below. Renaming it would leave
     * existing values behind in the old file.
     */
    private static final String SHARED_PREFERENCES_KEY = "shared_preferences_key";
    /**
     * The key strings are the names stored on disk. Changing one orphans any value already saved
     * under the old name.
     */
    private static final String LAST_CONNECTED_DEVICE = "last_connected_device";
    private static final String UPDATE_NOTIFICATION_DETAILS_KEY = "update_notification_details_key";
    private static final String OTA_UPDATE_NOTIFICATION_DETAILS = "ota_update_notification_details";
    private static final String EAR_ID_HAS_NOTIFIED = "ear_id_has_notified";
    private static final String IQ_STREAM_MARKETING = "iq_stream_marketing";
    /**
     * Holds a comma-joined list of serials; the matching setter describes the format.
     */
    private static final String IQ_STREAM_SAVED_SET = "iq_stream_saved_set";
    private static final String IQ_STREAM_UPGRADE_LATER_SET = "iq_stream_upgrade_later_set";
    private static final String IQ_STREAM_NOT_NOW = "iq_stream_not_now";

    private static final String IS_IQ_STREAM_MARKETING_VIDEO_VIEWED = "is_iq_stream_marketing_video_viewed";

    private static final String USER_PREFERENCES_KEY = "user_preferences_key";

    private static final String LEGAL_ACCEPTANCE_DATE_STRING = "legal_acceptance_date_string";
    private static final String LAST_EAR_ID_DATE_STRING = "last_ear_id_date_string";

    private static final String ALREADY_REGISTERED_PREFERENCE_KEY = "already_registered_preference_key";
    private static final String REGISTRATION_DATA = "registration_data";
    private static final String WORLD_IS_OFF_DIALOG_SHOWN = "world_is_off_dialog_shown";

    private static final String SHOW_PERSONAL_OVERVIEW = "show_personal_overview";
    /**
     * Int key. The getter reports -1 while it is unset.
     */
    private static final String STATISTICS_SESSION_COUNT = "statistics_session_count";
    private static final String STATISTICS_LEFT_SERIAL = "statistics_left_serial";

    /**
     * Returns false when the key is unset. If a non-boolean value is stored under the key,
     * getBoolean throws ClassCastException; the entry is then removed and this call still returns
     * false.
     */
    public static boolean getAlreadyRegistered(Context context) {
        boolean returnValue = false;
        try {
            returnValue = context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE).getBoolean(ALREADY_REGISTERED_PREFERENCE_KEY, false);

        } catch (ClassCastException e) {
            // Removing the wrong-typed entry means the next read gets the default without throwing
            // again.
            if (context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE).contains(ALREADY_REGISTERED_PREFERENCE_KEY)) {
                SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE).edit();
                editor.remove(ALREADY_REGISTERED_PREFERENCE_KEY).apply();
            }
        }
        return returnValue;

    }

    /**
     * Same pattern with a boxed Boolean. The result is never null, because both paths leave a
     * non-null value in returnValue.
     */
    public static Boolean getEarIdHasNotified(Context context) {
        Boolean returnValue = false;
        try {
            returnValue = context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE).getBoolean(EAR_ID_HAS_NOTIFIED, false);
        } catch (ClassCastException e) {
            if (context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE).contains(EAR_ID_HAS_NOTIFIED)) {
                SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE).edit();
                editor.remove(EAR_ID_HAS_NOTIFIED).apply();
            }
        }

        return returnValue;
    }

    /**
     * Not-now flag: false when unset or after a wrong-typed value has been dropped.
     */
    public static Boolean getDalmeTecNotNow(Context context) {
        Boolean returnValue = false;
        try {
            returnValue = context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE).getBoolean(IQ_STREAM_NOT_NOW, false);
        } catch (ClassCastException e) {
            if (context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE).contains(IQ_STREAM_NOT_NOW)) {
                SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE).edit();
                editor.remove(IQ_STREAM_NOT_NOW).apply();
            }
        }

        return returnValue;
    }

    /**
     * Splits the stored comma-joined string back into a list. Returns null, not an empty list,
     * when the key is unset or holds an empty string, so callers must check for null. Example: the
     * stored text "A1,B2," gives [A1, B2], because split drops trailing empty strings.
     */
    public static ArrayList<String> getDalmeTecSavedSet(Context context) {
        ArrayList<String> returnValue = null;
        try {
            String savedSet = context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE).getString(IQ_STREAM_SAVED_SET, null);
            if (!TextUtils.isEmpty(savedSet)) {
                String[] csvCollection = savedSet.split(",");
                returnValue = new ArrayList<>(Arrays.asList(csvCollection));
            }
        } catch (ClassCastException e) {
            if (context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE).contains(IQ_STREAM_SAVED_SET)) {
                SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE).edit();
                editor.remove(IQ_STREAM_SAVED_SET).apply();
            }
        }

        return returnValue;
    }

    /**
     * Decodes the upgrade-later list in the same way as the saved set. It is null when unset or
     * empty.
     */
    public static ArrayList<String> getDalmeTecUpgradeLaterSet(Context context) {
        ArrayList<String> returnValue = null;
        try {
            String upgradeLaterSet = context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE).getString(IQ_STREAM_UPGRADE_LATER_SET, null);
            if (!TextUtils.isEmpty(upgradeLaterSet)) {
                String[] csvCollection = upgradeLaterSet.split(",");
                returnValue = new ArrayList<>(Arrays.asList(csvCollection));
            }
        } catch (ClassCastException e) {
            if (context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE).contains(IQ_STREAM_UPGRADE_LATER_SET)) {
                SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE).edit();
                editor.remove(IQ_STREAM_UPGRADE_LATER_SET).apply();
            }
        }

        return returnValue;
    }

    /**
     * Defaults to false until the setter has stored true.
     */
    public static boolean getIsDalmeTecMarketingVideoViewed(Context context) {
        boolean returnValue = false;
        try {
            returnValue = context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE)
                    .getBoolean(IS_IQ_STREAM_MARKETING_VIDEO_VIEWED, false);
        } catch (ClassCastException e) {

            if (context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE)
                    .contains(IS_IQ_STREAM_MARKETING_VIDEO_VIEWED)) {
                SharedPreferences.Editor editor =
                        context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE)
                                .edit();
                editor.remove(IS_IQ_STREAM_MARKETING_VIDEO_VIEWED).apply();
            }
        }

        return returnValue;
    }

    /**
     * Returns the empty string, not null, when no device has been saved, and also after a
     * wrong-typed value has been cleared.
     */
    public static String getLastConnectedDevice(Context context) {
        String returnValue = "";
        try {
            returnValue = context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE)
                    .getString(LAST_CONNECTED_DEVICE, "");
            Logger.debug(TAG, "Read from preferences last connected: " + returnValue);
        } catch (ClassCastException e) {

            if (context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE)
                    .contains(LAST_CONNECTED_DEVICE)) {
                SharedPreferences.Editor editor =
                        context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE)
                                .edit();
                editor.remove(LAST_CONNECTED_DEVICE).apply();
                Logger.debug(TAG, "Cleared from preferences last connected device");
            }
        }

        return returnValue;
    }

    /**
     * Null when unset. The date string is returned exactly as stored and is not parsed here.
     */
    public static String getLastEarIdDateString(Context context) {
        String returnValue = null;
        try {
            returnValue = context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE)
                    .getString(LAST_EAR_ID_DATE_STRING, null);
        } catch (ClassCastException e) {

            if (context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE)
                    .contains(LAST_EAR_ID_DATE_STRING)) {
                SharedPreferences.Editor editor =
                        context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE)
                                .edit();
                editor.remove(LAST_EAR_ID_DATE_STRING).apply();
            }
        }

        return returnValue;

    }

    /**
     * Null when unset. The string is returned as stored.
     */
    public static String getLegalAcceptanceDateString(Context context) {
        String returnValue = null;
        try {
            returnValue = context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE)
                    .getString(LEGAL_ACCEPTANCE_DATE_STRING, null);
        } catch (ClassCastException e) {

            if (context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE)
                    .contains(LEGAL_ACCEPTANCE_DATE_STRING)) {
                SharedPreferences.Editor editor =
                        context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE)
                                .edit();
                editor.remove(LEGAL_ACCEPTANCE_DATE_STRING).apply();
            }
        }

        return returnValue;

    }

    /**
     * Decodes the OTA notification record from JSON, using the Date deserializer. An unset key
     * gives a null savedJson, which Gson turns into a null result. Malformed JSON, a number that
     * fails to parse and a non-string value all remove the key and return null, so a corrupt
     * record is dropped instead of failing on every read.
     */
    public static FirmwareVersionRecord getOtaUpdateNotificationDetails(Context context) {
        try {
            final String savedJson = context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE)
                    .getString(OTA_UPDATE_NOTIFICATION_DETAILS, null);

            // The TypeToken yields the plain class type, so this is equivalent to passing
            // FirmwareVersionRecord.class.
            Type type = new TypeToken<FirmwareVersionRecord>() {
            }.getType();
            // This deserializer has to read the format that DateSerializer writes in the matching
            // setter. Changing only one side can leave saved records unreadable.
            final Gson converter = new GsonBuilder()
                    .registerTypeAdapter(Date.class, new DateDeserializer())
                    .create();

            return converter.fromJson(savedJson, type);

        } catch (ClassCastException | NumberFormatException | JsonSyntaxException e) {

            if (context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE)
                    .contains(OTA_UPDATE_NOTIFICATION_DETAILS)) {
                SharedPreferences.Editor editor =
                        context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE)
                                .edit();
                editor.remove(OTA_UPDATE_NOTIFICATION_DETAILS).apply();
            }
        }

        return null;
    }

    /**
     * Decodes the registration map from JSON. Only a wrong-typed key is handled here; a
     * JsonSyntaxException from malformed text is not caught and reaches the caller.
     */
    public static HashMap<String, RegistrationInfo> getRegistrationData(Context context) {
        try {
            final String savedJson = context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE)
                    .getString(REGISTRATION_DATA, null);

            Type type = new TypeToken<HashMap<String, RegistrationInfo>>() {
            }.getType();
            final Gson converter = new Gson();
            HashMap<String, RegistrationInfo> registrationInfoHashMap = converter.fromJson(savedJson, type);
            // An unset key gives null from Gson, which is replaced with an empty map so callers
            // never receive null.
            return (registrationInfoHashMap == null) ? new HashMap<>() : registrationInfoHashMap;

        } catch (ClassCastException e) {

            if (context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE)
                    .contains(REGISTRATION_DATA)) {
                SharedPreferences.Editor editor =
                        context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE)
                                .edit();
                editor.remove(REGISTRATION_DATA).apply();
            }
        }

        return new HashMap<>();
    }

    /**
     * Defaults to true when the key was never written, but returns false on the call that finds
     * and drops a wrong-typed value. Later reads then see true again, because the key is gone.
     */
    public static boolean getDalmeTecMarketing(Context context) {
        try {
            return context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE)
                    .getBoolean(IQ_STREAM_MARKETING, true);

        } catch (ClassCastException e) {

            if (context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE)
                    .contains(IQ_STREAM_MARKETING)) {
                SharedPreferences.Editor editor =
                        context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE)
                                .edit();
                editor.remove(IQ_STREAM_MARKETING).apply();
            }
        }

        return false;
    }

    /**
     * As with getDalmeTecMarketing: true when unset, false once a key of the wrong type has been
     * dropped.
     */
    public static boolean getShowPersonalOverview(Context context) {
        try {
            return context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE)
                    .getBoolean(SHOW_PERSONAL_OVERVIEW, true);

        } catch (ClassCastException e) {

            if (context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE)
                    .contains(SHOW_PERSONAL_OVERVIEW)) {
                SharedPreferences.Editor editor =
                        context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE)
                                .edit();
                editor.remove(SHOW_PERSONAL_OVERVIEW).apply();
            }
        }

        return false;
    }

    /**
     * Null when unset.
     */
    public static String getStatisticsLeftSerial(Context context) {
        String returnValue = null;
        try {
            returnValue = context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE)
                    .getString(STATISTICS_LEFT_SERIAL, null);
        } catch (ClassCastException e) {

            if (context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE)
                    .contains(STATISTICS_LEFT_SERIAL)) {
                SharedPreferences.Editor editor =
                        context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE)
                                .edit();
                editor.remove(STATISTICS_LEFT_SERIAL).apply();
            }
        }

        return returnValue;

    }

    /**
     * -1 means nothing has been stored, which keeps it distinct from a saved count of 0. A
     * wrong-typed value is dropped and -1 returned.
     */
    public static int getStatisticsSessionCount(Context context) {
        int returnValue = -1;
        try {
            returnValue = context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE)
                    .getInt(STATISTICS_SESSION_COUNT, -1);
        } catch (ClassCastException e) {

            if (context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE)
                    .contains(STATISTICS_SESSION_COUNT)) {
                SharedPreferences.Editor editor =
                        context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE)
                                .edit();
                editor.remove(STATISTICS_SESSION_COUNT).apply();
            }
        }

        return returnValue;

    }

    /**
     * Same decoding and failure handling as the OTA record reader, applied to the separate
     * update-notification key.
     */
    public static FirmwareVersionRecord getUpdateNotificationDetails(Context context) {
        try {
            final String savedJson = context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE)
                    .getString(UPDATE_NOTIFICATION_DETAILS_KEY, null);

            Type type = new TypeToken<FirmwareVersionRecord>() {
            }.getType();
            final Gson converter = new GsonBuilder()
                    .registerTypeAdapter(Date.class, new DateDeserializer())
                    .create();

            return converter.fromJson(savedJson, type);

        } catch (ClassCastException | NumberFormatException | JsonSyntaxException e) {

            if (context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE)
                    .contains(UPDATE_NOTIFICATION_DETAILS_KEY)) {
                SharedPreferences.Editor editor =
                        context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE)
                                .edit();
                editor.remove(UPDATE_NOTIFICATION_DETAILS_KEY).apply();
            }
        }

        return null;
    }

    /**
     * Uses plain Gson without the Date adapters. Returns null when the key is unset. Only
     * ClassCastException is caught, so a JsonSyntaxException from malformed JSON propagates.
     */
    public static User2 getUserPreferences(Context context) {
        try {
            final String savedJson = context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE)
                    .getString(USER_PREFERENCES_KEY, null);

            Type type = new TypeToken<User2>() {
            }.getType();
            final Gson converter = new Gson();
            return converter.fromJson(savedJson, type);

        } catch (ClassCastException e) {

            if (context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE)
                    .contains(USER_PREFERENCES_KEY)) {
                SharedPreferences.Editor editor =
                        context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE)
                                .edit();
                editor.remove(USER_PREFERENCES_KEY).apply();
            }
        }

        return null;
    }

    /**
     * Defaults to false until the dialog has been recorded as shown.
     */
    public static boolean getWorldIsOffDialogShown(Context context) {
        boolean returnValue = false;
        try {
            returnValue = context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE)
                    .getBoolean(WORLD_IS_OFF_DIALOG_SHOWN, false);

        } catch (ClassCastException e) {

            if (context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE)
                    .contains(WORLD_IS_OFF_DIALOG_SHOWN)) {
                SharedPreferences.Editor editor =
                        context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE)
                                .edit();
                editor.remove(WORLD_IS_OFF_DIALOG_SHOWN).apply();
            }
        }

        return returnValue;
    }

    /**
     * putBoolean unboxes the parameter, so passing null throws NullPointerException.
     */
    public static void setEarIdHasNotified(Context context, Boolean isHasNotified) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE).edit();
        editor.putBoolean(EAR_ID_HAS_NOTIFIED, isHasNotified).apply();
    }

    /**
     * Boxed parameter as in the ear-id setter; a null value throws when it is unboxed.
     */
    public static void setDalmeTecNotNow(Context context, Boolean isNotNow) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE).edit();
        editor.putBoolean(IQ_STREAM_NOT_NOW, isNotNow).apply();
    }

    /**
     * Writes a comma after each serial, so [A1, B2] is stored as "A1,B2," and an empty list as "",
     * which the getter reads back as null. A serial that contains a comma would come back split in
     * two.
     */
    public static void setDalmeTecSavedSet(Context context, ArrayList<String> serialSets) {
        StringBuilder stringBuilder = new StringBuilder();

        for (String serials : serialSets) {
            stringBuilder.append(serials);
            stringBuilder.append(",");
        }

        SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE).edit();
        editor.putString(IQ_STREAM_SAVED_SET, stringBuilder.toString()).apply();
    }

    /**
     * Same comma-joined format as the saved set, under the upgrade-later key.
     */
    public static void setDalmeTecUpgradeLaterSet(Context context, ArrayList<String> serialSets) {
        StringBuilder stringBuilder = new StringBuilder();

        for (String serials : serialSets) {
            stringBuilder.append(serials);
            stringBuilder.append(",");
        }

        SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE).edit();
        editor.putString(IQ_STREAM_UPGRADE_LATER_SET, stringBuilder.toString()).apply();
    }

    public static void setIsDalmeTecMarketingVideoViewed(Context context, boolean isViewed) {
        SharedPreferences.Editor editor =
                context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE)
                        .edit();
        editor.putBoolean(IS_IQ_STREAM_MARKETING_VIDEO_VIEWED, isViewed).apply();
    }

    public static void setLastConnectedDevice(Context context, String name) {
        Logger.debug(TAG, "Save to preferences last connected device: " + name);
        SharedPreferences.Editor editor =
                context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE).edit();
        // Passing null for the value removes the key, so the getter then reports the empty string.
        editor.putString(LAST_CONNECTED_DEVICE, name).apply();
    }

    public static void setLastEarIdDateString(Context context, String dateString) {
        SharedPreferences.Editor editor =
                context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE).edit();
        editor.putString(LAST_EAR_ID_DATE_STRING, dateString).apply();

    }

    /**
     * Serializes with DateSerializer so Date fields use the format the OTA getter's deserializer
     * expects. A null record becomes the JSON text null, which reads back as a null record.
     */
    public static void setOtaUpdateNotificationDetails(Context context, FirmwareVersionRecord record) {
        final String recordJson = new GsonBuilder()
                .registerTypeAdapter(Date.class, new DateSerializer())
                .create().toJson(record);

        SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE).edit();
        editor.putString(OTA_UPDATE_NOTIFICATION_DETAILS, recordJson).apply();
    }

    public static void setRegistrationData(Context context, HashMap<String, RegistrationInfo> data) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE).edit();
        // Overwrites the whole map. To change one entry, read it with getRegistrationData, modify
        // it, and write the full map back.
        editor.putString(REGISTRATION_DATA, new Gson().toJson(data)).apply();
    }

    public static void setDalmeTecMarketing(Context context, boolean isDalmeTecMarketingVisible) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE).edit();
        editor.putBoolean(IQ_STREAM_MARKETING, isDalmeTecMarketingVisible).apply();
    }

    public static void setShowPersonalOverview(Context context, boolean showPersonalOverview) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE).edit();
        editor.putBoolean(SHOW_PERSONAL_OVERVIEW, showPersonalOverview).apply();
    }

    public static void setStatisticsLeftSerial(Context context, String serial) {
        SharedPreferences.Editor editor =
                context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE).edit();
        editor.putString(STATISTICS_LEFT_SERIAL, serial).apply();
    }

    public static void setStatisticsSessionCount(Context context, int count) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE).edit();
        // Stored as an int to match the getter's getInt; a value of another type under this key
        // would send the getter down its removal path.
        editor.putInt(STATISTICS_SESSION_COUNT, count).apply();
    }

    public static void setUpdateNotificationDetails(Context context, FirmwareVersionRecord record) {
        // Uses the same Date serializer as the OTA setter, so the update getter's deserializer can
        // read it back.
        final String recordJson = new GsonBuilder()
                .registerTypeAdapter(Date.class, new DateSerializer())
                .create().toJson(record);

        SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE).edit();
        editor.putString(UPDATE_NOTIFICATION_DETAILS_KEY, recordJson).apply();
    }

    /**
     * The user comes first and the context second, unlike every other setter here.
     */
    public static void setUserPreferences(User2 user, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE).edit();
        // Plain Gson, matching the plain Gson used by getUserPreferences.
        editor.putString(USER_PREFERENCES_KEY, new Gson().toJson(user)).apply();
    }

    public static void setWorldIsOffDialogShown(Context context, boolean isShown) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE).edit();
        editor.putBoolean(WORLD_IS_OFF_DIALOG_SHOWN, isShown).apply();
    }
}
