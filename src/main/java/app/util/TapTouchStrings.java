/*
 * Turns a tap/touch configuration map into user-visible labels for one bud side and touch action.
 * getFunctionLabel picks a mapping with findMapping, which checks the call states IDLE, ANY and
 * AUDIO_PLAYING in that order and skips entries set to NONE. It then passes the chosen function to
 * describeFunction, which maps it to a string resource. When no state has a usable entry, a fresh
 * NONE mapping is built, so a label is always produced and the map is left unmodified.
 */
package app.util;

import com.mimero.iqbudsapp.R;
import com.mimero.iqbudsapp.application.IQBudsApplication;
import com.mimero.iqbudsapp.communication.payload.BudSide;
import com.mimero.iqbudsapp.communication.payload.CallState;
import com.mimero.iqbudsapp.communication.payload.ControlFunction;
import com.mimero.iqbudsapp.communication.payload.TapTouchItemPayload;
import com.mimero.iqbudsapp.communication.payload.TapTouchKey;
import com.mimero.iqbudsapp.communication.payload.TouchAction;

import app.analytics.SettingValue;

import java.util.HashMap;

public class TapTouchStrings {

    /**
     * Returns a user visible string that describes the tap/touch function
     *
     * @param functionId tap/touch function
     * @return user visible string to describe the tap/touch function
     */
    static String describeFunction(ControlFunction functionId) {
        // Switching on a null function throws NullPointerException. Functions without a case here
        // fall to the default branch.
        switch (functionId) {
            case ANSWER_CALL:
                return getResourceString(R.string.tap_touch_function_answer_call);
            case BLUETOOTH_PAIRING:
                return getResourceString(R.string.tap_touch_function_bluetooth_pairing);
            case NONE:
                return getResourceString(R.string.tap_touch_function_none);
            case PLAY_PAUSE:
                return getResourceString(R.string.tap_touch_function_play_pause);
            case FOCUS:
                return getResourceString(R.string.tap_touch_function_focus);
            case NEXT_TRACK:
                return getResourceString(R.string.tap_touch_function_next_track);
            case PREVIOUS_TRACK:
                return getResourceString(R.string.tap_touch_function_previous_track);
            case ACTIVATE_CONFIGURABLE_ASSISTANT:
                return getResourceString(R.string.tap_touch_function_configurable_assistant);
            case ACTIVATE_BUILT_IN_ASSISTANT:
                return getResourceString(R.string.tap_touch_function_built_in_assistant);
            case VOLUME_DOWN:
                return getResourceString(R.string.tap_touch_function_volume_down);
            case VOLUME_UP:
                return getResourceString(R.string.tap_touch_function_volume_up);
            case REJECT_CALL:
                return getResourceString(R.string.tap_touch_function_reject_call);
            case WORLD_ON_OFF:
                return getResourceString(R.string.tap_touch_function_world_on_off);
            case HANG_UP_CALL:
                return getResourceString(R.string.tap_touch_function_hang_up_call);
            case CHANGE_LOCATION:
                return getResourceString(R.string.tap_touch_function_change_location);
            case WORLD_ON_AND_PAUSE_MUSIC:
                return getResourceString(R.string.tap_touch_function_world_on_and_pause_music);
            default:
                // Functions with no case above get the analytics missing-function value instead of
                // a resource string.
                return SettingValue.TAP_TOUCH_FUNCTION_MISSING.getValue();
        }
    }

    /**
     * Example: if the map holds (side, action, IDLE) set to NONE and (side, action, ANY) set to
     * PLAY_PAUSE, step 1 skips the NONE entry and step 2 returns the ANY entry. A fresh key is
     * built for each state, so a lookup matches only when TapTouchKey treats keys with equal side,
     * action and state as equal.
     */
    static TapTouchItemPayload findMapping(HashMap<TapTouchKey, TapTouchItemPayload> tapTouchMap, BudSide side,
                                           TouchAction action) {
        // 1. try to find mapping for IDLE state
        TapTouchKey key = new TapTouchKey(side, action, CallState.IDLE);
        // An entry is used only if it is present and its function is not NONE. An entry explicitly
        // set to NONE counts as missing, so the search moves on to the next state.
        if (tapTouchMap.containsKey(key) && tapTouchMap.get(key).getFunction() != ControlFunction.NONE)
            return tapTouchMap.get(key);

        // 2. try to find mapping for ANY state
        key = new TapTouchKey(side, action, CallState.ANY);
        if (tapTouchMap.containsKey(key) && tapTouchMap.get(key).getFunction() != ControlFunction.NONE)
            return tapTouchMap.get(key);

        // 3. try to find mapping for AUDIO_PLAYING state
        key = new TapTouchKey(side, action, CallState.AUDIO_PLAYING);
        if (tapTouchMap.containsKey(key) && tapTouchMap.get(key).getFunction() != ControlFunction.NONE)
            return tapTouchMap.get(key);

        // 4. just return NONE mapping :(
        TapTouchItemPayload mapping = new TapTouchItemPayload(new byte[]{});
        mapping.setSide(side);
        mapping.setType(action);
        mapping.setFunction(ControlFunction.NONE);
        return mapping;
    }

    public static String getFunctionLabel(HashMap<TapTouchKey, TapTouchItemPayload> tapTouchMap,
                                          BudSide side, TouchAction action) {
        TapTouchItemPayload mapping = findMapping(tapTouchMap, side, action);
        // findMapping never returns null, so an unmapped side and action yields the NONE label.
        return describeFunction(mapping.getFunction());
    }

    private static String getResourceString(int id) {
        // Resolves strings through the application instance, so callers do not need to pass a
        // Context.
        return StringResources.getString(IQBudsApplication.getInstance(), id);
    }
}
