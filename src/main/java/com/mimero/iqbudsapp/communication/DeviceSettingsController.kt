/*
 * Keeps the earbuds' settings in step between the device and the screen. It links the LiveData in
 * BudsState, the payloads cached on MimeroConfiguration and the commands sent through
 * CommandSender. A setter edits the cached payload in place, mirrors the value into the matching
 * LiveData, then sends the whole payload back to the device. Changes coming from the device arrive
 * through configurationListener and go straight into settings. updateSettings seeds every LiveData
 * from the configuration and only then attaches that listener. Tap-touch bindings are read in
 * paged requests and written in batches, and each batch also updates the cached key-to-item map.
 */
package com.mimero.iqbudsapp.communication

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.mimero.iqbudsapp.R
import com.mimero.iqbudsapp.communication.payload.BudSide
import com.mimero.iqbudsapp.communication.payload.CallState
import com.mimero.iqbudsapp.communication.payload.ControlFunction
import com.mimero.iqbudsapp.communication.payload.IntegerPayload
import com.mimero.iqbudsapp.communication.payload.LiveBasicPayload
import com.mimero.iqbudsapp.communication.payload.LiveEQPayload
import com.mimero.iqbudsapp.communication.payload.MultipleTapTouchItemsPayload
import com.mimero.iqbudsapp.communication.payload.TapTouchItemPayload
import com.mimero.iqbudsapp.communication.payload.TapTouchKey
import com.mimero.iqbudsapp.communication.payload.ToggleWithTimeoutPayload
import com.mimero.iqbudsapp.communication.payload.TouchAction
import com.mimero.iqbudsapp.model.settings.BudsState
import com.mimero.iqbudsapp.model.settings.BudsType
import kotlin.math.roundToInt
import logging.Logger

/**
 * Callers get plain values and LiveData from here. Each write goes first to configuration's cached
 * payloads and then to the device, so both sides hold the same data.
 */
@Suppress("TooManyFunctions")
class DeviceSettingsController(
    val context: Context,
    val configuration: MimeroConfiguration,
    private val settings: BudsState,
    private val commandHandler: CommandSender,
) {

    /**
     * Conversion between UI volume steps and the raw volume the buds use. The scale is piecewise:
     * up to step 10 each step is 6.4 raw units starting at 42, so step 10 gives 42 + 64 = 106;
     * above step 10 each step adds 2.1 raw units on top of 106.
     */
    companion object {
        private const val LEFT_STEP = 6.4f
        private const val NO_OF_STEPS_PER_SIDE = 10f
        private const val RAW_MIN_VALUE = 42f
        private const val RIGHT_STEP = 2.1f
        private val PRESETS_ARRAY_ID = R.array.live_eq_presets

        /**
         * Maps a UI step to a raw value, for example 5 gives 5 * 6.4 + 42 = 74, and 20 gives (20 -
         * 10) * 2.1 + 106 = 127. Negative input is not clamped and is carried through the lower
         * segment.
         */
        @JvmStatic
        fun calculateWorldVolumeForBuds(volume: Int): Int {
            return if (volume > NO_OF_STEPS_PER_SIDE) {
                ((volume - NO_OF_STEPS_PER_SIDE) * RIGHT_STEP + 106f).roundToInt()
            } else {
                (volume * LEFT_STEP + RAW_MIN_VALUE).roundToInt()
            }
        }

        /**
         * Inverse of calculateWorldVolumeForBuds: 127 gives (127 - 42 - 64) / 2.1 + 10 = 20, and
         * 74 gives 32 / 6.4 = 5. Raw values below 42 collapse to step 0.
         */
        @JvmStatic
        fun calculateWorldVolumeForUI(volume: Int): Int {
            return if (volume > 106) {
                ((volume - RAW_MIN_VALUE - 64f) / RIGHT_STEP + NO_OF_STEPS_PER_SIDE).roundToInt()
            } else {
                if (volume < RAW_MIN_VALUE) {
                    0
                } else {
                    ((volume - RAW_MIN_VALUE) / LEFT_STEP).roundToInt()
                }
            }
        }

        /**
         * The preset resource is a typed array of references, and each entry is resolved to its
         * own int array. The result holds one level array per preset, indexed the same way as
         * worldEQIndex.
         */
        private fun loadEqPresets(context: Context): Array<IntArray> {
            val presetsArray = context.resources.obtainTypedArray(PRESETS_ARRAY_ID)
            // Recycling in finally releases the TypedArray even if resolving an entry throws.
            try {
                return Array(presetsArray.length()) { i -> context.resources.getIntArray(presetsArray.getResourceId(i, 0)) }
            } finally {
                presetsArray.recycle()
            }
        }
    }

    /**
     * Loaded once when the controller is built, so a Context with resources is needed at
     * construction time.
     */
    private val eqPresets = loadEqPresets(context)
    /**
     * Receives device-side changes and writes them into settings. The write paths below detach it
     * briefly, so the controller's own edits are not handled here.
     */
    private val configurationListener = object : MimeroConfiguration.ConfigurationListener {
        override fun onBatteryLevelChanged(batteryLevel: Int) {
            settings.batteryLevel.value = batteryLevel
        }

        override fun onCurrentLocationChanged(currentLocation: Int) {
            Logger.log("Current Location Changed")
            settings.locationSettings.updateLocations(locationIndex = currentLocation)
        }

        override fun onFirmwareVersionChanged(leftSTMversion: String) {
            settings.leftFirmwareVersion.value = leftSTMversion
        }

        override fun onLiveBasicChanged(payload: LiveBasicPayload) {
            Logger.log("Live Basic Updated")
            settings.locationSettings.updateLocations(basicPayload = payload)
        }

        override fun onLiveEQChanged(payload: LiveEQPayload) {
            Logger.log("Live EQ Updated")
            settings.locationSettings.updateLocations(eqPayload = payload, eqPresets = eqPresets)
        }

        // Rebuilds the tap-touch settings from configuration's map, which the notifier is expected
        // to have updated already.
        override fun onTapTouchUpdated() {
            updateTapTouch()
        }
    }

    /**
     * Maps the preset levels onto the Live EQ payload
     */
    private fun populateEQPayload(globalEq: IntArray, payload: LiveEQPayload) {
        // globalEq must hold at least 11 levels, one per band, in ascending frequency order; a
        // shorter array throws ArrayIndexOutOfBoundsException.
        payload.freq_125_Hz = globalEq[0]
        payload.freq_250_Hz = globalEq[1]
        payload.freq_500_Hz = globalEq[2]
        payload.freq_750_Hz = globalEq[3]
        payload.freq_1_KHz = globalEq[4]
        payload.freq_1_5_KHz = globalEq[5]
        payload.freq_2_KHz = globalEq[6]
        payload.freq_3_KHz = globalEq[7]
        payload.freq_4_KHz = globalEq[8]
        payload.freq_6_KHz = globalEq[9]
        payload.freq_8_KHz = globalEq[10]
    }

    /**
     * @return TapTouchItemPayload - return full payload that can be used for setting single TapTouch configuration item
     */
    private fun prepareTapTouchConfigurationPayload(side: BudSide, type: TouchAction, function: ControlFunction, context: CallState): TapTouchItemPayload {
        // A fresh 2-byte buffer for each item; the property setters below fill it in.
        val payload = TapTouchItemPayload(ByteArray(2))

        payload.side = side
        payload.type = type
        payload.context = context
        payload.function = function

        return payload
    }

    private fun prepareTapTouchConfigurationPayloadsList(side: BudSide, type: TouchAction, function: ControlFunction, contexts: Array<CallState>): ArrayList<TapTouchItemPayload> {
        Logger.log("Preparing payloads for TapTouch at: ${side}, ${type}, ${function}, Contexts ${contexts.contentToString()}")
        val tapTouchItemPayloads = ArrayList<TapTouchItemPayload>()
        // With no contexts the result is an empty list, and the caller then has nothing to send.
        if (contexts.isNotEmpty()) {
            contexts.forEach { context ->
                tapTouchItemPayloads.add(
                    prepareTapTouchConfigurationPayload(side, type, function, context)
                )
            }
        } else {
            Logger.log("Couldn't prepare payloads for TapTouch at: ${side}, ${type}, ${function}, Contexts list is empty")
        }
        return tapTouchItemPayloads
    }

    private fun reloadLocation() {
        // Runs two steps in order. The EQ request is only made after a valid LiveBasicPayload
        // arrives, and worldReset fires only once both payloads are cached. A response of the
        // wrong type stops the chain silently.
        commandHandler.sendCommand(MimeroCommand.GET_LIVE_BASIC) { itemData ->
            (itemData as? LiveBasicPayload)?.also { liveBasicPayload ->
                configuration.liveBasicPayload = liveBasicPayload
                commandHandler.sendCommand(MimeroCommand.GET_LIVE_EQ) { itemData ->
                    (itemData as? LiveEQPayload)?.also { liveEqPayload ->
                        configuration.liveEQPayload = liveEqPayload
                        worldReset.value = true
                    }
                }
            }
        }
    }

    private fun sendMultipleTapTouchConfigurationPayload(
        payload: MultipleTapTouchItemsPayload,
        tapTouchKeys: ArrayList<TapTouchKey>,
        newTapTouchPayloads: ArrayList<TapTouchItemPayload>
    ) {
        Logger.log("Preparing to send: $payload")
        // Keys and payloads are matched by position. If the two lists differ in length, nothing is
        // cached and nothing is sent.
        if (newTapTouchPayloads.size == tapTouchKeys.size) {
            configuration.tapTouchItemPayloadHashMap.also { tapTouchConfig ->
                tapTouchKeys.forEachIndexed { i, tapTouchKey ->
                    if (tapTouchConfig.containsKey(tapTouchKey)) {
                        // For a key already in the map, only its function is replaced and the
                        // stored item keeps its other fields. Unknown keys take the new item as
                        // is.
                        tapTouchConfig[tapTouchKey]?.function = newTapTouchPayloads[i].function
                    } else {
                        tapTouchConfig[tapTouchKey] = newTapTouchPayloads[i]
                    }
                }
                // Settings are refreshed from the updated map before the command goes out, so the
                // UI shows the new binding without waiting for the device.
                updateTapTouch()
            }

            commandHandler.sendCommand(MimeroCommand.SET_TAP_TOUCH_CONFIGURATION_ITEMS, payload)
        }
    }

    private fun sendPresetLevels(levels: IntArray?) {
        if (levels != null) {
            // Nothing is sent while no Live EQ payload has been received yet. The cached payload
            // is changed in place and then sent whole, so its other fields stay as the device last
            // reported them.
            configuration.liveEQPayload?.also { liveEQPayload ->
                populateEQPayload(levels, liveEQPayload)
                configuration.liveEQPayload = liveEQPayload
                commandHandler.sendCommand(MimeroCommand.SET_LIVE_EQ, liveEQPayload)
            }
        }
    }

    private fun sendTapTouchConfigurationPayloads(side: BudSide, type: TouchAction, function: ControlFunction, contexts: Array<CallState>) {
        if (contexts.isNotEmpty()) {
            Logger.log("Preparing to send commands for setting TapTouch at: $side $type $function")
            val tapTouchKeys = ArrayList<TapTouchKey>()
            val tapTouchItemPayloads = ArrayList<TapTouchItemPayload>()
            // Builds one key and one item per context, in the same order. For example, IDLE and
            // AUDIO_PLAYING produce two items with the same side, type and function.
            contexts.forEach { context ->
                tapTouchKeys.add(TapTouchKey(side, type, context))
                tapTouchItemPayloads.add(
                    prepareTapTouchConfigurationPayload(side, type, function, context)
                )
            }
            sendMultipleTapTouchConfigurationPayload(
                MultipleTapTouchItemsPayload(tapTouchItemPayloads), tapTouchKeys, tapTouchItemPayloads
            )
        }
    }

    private fun updateCurrentLocation() {
        Logger.log("Updating Locations and Current Location")
        // Skipped entirely until the device has reported a current location. Otherwise every
        // cached payload is pushed into the location settings in a single call.
        configuration.currentLocation?.also { index ->
            settings.locationSettings.updateLocations(
                locationIndex = index.intValue,
                locations = configuration.locationNames,
                favouritePayload = configuration.favouritePayload,
                basicPayload = configuration.liveBasicPayload,
                eqPayload = configuration.liveEQPayload,
                eqPresets = eqPresets
            )
        }
    }

    /**
     * Settings
     */

    val batteryLevel = settings.batteryLevel
    /**
     * These are the same LiveData objects held by settings, not copies, so observers see every
     * update made through settings.
     */
    val deviceType = settings.type
    val protocolVersion = settings.protocolVersion
    /**
     * Set to true by reloadLocation after a location change or reset, once fresh basic and EQ
     * payloads have been cached.
     */
    val worldReset = MutableLiveData<Boolean>()
    val currentLocationName
        get() = settings.locationSettings.currentLocation.name
    val locations
        get() = settings.locationSettings.locations
    /**
     * A null device type makes all of these checks false.
     */
    val isClassic get() = deviceType.value == BudsType.CLASSIC
    val isBoost get() = deviceType.value == BudsType.BOOST
    val isMax get() = deviceType.value == BudsType.MAX
    val isBoostOrMax get() = isBoost || isMax

    val sessionCount: Int
        get() = configuration.sessionCount

    // Worlds
    val worldEnabled
        get() = settings.locationSettings.currentLocation.worldEnabled
    /**
     * The world* getters always read whichever location is current at the time of the call.
     */
    val worldEQEnabled
        get() = settings.locationSettings.currentLocation.eqEnabled
    val worldEQIndex
        get() = settings.locationSettings.currentLocation.eqIndex
    val worldFocusEnabled
        get() = settings.locationSettings.currentLocation.focusEnabled
    val worldSincEnabled
        get() = settings.locationSettings.currentLocation.sincEnabled
    val worldSincLevel
        get() = settings.locationSettings.currentLocation.sincLevel
    val worldVolume
        get() = settings.locationSettings.currentLocation.worldVolume

    val isConnected = settings.isConnected
    val isConnecting = settings.isConnecting

    val leftFirmwareVersion = settings.leftFirmwareVersion
    val leftSerialNumber = settings.leftSerialNumber
    val rightFirmwareVersion = settings.rightFirmwareVersion
    val rightSerialNumber = settings.rightSerialNumber

    /**
     * Mutes the world volume and turns ANC off in the cached basic payload, mirrors both into the
     * current location's LiveData, then sends it.
     */
    fun disableAnc() {
        Logger.log("ANC enabled changed: false")

        // The listener is detached while the payload is rewritten and sent, and it is reattached
        // at the end.
        configuration.mimeroConfigurationListener = null
        val liveBasicPayload = configuration.liveBasicPayload
        liveBasicPayload?.also { payload ->
            payload.isMuteIQvolume = true
        }

        liveBasicPayload?.also { payload ->
            payload.ancEnabled = false
        }
        configuration.liveBasicPayload = liveBasicPayload

        worldEnabled.value = false
        settings.locationSettings.currentLocation.ancEnabled.value = false

        commandHandler.sendCommand(MimeroCommand.SET_LIVE_BASIC, liveBasicPayload)
        configuration.mimeroConfigurationListener = configurationListener
    }

    private fun getTapTouchConfigurationItem(getFirst: Boolean, onComplete: (Boolean, MultipleTapTouchItemsPayload?) -> Unit) {
        // The success flag from sendCommand is ignored here. The outcome depends only on whether
        // the result is a MultipleTapTouchItemsPayload.
        commandHandler.sendCommand(if (getFirst) MimeroCommand.GET_FIRST_TAP_TOUCH_CONFIGURATION_ITEM else MimeroCommand.GET_NEXT_TAP_TOUCH_CONFIGURATION_ITEM) { _, result ->
            val payload = (result as? MultipleTapTouchItemsPayload)
            if (payload != null) {
                onComplete(true, payload)
            } else {
                onComplete(false, null)
            }
        }
    }

    /**
     * Reads the full tap-touch table in pages. It first asks for the item count, then sends one
     * "first" request and enough "next" requests to cover the count. The map and settings are only
     * updated once the number of collected items equals the count.
     */
    fun getTapTouchConfigurationItems(onComplete: (Boolean) -> Unit) {
        // A null protocol version counts as 0. Below version 3 nothing is requested and onComplete
        // is not called.
        if ((protocolVersion.value ?: 0) >= 3) {

            // Get configuration item count
            commandHandler.sendCommand(MimeroCommand.GET_TAP_TOUCH_CONFIGURATION_ITEM_COUNT) { success, result ->
                if (!success) {
                    onComplete(false)
                    return@sendCommand
                }

                // A missing or wrongly typed count becomes 0. In that case no items are requested
                // and onComplete is not called.
                val configurationsCount = (result as? IntegerPayload)?.intValue ?: 0
                if (configurationsCount > 0) {

                    // Prepare list to hold them once we get confirmation
                    val tapTouchItemPayloads: ArrayList<TapTouchItemPayload> = ArrayList()
                    // The map is keyed by side, type and context, so a repeated key replaces the
                    // earlier item. The list keeps every item, and only the list's size is
                    // compared with the count.
                    val tapTouchItems: HashMap<TapTouchKey, TapTouchItemPayload> = HashMap()

                    // Counts the answered "next" requests. It is shared by all of them through the
                    // local function's closure.
                    var currentCount = 0

                    // Number of "next" requests sent. It is set only after the first page arrives.
                    var nextListItemRequestCounter = 0

                    // Each call sends one "next" request. Its callback may complete the read or,
                    // once every request has been answered, report a shortfall.
                    fun getNextTapTouchConfigurationItems() {

                        getTapTouchConfigurationItem(false) { success, result ->
                            currentCount++
                            if (!success) {
                                onComplete(false)
                                return@getTapTouchConfigurationItem
                            }


                            (result as? MultipleTapTouchItemsPayload)?.also { itemList ->
                                itemList.payloads.forEach {
                                    tapTouchItems[TapTouchKey(it.side, it.type, it.context)] = it
                                    tapTouchItemPayloads.add(it)
                                }

                                if (tapTouchItemPayloads.size == configurationsCount) {
                                    // Save config and notify listeners
                                    configuration.tapTouchItemPayloadHashMap = tapTouchItems
                                    updateTapTouch()
                                    onComplete(true)
                                } else if (currentCount == nextListItemRequestCounter) {
                                    Logger.warn("tapTouchItemPayloads.size = ${
                                        tapTouchItemPayloads.size
                                    } configurationsCount = $configurationsCount")
                                    Logger.warn("Tap Touch Configuration count should be $configurationsCount but returned ${tapTouchItemPayloads.size}")
                                    onComplete(false)
                                }
                            } ?: onComplete(false)
                        }
                    }

                    getTapTouchConfigurationItem(true) { firstSuccess, firstResult ->
                        if (!firstSuccess || firstResult == null) {
                            onComplete(false)
                            return@getTapTouchConfigurationItem
                        }

                        firstResult.payloads.forEach {
                            tapTouchItems[TapTouchKey(it.side, it.type, it.context)] = it
                            tapTouchItemPayloads.add(it)
                        }

                        // Based on the configurations count get them
                        if (tapTouchItemPayloads.size != configurationsCount) {
                            // Integer division gives ceil(count / 7) - 1 further requests. For
                            // example, a count of 20 gives 19 / 7 = 2, and a count of 7 gives 0.
                            nextListItemRequestCounter = (configurationsCount - 1) / 7
                            if (nextListItemRequestCounter > 0)
                                // All "next" requests are sent at once without waiting for earlier
                                // replies. Ordering is left to CommandSender, and completion is
                                // judged only by counts.
                                repeat(nextListItemRequestCounter) {
                                    getNextTapTouchConfigurationItems()
                                }
                        } else {
                            // Save config and notify listeners
                            configuration.tapTouchItemPayloadHashMap = tapTouchItems
                            updateTapTouch()
                            onComplete(true)
                        }
                    }
                }
            }
        }
    }

    /**
     * Treated as enabled until the device has reported a value.
     */
    val tapTouchEnabled
        get() = configuration.tapTouchGlobalEnabled ?: true

    /**
     * After a successful reset the table is read again, and onComplete receives that read's
     * result.
     */
    fun resetTapTouchConfigurationItems(onComplete: (Boolean) -> Unit) {
        commandHandler.sendCommand(MimeroCommand.RESET_TAP_TOUCH_CONFIGURATION) { success, _ ->
            if (success) {
                getTapTouchConfigurationItems(onComplete)
                return@sendCommand
            }
            onComplete(false)
        }
    }

    fun resetWorldSettings() {
        // Sends the current location object itself. On success, basic and EQ are fetched again,
        // which ends with worldReset. A failure changes nothing locally.
        commandHandler.sendCommand(MimeroCommand.RESET_LOCATION, configuration.currentLocation) { success, _ ->
            if (success) {
                reloadLocation()
                return@sendCommand
            }
        }
    }

    fun setCurrentLocationName(name: String) {
        // index is null only when the locations LiveData holds no list. indexOfFirst returns -1
        // when no name matches.
        val index = settings.locationSettings.locations.value?.indexOfFirst { it.name == name }
        // The displayed name changes at once, before the device has answered.
        settings.locationSettings.currentLocation.name.value = name
        if (index != null) {
            // The cached location object is changed in place, and that same object is sent.
            configuration.currentLocation?.intValue = index
            commandHandler.sendCommand(MimeroCommand.SET_LOCATION, configuration.currentLocation) { success, _ ->
                if (success) {
                    reloadLocation()
                    return@sendCommand
                }
            }
        }
    }

    fun setLocationFavourite(name: String, favourite: Boolean) {
        // Nothing happens until the favourites collection exists. Favourites are stored as
        // location indices.
        settings.locationSettings.favourites?.also { favourites ->
            val index = settings.locationSettings.locations.value?.indexOfFirst { it.name == name }
            if (index != null) {
                // The favourite flag on the location item is set directly; no LiveData value is
                // reassigned.
                settings.locationSettings.locations.value?.get(index)?.favourite = favourite

                if (favourite && !favourites.contains(index)) {
                    favourites.add(index)
                } else {
                    favourites.remove(index)
                }
                // The shared favourite payload gets the complete current favourites list and is
                // sent whole.
                val favouritePayload = configuration.favouritePayload
                favouritePayload.favourites = favourites.toIntArray()
                commandHandler.sendCommand(MimeroCommand.SET_LOCATION_FAVOURITES, favouritePayload)
            }
        }
    }

    /**
     * The bindings each function needs depend on the protocol version. Before version 4, world
     * functions are bound to the ANY context and other functions to IDLE and AUDIO_PLAYING. From
     * version 4 on, moving between those two groups must also clear the old contexts to NONE.
     */
    fun setTapTouchConfiguration(side: BudSide, type: TouchAction, previousFunction: ControlFunction?, newFunction: ControlFunction?) {
        // Without a new function nothing is sent.
        val function = newFunction ?: run {
            Logger.warn("New function is null: $side $type")
            return
        }

        // A missing protocol version counts as 0 and takes this older path, which never reads
        // previousFunction.
        if ((protocolVersion.value ?: 0) < 4) {
            if (function == ControlFunction.WORLD_ON_AND_PAUSE_MUSIC || function == ControlFunction.WORLD_ON_OFF) {
                sendTapTouchConfigurationPayloads(side, type, function, arrayOf(CallState.ANY))
            } else {
                sendTapTouchConfigurationPayloads(side, type, function, arrayOf(CallState.IDLE, CallState.AUDIO_PLAYING))
            }
            return
        }

        // From version 4 on the previous function is required, because it decides which contexts
        // must be cleared.
        val oldFunction = previousFunction ?: run {
            Logger.warn("Previous function is null: $side $type")
            return
        }

        val payloadsList = ArrayList<TapTouchItemPayload>()
        val isWorldFunctionNew = ControlFunction.isWorldFunction(function)
        val isWorldFunctionOld = ControlFunction.isWorldFunction(oldFunction)

        // Exactly one of the four blocks below matches. For example, replacing a non-world
        // function with a world function sends three items in one batch: NONE for IDLE, NONE for
        // AUDIO_PLAYING, and the new function for ANY.
        if (!isWorldFunctionOld && isWorldFunctionNew) {
            payloadsList.addAll(
                prepareTapTouchConfigurationPayloadsList(side, type, ControlFunction.NONE, arrayOf(CallState.IDLE, CallState.AUDIO_PLAYING))
            )
            payloadsList.addAll(
                prepareTapTouchConfigurationPayloadsList(side, type, function, arrayOf(CallState.ANY))
            )
            sendTapTouchConfigurationPayloads(payloadsList)
        }

        // This is the reverse move: the new function goes on IDLE and AUDIO_PLAYING, and ANY is
        // cleared to NONE.
        if (isWorldFunctionOld && !isWorldFunctionNew) {
            payloadsList.addAll(
                prepareTapTouchConfigurationPayloadsList(side, type, function, arrayOf(CallState.IDLE, CallState.AUDIO_PLAYING))
            )
            payloadsList.addAll(
                prepareTapTouchConfigurationPayloadsList(side, type, ControlFunction.NONE, arrayOf(CallState.ANY))
            )
            sendTapTouchConfigurationPayloads(payloadsList)
        }

        // When both functions are in the same group, only the contexts of that group are
        // rewritten.
        if (isWorldFunctionOld && isWorldFunctionNew) {
            sendTapTouchConfigurationPayloads(side, type, function, arrayOf(CallState.ANY))
        }

        if (!isWorldFunctionOld && !isWorldFunctionNew) {
            sendTapTouchConfigurationPayloads(side, type, function, arrayOf(CallState.IDLE, CallState.AUDIO_PLAYING))
        }
    }

    fun setTapTouchEnabled(enabled: Boolean) {
        // The toggle is sent without a timeout. The cached flag is set right after the send,
        // whatever the device answers.
        val payload = ToggleWithTimeoutPayload()
        payload.enabled = enabled
        payload.hasTimeout = false
        commandHandler.sendCommand(MimeroCommand.SET_TAP_TOUCH_GLOBAL_ENABLE, payload)

        configuration.tapTouchGlobalEnabled = enabled

        Logger.log("Tap Touch Enabled: $enabled")
    }

    /**
     * Disabling sends preset 7 but leaves worldEQIndex at its old value, so enabling again sends
     * the stored preset. If fewer than eight presets are loaded, disabling sends nothing.
     */
    fun setWorldEQEnabled(enabled: Boolean) {
        val index = worldEQIndex.value ?: 0
        worldEQEnabled.value = enabled

        setWorldEQIndex(index = if (!enabled) 7 else index)
    }

    fun setWorldEQIndex(index: Int) {
        // Indices outside the loaded presets are ignored.
        if (index <= -1 || index >= eqPresets.size) {
            return
        }
        // Preset 7 is sent but never recorded as the selected index.
        if (index != 7) {
            worldEQIndex.value = index
        }
        sendPresetLevels(levels = eqPresets[index])
    }

    /**
     * Whatever the value of enabled, ANC is forced on here. World on or off only toggles the mute
     * flag on the world volume, and its value is the opposite of enabled.
     */
    fun setWorldEnabled(enabled: Boolean) {
        Logger.log("World enabled changed: $enabled")
        configuration.mimeroConfigurationListener = null
        val liveBasicPayload = configuration.liveBasicPayload
        liveBasicPayload?.also { payload ->
            payload.isMuteIQvolume = !enabled
        }

        liveBasicPayload?.also { payload ->
            payload.ancEnabled = true
        }
        configuration.liveBasicPayload = liveBasicPayload

        worldEnabled.value = enabled
        settings.locationSettings.currentLocation.ancEnabled.value = true

        commandHandler.sendCommand(MimeroCommand.SET_LIVE_BASIC, liveBasicPayload)
        configuration.mimeroConfigurationListener = configurationListener
    }

    fun setWorldFocusEnabled(enabled: Boolean) {
        Logger.log("Focus enabled changed: $enabled")
        configuration.mimeroConfigurationListener = null
        val liveBasicPayload = configuration.liveBasicPayload
        // The payload stores focus as an integer, 1 for on and 0 for off.
        liveBasicPayload?.also { payload ->
            payload.focus = if (enabled) 1 else 0
        }
        worldFocusEnabled.value = enabled
        configuration.liveBasicPayload = liveBasicPayload

        commandHandler.sendCommand(MimeroCommand.SET_LIVE_BASIC, liveBasicPayload)
        configuration.mimeroConfigurationListener = configurationListener
    }

    fun setWorldSincEnabled(enabled: Boolean) {
        Logger.log("SINC enabled changed: $enabled")
        configuration.mimeroConfigurationListener = null
        val liveBasicPayload = configuration.liveBasicPayload
        // The payload stores a mute flag, so its value is the opposite of enabled.
        liveBasicPayload?.also { payload ->
            payload.isMuteSinc = !enabled
        }
        configuration.liveBasicPayload = liveBasicPayload
        worldSincEnabled.value = enabled

        commandHandler.sendCommand(MimeroCommand.SET_LIVE_BASIC, liveBasicPayload)
        configuration.mimeroConfigurationListener = configurationListener
    }

    /**
     * The level is passed on as is, with no range check.
     */
    fun setWorldSincLevel(level: Int) {
        Logger.log("Sinc Level changed: $level")
        configuration.mimeroConfigurationListener = null
        val liveBasicPayload = configuration.liveBasicPayload
        liveBasicPayload?.also { payload ->
            payload.sincLevel = level
        }
        configuration.liveBasicPayload = liveBasicPayload
        worldSincLevel.value = level
        commandHandler.sendCommand(MimeroCommand.SET_LIVE_BASIC, liveBasicPayload)
        configuration.mimeroConfigurationListener = configurationListener
    }

    fun setWorldVolume(volume: Int) {
        Logger.log("World volume changed: $volume")
        configuration.mimeroConfigurationListener = null

        // UI volume steps are converted to the raw volume values used by the buds
        val calculatedVolume = calculateWorldVolumeForBuds(volume)

        val liveBasicPayload = configuration.liveBasicPayload
        liveBasicPayload?.also { payload ->
            payload.iqVolume = calculatedVolume
        }
        configuration.liveBasicPayload = liveBasicPayload

        // worldVolume holds the raw value, not the UI step. For example, step 5 stores 74, and
        // calculateWorldVolumeForUI turns it back into 5.
        worldVolume.value = calculatedVolume

        commandHandler.sendCommand(MimeroCommand.SET_LIVE_BASIC, liveBasicPayload)
        configuration.mimeroConfigurationListener = configurationListener
    }

    /**
     * Copies the device's identity, version and battery values from configuration into settings,
     * then rebuilds locations and tap-touch.
     */
    fun updateSettings() {
        Logger.log("Updating Settings")

        settings.type.value = configuration.deviceType
        settings.protocolVersion.value = configuration.protocolVersion
        settings.leftFirmwareVersion.value = configuration.leftSTMversion
        settings.leftSerialNumber.value = configuration.leftSerial
        settings.rightFirmwareVersion.value = configuration.rightSTMversion
        settings.rightSerialNumber.value = configuration.rightSerial
        settings.batteryLevel.value = configuration.batteryLevel

        updateCurrentLocation()
        updateTapTouch()
        // The listener is attached last, so device notifications only start once settings holds
        // the full snapshot.
        configuration.mimeroConfigurationListener = configurationListener
    }

    /**
     * Builds the keys from each item's own side, type and context. This keeps mixed batches, such
     * as NONE on IDLE plus a function on ANY, matched to their items by position.
     */
    private fun sendTapTouchConfigurationPayloads(payloadsList: ArrayList<TapTouchItemPayload>) {
        if (payloadsList.isNotEmpty()) {
            Logger.log("Preparing to send commands for setting TapTouch with payloads count: ${payloadsList.size}")

            val tapTouchKeys = ArrayList<TapTouchKey>()

            payloadsList.forEach { payload ->

                tapTouchKeys.add(TapTouchKey(payload.side, payload.type, payload.context))
            }
            val tapTouchPayload = MultipleTapTouchItemsPayload(payloadsList)

            Logger.log("Preparing to send: $tapTouchPayload")

            sendMultipleTapTouchConfigurationPayload(tapTouchPayload, tapTouchKeys, payloadsList)
        }
    }

    private fun updateTapTouch() {
        Logger.log("Updating Tap Touch config")
        // While no tap-touch map is cached, the tap-touch settings are left as they are.
        configuration.tapTouchItemPayloadHashMap?.also { tapTouchItemPayloads ->
            settings.tapTouchSettings.updateTapTouch(tapTouchItemPayloads)
        }
    }
}
