/*
 * Wraps request/response exchanges over a MimeroDriver as callback methods and chains them into
 * startup reads. Each single command builds a MimeroPacket, attaches a request payload when it has
 * one, queues the packet on the driver with a ResponseListener, and turns the reply into one
 * FinishCallback call carrying the value, the echoed request and an error. Getters pass a null
 * value on failure. The composite methods nest these calls, store each result in a shared
 * MimeroConfiguration and report through a CommandCallback, where a null error means success.
 * getAllStartupCommands runs the serial/version, configuration, tap-touch and location stages in
 * that order, and the protocol version stored in the first stage decides which later reads run.
 * Four notification methods register listeners on the driver instead of sending requests.
 */
package com.mimero.iqbudsapp.communication;

import logging.Logger;
import com.mimero.iqbudsapp.communication.payload.AudiogramDataPayload;
import com.mimero.iqbudsapp.communication.payload.BytesPayload;
import com.mimero.iqbudsapp.communication.payload.CustomProfilePayload;
import com.mimero.iqbudsapp.communication.payload.FavouritePayload;
import com.mimero.iqbudsapp.communication.payload.MutePayload;
import com.mimero.iqbudsapp.communication.payload.MacAddressPayload;
import com.mimero.iqbudsapp.communication.payload.IntegerPayload;
import com.mimero.iqbudsapp.communication.payload.LiveBasicPayload;
import com.mimero.iqbudsapp.communication.payload.LiveEQPayload;
import com.mimero.iqbudsapp.communication.payload.LocationPayload;
import com.mimero.iqbudsapp.communication.payload.MultipleTapTouchItemsPayload;
import com.mimero.iqbudsapp.communication.payload.ProfilePayload;
import com.mimero.iqbudsapp.communication.payload.TorvaNixTestModePayload;
import com.mimero.iqbudsapp.communication.payload.SingleTapTouchItemPayload;
import com.mimero.iqbudsapp.communication.payload.StatisticIndexedPayload;
import com.mimero.iqbudsapp.communication.payload.StatisticPayload;
import com.mimero.iqbudsapp.communication.payload.StringPayload;
import com.mimero.iqbudsapp.communication.payload.TapTouchItemPayload;
import com.mimero.iqbudsapp.communication.payload.TapTouchKey;
import com.mimero.iqbudsapp.communication.payload.TonePayload;
import com.mimero.iqbudsapp.communication.payload.ToggleWithTimeoutPayload;
import com.mimero.iqbudsapp.communication.payload.VersionPayload;
import com.mimero.iqbudsapp.communication.payload.VolumePayload;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class MimeroCommands
{
    private static final String TAG = "w0";

    public static final int NFMI_LINK_DOWN = 0x0000;
    public static final int NFMI_LINK_UP = 0x0001;
    /**
     * Highest protocol version getSerialCommands accepts. A reported version above it ends the
     * startup chain with MimeroError(301), so 9 passes and 10 fails.
     */
    public static final int MAX_PROTOCOL_VERSION = 9;

    /**
     * Feature thresholds compared with configuration.getProtocolVersion(); a feature is used when
     * the stored version is at or above its value. In this class, 2 gates the statistics read, 3
     * the tap-touch configuration read, 6 the indexed statistics and session-count reads, and 8
     * the global tap-touch enable read.
     */
    public static final int STATISTICS_MIN_PROTOCOL_VERSION = 2;
    public static final int CONFIGURABLE_TAP_TOUCH_MIN_PROTOCOL_VERSION = 3;
    public static final int IMPROVED_CONFIGURABLE_TAP_TOUCH_MIN_PROTOCOL_VERSION = 4;
    public static final int IMPROVED_STATISTICS_MIN_PROTOCOL_VERSION = 6;
    public static final int FOCUS_TAP_TOUCH_MIN_PROTOCOL_VERSION = 7;
    public static final int TAP_TOUCH_GLOBAL_DISABLE_MIN_PROTOCOL_VERSION = 8;
    public static final int IQ_STREAM_MIN_PROTOCOL_VERSION = 9;

    /**
     * Marker for a statistic slot that has not been filled yet.
     * onGetIndexedStatisticsCommandResponse pre-fills its array with it, and isStatisticsArrayOk
     * treats any occurrence as incomplete.
     */
    public static final int INITIAL_STATS_VALUE = -1;
    /**
     * Retry budget restored into statsRetryCount at the start of each statistics read and each
     * session-count read.
     */
    public static final int STATS_RETRY_COUNT = 5;
    /**
     * Static, so one budget is shared by every instance and by every outstanding indexed
     * statistics request; it is not kept per index. For example, if index 3 is retried twice and
     * index 7 once, two retries remain for the rest of the round.
     */
    private static int statsRetryCount = STATS_RETRY_COUNT;

    public static final int SELF_FIT_PROFILE_MODE_STANDARD = 0;
    public static final int SELF_FIT_PROFILE_MODE_CUSTOM = 1;
    public static final int SELF_FIT_PROFILE_MODE_UNSET = 2;

    public static final int TONE_MODE_OFF = 0;
    public static final int TONE_MODE_ON = 1;
    public static final int TONE_MODE_HEARTBEAT = 2;
    public static final int TONE_MODE_TEST_END_AUDIO = 3;

    public static final int TONE_MODE_SIDE_BOTH = 2;



    /**
     * Channel for every request and notification listener in this class; set once by the
     * constructor.
     */
    private MimeroDriver driver;

    /**
     * Package-private, so instances are created from inside the communication package.
     */
    MimeroCommands(MimeroDriver driver)
    {
        this.driver = driver;
    }

    /**
     * Reads the audiogram data. The listener gets the AudiogramDataPayload, or null and the
     * driver's error.
     */
    public void getAudiogramData(final FinishCallback<AudiogramDataPayload,Void> listener)
    {
        // Read requests carry no payload. The reply payload is cast to the type each getter
        // expects, so a reply of another type throws ClassCastException inside the listener.
        MimeroPacket packet = new MimeroPacket(1082, 1802);

        // Single reads pass true as the boolean flag. The methods whose requests are issued
        // several at a time from loops pass false instead.
        driver.queueMimeroCommand(packet, true, new ResponseListener()
        {
            @Override
            public void onError(MimeroPacket packet, MimeroError error)
            {
                // On failure, getters pass null for both value and request, together with the
                // driver's error.
                listener.onFinish(null, null, error);
            }

            @Override
            public void onSuccess(MimeroPacket packet)
            {
                // The payload object is handed to the listener as is, with null for request and
                // error.
                AudiogramDataPayload payload = (AudiogramDataPayload) packet.getMimeroPayload();
                listener.onFinish(payload, null,null);
            }
        });
    }

    /**
     * Reads the battery level and unboxes it to an Integer for the listener.
     */
    public void getBatteryLevel(final FinishCallback<Integer,Void> listener)
    {
        MimeroPacket packet = new MimeroPacket(1082, 513);

        driver.queueMimeroCommand(packet, true, new ResponseListener()
        {
            @Override
            public void onError(MimeroPacket packet, MimeroError error)
            {
                listener.onFinish(null, null, error);
            }

            @Override
            public void onSuccess(MimeroPacket packet)
            {
                IntegerPayload payload = (IntegerPayload) packet.getMimeroPayload();

                // Unlike the getters that hand back the payload object, this one dereferences it,
                // so a success reply is expected to carry an IntegerPayload.
                listener.onFinish(payload.getIntValue(), null,null);
            }
        });
    }

    /**
     * Loads the tap-touch items into configuration as a map keyed by side, type and context, then
     * hands over to getTapTouchGlobalEnabledCommands, which reports the final result to callback.
     * It first asks for the item count and reads one first batch. If that batch is short, it
     * queues all follow-up batch reads at once and counts their replies.
     */
    public void getConfigurableTapTouchCommands(final MimeroConfiguration configuration, final CommandCallback callback)
    {
        // Below protocol version 3 nothing is read and the step reports success, leaving the
        // tap-touch map and the global flag as they were.
        if (configuration.getProtocolVersion() >= CONFIGURABLE_TAP_TOUCH_MIN_PROTOCOL_VERSION)
        {
            // The count is read first because it is the only measure of when the batches are
            // complete.
            getNumberOfTapTouchConfigurationItems((integerPayload, n, error) ->
            {
                // A null count payload passes its error on to callback.
                if (integerPayload != null)
                {
                    int count = integerPayload.getIntValue();

                    // A count of zero or less is success with nothing stored, and the global
                    // enable flag is not read in that case.
                    if (count > 0)
                    {
                        // These are capacity hints only; both collections grow as batches arrive.
                        final ArrayList<TapTouchItemPayload> configItems = new ArrayList<>(count);
                        final HashMap<TapTouchKey, TapTouchItemPayload> configItemsHashMap = new HashMap<>(count);

                        // This is an anonymous class rather than a lambda, so it can hold the
                        // mutable callbackCounter that the follow-up lambdas update; a captured
                        // local would have to be effectively final.
                        getFirstTapTouchConfigurationItem(new FinishCallback<MultipleTapTouchItemsPayload,Void>()
                        {
                            // Number of follow-up replies seen so far, successful or not. It is
                            // compared with numberOfCalls to tell when the last one has arrived.
                            int callbackCounter = 0;

                            @Override
                            public void onFinish(MultipleTapTouchItemsPayload payload, Void request, MimeroError error)
                            {
                                if (payload != null)
                                {
                                    // Each item goes into both collections. The map keeps one
                                    // entry per key, so a repeated side/type/context replaces the
                                    // earlier item. The list keeps every item and is the one
                                    // measured against count.
                                    for (TapTouchItemPayload item : payload.getPayloads())
                                    {
                                        configItemsHashMap.put(new TapTouchKey(item.getSide(),
                                                                               item.getType(),
                                                                               item.getContext()),
                                                               item);
                                        configItems.add(item);
                                    }

                                    // The first batch alone is complete only when it already holds
                                    // count items.
                                    if (configItems.size() != count)
                                    {
                                        // Follow-up requests needed: count minus one, divided by
                                        // seven with integer division. For count 22 this is 21 / 7
                                        // = 3 requests, and for count 10 it is 9 / 7 = 1. For a
                                        // count of 1 to 7 it is 0, so no follow-up is queued.
                                        int numberOfCommandCallbacks = count - 1;
                                        int numberOfCalls = numberOfCommandCallbacks / 7;

                                        // All follow-up requests are queued in this loop without
                                        // waiting, so their replies arrive later through the
                                        // lambda below.
                                        for (int i = 0; i < numberOfCalls; i++)
                                        {
                                            getNextTapTouchConfigurationItem((payload1, request1, error1) ->
                                            {
                                                // Incremented before the null check, so failed
                                                // replies also count toward numberOfCalls.
                                                callbackCounter++;

                                                if (payload1 != null)
                                                {
                                                    for (TapTouchItemPayload item : payload1.getPayloads())
                                                    {
                                                        configItemsHashMap.put(new TapTouchKey(item.getSide(),
                                                                item.getType(),
                                                                item.getContext()),
                                                                item);
                                                        configItems.add(item);
                                                    }

                                                    // Only the full set goes on to read the global
                                                    // tap-touch enable flag. When the first batch alone
                                                    // holds everything, the else branch does that read
                                                    // as well.
                                                    if (configItems.size() == count)
                                                    {
                                                        // The map is stored only once the list reaches
                                                        // count, so a partial set never replaces the
                                                        // previous map.
                                                        configuration.setTapTouchItemPayloadHashMap(configItemsHashMap);
                                                        MimeroCommands.this.getTapTouchGlobalEnabledCommands(configuration, callback);
                                                    }
                                                    else if (callbackCounter == numberOfCalls)
                                                    {
                                                        // Reached only on the last follow-up reply when the
                                                        // items still fall short of count. It reports status
                                                        // 300 with a message giving both numbers; with count
                                                        // 22 and batches totalling 20, it states that 22
                                                        // were expected and 20 returned.
                                                        callback.onResult(new MimeroError(300,
                                                                                           new Exception("Tap Touch Configuration count should be" +
                                                                                                                 count + " but returned" + configItems.size(),
                                                                                                         null)));
                                                    }
                                                }
                                                else
                                                {
                                                    // A failed follow-up reports its error at once. The
                                                    // other replies of the same round still arrive and
                                                    // run this lambda.
                                                    callback.onResult(error1);
                                                }
                                            });
                                        }
                                    }
                                    else
                                    {
                                        // The first batch was complete, so the map is stored and
                                        // the global enable read starts directly, with no
                                        // follow-up requests.
                                        configuration.setTapTouchItemPayloadHashMap(configItemsHashMap);
                                        MimeroCommands.this.getTapTouchGlobalEnabledCommands(configuration, callback);
                                    }
                                }
                                else
                                {
                                    // The first batch failed, so no follow-ups are queued and its
                                    // error goes to callback.
                                    callback.onResult(error);
                                }
                            }
                        });
                    }
                    else
                    {
                        callback.onResult(null);
                    }
                }
                else
                {
                    callback.onResult(error);
                }
            });
        }
        else
        {
            callback.onResult(null);
        }
    }

    /**
     * Reads live basic settings, battery level, live EQ and favourites in sequence, storing each
     * in configuration. It then finishes with either the boost reads or the left/right profile
     * reads, depending on shouldGetBoost. Each step starts only after the previous one succeeded,
     * and the first failure goes to callback and stops the chain.
     */
    public void getConfigurationCommands(MimeroConfiguration configuration, CommandCallback callback, boolean shouldGetBoost)
    {
        // Each step's lambda receives value, echoed request and error. A null value means the read
        // failed, and its error is passed on.
        getLiveBasic((liveBasicPayload, liveBasicPayload2, error) ->
        {
            if (liveBasicPayload != null)
            {
                configuration.setLiveBasicPayload(liveBasicPayload);

                getBatteryLevel((integer, integer2, error1) ->
                {
                    if (integer != null)
                    {
                        configuration.setBatteryLevel(integer);

                        getLiveEQ((liveEQPayload, liveEQPayload2, error2) ->
                        {
                            if (liveEQPayload != null)
                            {
                                configuration.setLiveEQPayload(liveEQPayload);

                                getFavourites((favouritePayload, favouritePayload2, error3) ->
                                {
                                    if (favouritePayload != null)
                                    {
                                        configuration.setFavouritePayload(favouritePayload);

                                        // getAllStartupCommands captures shouldGetBoost before any
                                        // read, so it reflects the configuration as it was when
                                        // startup began.
                                        if (shouldGetBoost)
                                        {
                                            // The boost branch reads the profile mode and
                                            // audiogram data and skips the left/right profile
                                            // reads.
                                            getBoostCommands(configuration, error4 ->
                                            {
                                                // The final step's result is passed through
                                                // unchanged; null means the whole configuration
                                                // stage succeeded.
                                                if (error4 == null)
                                                {
                                                    callback.onResult(null);
                                                }
                                                else
                                                {
                                                    callback.onResult(error4);
                                                }
                                            });
                                        }
                                        else
                                        {
                                            // Without boost, the left and right profiles are read
                                            // instead of the boost data.
                                            getPersonalProfileCommands(configuration, error5 ->
                                            {
                                                if (error5 == null)
                                                {
                                                    callback.onResult(null);
                                                }
                                                else
                                                {
                                                    callback.onResult(error5);
                                                }
                                            });
                                        }
                                    }
                                    else
                                    {
                                        callback.onResult(error3);
                                    }
                                });
                            }
                            else
                            {
                                callback.onResult(error2);
                            }
                        });
                    }
                    else
                    {
                        callback.onResult(error1);
                    }
                });
            }
            else
            {
                callback.onResult(error);
            }
        });
    }

    /**
     * Reads the CSR version; the listener gets the string extracted from the StringPayload.
     * getSerialCommands stores it right after the protocol version.
     */
    public void getCsrVersion(final FinishCallback<String,Void> listener)
    {
        MimeroPacket packet = new MimeroPacket(1082, 263);

        driver.queueMimeroCommand(packet, true, new ResponseListener()
        {
            @Override
            public void onError(MimeroPacket packet, MimeroError error)
            {
                listener.onFinish(null, null, error);
            }

            @Override
            public void onSuccess(MimeroPacket packet)
            {
                StringPayload payload = (StringPayload) packet.getMimeroPayload();
                listener.onFinish(payload.getStringValue(), null,null);
            }
        });
    }

    /**
     * Reads the custom profile and hands the payload object to the listener unchanged; none of the
     * composite reads call it.
     */
    public void getCustomProfile(final FinishCallback<CustomProfilePayload,Void> listener)
    {
        MimeroPacket packet = new MimeroPacket(1082, 1796);

        driver.queueMimeroCommand(packet, true, new ResponseListener()
        {
            @Override
            public void onError(MimeroPacket packet, MimeroError error)
            {
                listener.onFinish(null, null, error);
            }

            @Override
            public void onSuccess(MimeroPacket packet)
            {
                CustomProfilePayload payload = (CustomProfilePayload) packet.getMimeroPayload();
                listener.onFinish(payload, null,null);
            }
        });
    }

    /**
     * Reads the favourites payload, the fourth read of getConfigurationCommands.
     */
    public void getFavourites(final FinishCallback<FavouritePayload,Void> listener)
    {
        MimeroPacket packet = new MimeroPacket(1082, 781);

        driver.queueMimeroCommand(packet, true, new ResponseListener()
        {
            @Override
            public void onError(MimeroPacket packet, MimeroError error)
            {
                listener.onFinish(null, null, error);
            }

            @Override
            public void onSuccess(MimeroPacket packet)
            {
                FavouritePayload payload = (FavouritePayload) packet.getMimeroPayload();
                listener.onFinish(payload, null,null);
            }
        });
    }

    /**
     * Reads the first batch of tap-touch items. getConfigurableTapTouchCommands decides from its
     * size whether follow-up batches through getNextTapTouchConfigurationItem are needed.
     */
    public void getFirstTapTouchConfigurationItem(final FinishCallback<MultipleTapTouchItemsPayload,Void> listener)
    {
        MimeroPacket packet = new MimeroPacket(1082, 1538);

        driver.queueMimeroCommand(packet, true, new ResponseListener()
        {
            @Override
            public void onError(MimeroPacket packet, MimeroError error)
            {
                listener.onFinish(null, null, error);
            }

            @Override
            public void onSuccess(MimeroPacket packet)
            {
                MultipleTapTouchItemsPayload payload = (MultipleTapTouchItemsPayload)packet.getMimeroPayload();
                listener.onFinish(payload, null,null);
            }
        });
    }

    /**
     * Left NHX version string, read second in getLeftVersionCommands.
     */
    public void getLeftNhxVersion(final FinishCallback<String,Void> listener)
    {
        MimeroPacket packet = new MimeroPacket(1082, 259);

        driver.queueMimeroCommand(packet, true, new ResponseListener()
        {
            @Override
            public void onError(MimeroPacket packet, MimeroError error)
            {
                listener.onFinish(null, null, error);
            }

            @Override
            public void onSuccess(MimeroPacket packet)
            {
                StringPayload payload = (StringPayload) packet.getMimeroPayload();
                listener.onFinish(payload.getStringValue(), null,null);
            }
        });
    }

    /**
     * Left profile payload, read first in getPersonalProfileCommands.
     */
    public void getLeftProfile(final FinishCallback<ProfilePayload,Void> listener)
    {
        MimeroPacket packet = new MimeroPacket(1082, 777);

        driver.queueMimeroCommand(packet, true, new ResponseListener()
        {
            @Override
            public void onError(MimeroPacket packet, MimeroError error)
            {
                listener.onFinish(null, null, error);
            }

            @Override
            public void onSuccess(MimeroPacket packet)
            {
                ProfilePayload payload = (ProfilePayload) packet.getMimeroPayload();
                listener.onFinish(payload, null,null);
            }
        });
    }

    /**
     * Left serial, the last read of getLeftVersionCommands. getAllStartupCommands compares it with
     * the previous value when deciding on a full location reload.
     */
    public void getLeftSerial(final FinishCallback<String,Void> listener)
    {
        MimeroPacket packet = new MimeroPacket(1082, 261);

        driver.queueMimeroCommand(packet, true, new ResponseListener()
        {
            @Override
            public void onError(MimeroPacket packet, MimeroError error)
            {
                listener.onFinish(null, null, error);
            }

            @Override
            public void onSuccess(MimeroPacket packet)
            {
                StringPayload payload = (StringPayload) packet.getMimeroPayload();
                listener.onFinish(payload.getStringValue(), null,null);
            }
        });
    }

    /**
     * Left STM version, the first read of getLeftVersionCommands. A change in it also triggers a
     * full location reload.
     */
    public void getLeftStmVersion(final FinishCallback<String,Void> listener)
    {
        MimeroPacket packet = new MimeroPacket(1082, 257);

        driver.queueMimeroCommand(packet, true, new ResponseListener()
        {
            @Override
            public void onError(MimeroPacket packet, MimeroError error)
            {
                listener.onFinish(null, null, error);
            }

            @Override
            public void onSuccess(MimeroPacket packet)
            {
                StringPayload payload = (StringPayload) packet.getMimeroPayload();
                listener.onFinish(payload.getStringValue(), null,null);
            }
        });
    }

    /**
     * Live basic payload, the first read of getConfigurationCommands.
     */
    public void getLiveBasic(final FinishCallback<LiveBasicPayload,Void> listener)
    {
        MimeroPacket packet = new MimeroPacket(1082, 773);

        driver.queueMimeroCommand(packet, true, new ResponseListener()
        {
            @Override
            public void onError(MimeroPacket packet, MimeroError error)
            {
                listener.onFinish(null, null, error);
            }

            @Override
            public void onSuccess(MimeroPacket packet)
            {
                LiveBasicPayload payload = (LiveBasicPayload) packet.getMimeroPayload();
                listener.onFinish(payload, null,null);
            }
        });
    }

    /**
     * Live EQ payload, the third read of getConfigurationCommands.
     */
    public void getLiveEQ(final FinishCallback<LiveEQPayload,Void> listener)
    {
        MimeroPacket packet = new MimeroPacket(1082, 775);

        driver.queueMimeroCommand(packet, true, new ResponseListener()
        {
            @Override
            public void onError(MimeroPacket packet, MimeroError error)
            {
                listener.onFinish(null, null, error);
            }

            @Override
            public void onSuccess(MimeroPacket packet)
            {
                LiveEQPayload payload = (LiveEQPayload) packet.getMimeroPayload();
                listener.onFinish(payload, null,null);
            }
        });
    }

    /**
     * Reads the current location. It is used both by getLocationCommands and by the short path of
     * getAllStartupCommands.
     */
    public void getLocation(final FinishCallback<LocationPayload,Void> listener)
    {
        MimeroPacket packet = new MimeroPacket(1082, 771);

        driver.queueMimeroCommand(packet, true, new ResponseListener()
        {
            @Override
            public void onError(MimeroPacket packet, MimeroError error)
            {
                listener.onFinish(null, null, error);
            }

            @Override
            public void onSuccess(MimeroPacket packet)
            {
                LocationPayload payload = (LocationPayload) packet.getMimeroPayload();
                listener.onFinish(payload, null,null);
            }
        });
    }

    /**
     * Reads the location count, the current location and then every location name, storing all
     * three in configuration. The name requests are queued all at once, one per index, and
     * callback gets success only when every name has arrived.
     */
    public void getLocationCommands(MimeroConfiguration configuration, CommandCallback callback)
    {
        getLocationCount((integer, i, error) ->
        {
            if (integer != null)
            {
                int count = integer;
                // The count is stored before the names are read, so it is kept even if a name
                // request fails later.
                configuration.setLocationCount(count);

                getLocation((locationPayload, locationPayload2, error1) ->
                {
                    if (locationPayload != null)
                    {
                        configuration.setCurrentLocation(locationPayload);
                        // Capacity comes from the count just stored; only the names appended below
                        // fill the list.
                        ArrayList<String> locations = new ArrayList<>(configuration.getLocationCount());

                        if (count > 0)
                        {
                            for (int j = 0; j < count; j++)
                            {
                                // Each request is a one-byte payload carrying the index j, from 0
                                // to count minus one.
                                LocationPayload locationPayloadRequest = new LocationPayload(new byte[1]);
                                locationPayloadRequest.setIntValue(j);

                                // Names are appended in the order replies arrive. The echoed
                                // request in the second argument is not used to place them, so the
                                // list order follows reply order.
                                getLocationName(locationPayloadRequest, (stringPayload, locationPayload1, error2) ->
                                {
                                    if (stringPayload != null)
                                    {
                                        locations.add(stringPayload);

                                        // Only the reply that completes the list stores it and
                                        // reports success. For count 3, the third successful reply
                                        // does this.
                                        if (locations.size() == count)
                                        {
                                            configuration.setLocationNames(locations);
                                            callback.onResult(null);
                                        }
                                    }
                                    else
                                    {
                                        // Each failed name reply reports its own error, so several
                                        // failures in one round each reach callback.
                                        callback.onResult(error2);
                                    }
                                });
                            }
                        }
                        else
                        {
                            // A count of zero is treated as error 23 here, unlike the tap-touch
                            // and statistics reads, where zero is success.
                            callback.onResult(new MimeroError(23, new Exception("Locations count is 0 !!!", null)));
                        }
                    }
                    else
                    {
                        callback.onResult(error1);
                    }
                });
            }
            else
            {
                callback.onResult(error);
            }
        });
    }

    /**
     * Number of stored locations, unboxed to an Integer.
     */
    public void getLocationCount(final FinishCallback<Integer,Void> listener)
    {
        MimeroPacket packet = new MimeroPacket(1082, 769);

        driver.queueMimeroCommand(packet, true, new ResponseListener()
        {
            @Override
            public void onError(MimeroPacket packet, MimeroError error)
            {
                listener.onFinish(null, null, error);
            }

            @Override
            public void onSuccess(MimeroPacket packet)
            {
                IntegerPayload payload = (IntegerPayload) packet.getMimeroPayload();
                listener.onFinish(payload.getIntValue(), null,null);
            }
        });
    }

    /**
     * Asks for the name at the index held in request. The request is echoed to the listener on
     * both success and failure, so callers can tell replies apart.
     */
    public void getLocationName(final LocationPayload request, final FinishCallback<String,LocationPayload> listener)
    {
        MimeroPacket packet = new MimeroPacket(1082, 770);

        packet.setMimeroPayload(request);

        // Passes false for the flag, because location names are requested several at a time from a
        // loop.
        driver.queueMimeroCommand(packet, false, new ResponseListener()
        {
            @Override
            public void onError(MimeroPacket packet, MimeroError error)
            {
                listener.onFinish(null, request, error);
            }

            @Override
            public void onSuccess(MimeroPacket packet)
            {
                // The name string is extracted from the StringPayload and paired with the original
                // request.
                StringPayload payload = (StringPayload) packet.getMimeroPayload();

                listener.onFinish(payload.getStringValue(), request,null);
            }
        });
    }

    /**
     * Hands the reply's BytesPayload to the listener undecoded; none of the composite reads call
     * it.
     */
    public void getMicAvgSPL(final FinishCallback<BytesPayload,Void> listener)
    {
        MimeroPacket packet = new MimeroPacket(1082, 1798);

        driver.queueMimeroCommand(packet, true, new ResponseListener()
        {
            @Override
            public void onError(MimeroPacket packet, MimeroError error)
            {
                listener.onFinish(null, null, error);
            }

            @Override
            public void onSuccess(MimeroPacket packet)
            {
                BytesPayload payload = (BytesPayload) packet.getMimeroPayload();
                listener.onFinish(payload, null, null);
            }
        });
    }

    /**
     * Reads a further batch of tap-touch items. Unlike getSingleTapTouchConfigurationItem, it
     * sends no index, so repeated calls are told apart only by the order in which they are issued.
     */
    public void getNextTapTouchConfigurationItem(final FinishCallback<MultipleTapTouchItemsPayload,Void> listener)
    {
        MimeroPacket packet = new MimeroPacket(1082, 1539);

        driver.queueMimeroCommand(packet, false, new ResponseListener()
        {
            @Override
            public void onError(MimeroPacket packet, MimeroError error)
            {
                listener.onFinish(null, null, error);
            }

            @Override
            public void onSuccess(MimeroPacket packet)
            {
                MultipleTapTouchItemsPayload payload = (MultipleTapTouchItemsPayload)packet.getMimeroPayload();
                listener.onFinish(payload, null,null);
            }
        });
    }

    /**
     * Number of statistics, returned as the IntegerPayload itself rather than an unboxed Integer;
     * getStatisticsCommands reads getIntValue from it.
     */
    public void getNumberOfStatistics(final FinishCallback<IntegerPayload,Void> listener)
    {
        MimeroPacket packet = new MimeroPacket(1082, 1281);

        driver.queueMimeroCommand(packet, true, new ResponseListener()
        {
            @Override
            public void onError(MimeroPacket packet, MimeroError error)
            {
                listener.onFinish(null, null, error);
            }

            @Override
            public void onSuccess(MimeroPacket packet)
            {
                IntegerPayload payload = (IntegerPayload) packet.getMimeroPayload();
                listener.onFinish(payload, null,null);
            }
        });
    }

    /**
     * Number of tap-touch items, returned as the IntegerPayload. getConfigurableTapTouchCommands
     * uses its int value as the expected total.
     */
    public void getNumberOfTapTouchConfigurationItems(final FinishCallback<IntegerPayload,Void> listener)
    {
        MimeroPacket packet = new MimeroPacket(1082, 1537);

        driver.queueMimeroCommand(packet, true, new ResponseListener()
        {
            @Override
            public void onError(MimeroPacket packet, MimeroError error)
            {
                listener.onFinish(null, null, error);
            }

            @Override
            public void onSuccess(MimeroPacket packet)
            {
                IntegerPayload payload = (IntegerPayload) packet.getMimeroPayload();
                listener.onFinish(payload, null,null);
            }
        });
    }

    /**
     * Reads the protocol version from a VersionPayload. getSerialCommands runs this first because
     * later stages compare against it.
     */
    public void getProtocolVersion(final FinishCallback<Integer,Void> listener)
    {
        MimeroPacket packet = new MimeroPacket(1082, 256);

        driver.queueMimeroCommand(packet, true, new ResponseListener()
        {
            @Override
            public void onError(MimeroPacket packet, MimeroError error)
            {
                listener.onFinish(null, null, error);
            }

            @Override
            public void onSuccess(MimeroPacket packet)
            {
                VersionPayload payload = (VersionPayload) packet.getMimeroPayload();
                listener.onFinish(payload.getVersion(), null,null);
            }
        });
    }

    /**
     * Right NHX version, the second read of getRightVersionCommands.
     */
    public void getRightNhxVersion(final FinishCallback<String,Void> listener)
    {
        MimeroPacket packet = new MimeroPacket(1082, 260);

        driver.queueMimeroCommand(packet, true, new ResponseListener()
        {
            @Override
            public void onError(MimeroPacket packet, MimeroError error)
            {
                listener.onFinish(null, null, error);
            }

            @Override
            public void onSuccess(MimeroPacket packet)
            {
                StringPayload payload = (StringPayload) packet.getMimeroPayload();
                listener.onFinish(payload.getStringValue(), null,null);
            }
        });
    }

    /**
     * Right profile, read after the left one in getPersonalProfileCommands.
     */
    public void getRightProfile(final FinishCallback<ProfilePayload,Void> listener)
    {
        MimeroPacket packet = new MimeroPacket(1082, 779);

        driver.queueMimeroCommand(packet, true, new ResponseListener()
        {
            @Override
            public void onError(MimeroPacket packet, MimeroError error)
            {
                listener.onFinish(null, null, error);
            }

            @Override
            public void onSuccess(MimeroPacket packet)
            {
                ProfilePayload payload = (ProfilePayload) packet.getMimeroPayload();
                listener.onFinish(payload, null,null);
            }
        });
    }

    /**
     * Right serial. getAllStartupCommands compares it with the previous value when choosing
     * between a full location reload and a current-location read.
     */
    public void getRightSerial(final FinishCallback<String,Void> listener)
    {
        MimeroPacket packet = new MimeroPacket(1082, 262);

        driver.queueMimeroCommand(packet, true, new ResponseListener()
        {
            @Override
            public void onError(MimeroPacket packet, MimeroError error)
            {
                listener.onFinish(null, null, error);
            }

            @Override
            public void onSuccess(MimeroPacket packet)
            {
                StringPayload payload = (StringPayload) packet.getMimeroPayload();
                listener.onFinish(payload.getStringValue(), null,null);
            }
        });
    }

    /**
     * Right STM version, the first read of getRightVersionCommands.
     */
    public void getRightStmVersion(final FinishCallback<String,Void> listener)
    {
        MimeroPacket packet = new MimeroPacket(1082, 258);

        driver.queueMimeroCommand(packet, true, new ResponseListener()
        {
            @Override
            public void onError(MimeroPacket packet, MimeroError error)
            {
                listener.onFinish(null, null, error);
            }

            @Override
            public void onSuccess(MimeroPacket packet)
            {
                StringPayload payload = (StringPayload)packet.getMimeroPayload();
                listener.onFinish(payload.getStringValue(), null,null);
            }
        });
    }

    /**
     * Reads right STM version, right NHX version and right serial in sequence into configuration.
     * The first failure goes to commandCallback, and success is reported only after the serial is
     * stored.
     */
    public void getRightVersionCommands(MimeroConfiguration configuration, CommandCallback commandCallback)
    {
        getRightStmVersion((stringPayload, integer, error) ->
        {
            if (stringPayload != null)
            {
                configuration.setRightSTMversion(stringPayload);

                getRightNhxVersion((stringPayload1, integer1, error1) ->
                {
                    if (stringPayload1 != null)
                    {
                        configuration.setRightNHXversion(stringPayload1);

                        getRightSerial((stringPayload2, integer2, error2) ->
                        {
                            if (stringPayload2 != null)
                            {
                                configuration.setRightSerial(stringPayload2);
                                commandCallback.onResult(null);
                            }
                            else
                            {
                                commandCallback.onResult(error2);
                            }
                        });
                    }
                    else
                    {
                        commandCallback.onResult(error1);
                    }
                });
            }
            else
            {
                commandCallback.onResult(error);
            }
        });
    }

    /**
     * Reads the profile mode as an IntegerPayload; getBoostCommands stores its int value.
     */
    public void getTorvaNixProfileMode(final FinishCallback<IntegerPayload,Void> listener)
    {
        MimeroPacket packet = new MimeroPacket(1082, 1800);

        driver.queueMimeroCommand(packet, true, new ResponseListener()
        {
            @Override
            public void onError(MimeroPacket packet, MimeroError error)
            {
                listener.onFinish(null, null, error);
            }

            @Override
            public void onSuccess(MimeroPacket packet)
            {
                IntegerPayload payload = (IntegerPayload) packet.getMimeroPayload();
                listener.onFinish(payload, null,null);
            }
        });
    }

    /**
     * First startup stage: protocol version, CSR version, then the left and right version chains.
     * The protocol version is stored first because getConfigurableTapTouchCommands,
     * getStatisticsCommands, getSessionCountStatistic and getTapTouchGlobalEnabledCommands all
     * compare against it.
     */
    public void getSerialCommands(MimeroConfiguration configuration, CommandCallback callback)
    {
        getProtocolVersion((integer, integer2, error) ->
        {
            // Versions up to 9 continue. A version of 10 or more falls through to the else branch.
            if (integer != null && integer <= MAX_PROTOCOL_VERSION)
            {
                configuration.setProtocolVersion(integer);

                getCsrVersion((stringPayload, integer1, error1) ->
                {
                    if (stringPayload != null)
                    {
                        configuration.setCsrVersion(stringPayload);

                        getLeftVersionCommands(configuration, error2 ->
                        {
                            if (error2 == null)
                            {
                                // Right-side reads start only after the left chain reported
                                // success, and they report directly to the caller's callback.
                                MimeroCommands.this.getRightVersionCommands(configuration, callback);
                            }
                            else
                            {
                                callback.onResult(error2);
                            }
                        });
                    }
                    else
                    {
                        callback.onResult(error1);
                    }
                });
            }
            else
            {
                // A version the device did report but this code does not accept gets status 301
                // with no exception. A failed read instead passes on the driver's error as is.
                if (integer != null && integer > MAX_PROTOCOL_VERSION)
                {
                    callback.onResult(new MimeroError(301));
                }
                else
                {
                    callback.onResult(error);
                }
            }
        });
    }

    /**
     * Reads one tap-touch item selected by the SingleTapTouchItemPayload request, which is echoed
     * back with the result; none of the composite reads call it.
     */
    public void getSingleTapTouchConfigurationItem(final SingleTapTouchItemPayload request, final FinishCallback<TapTouchItemPayload,SingleTapTouchItemPayload> listener)
    {
        MimeroPacket packet = new MimeroPacket(1082, 1540);

        packet.setMimeroPayload(request);

        driver.queueMimeroCommand(packet, true, new ResponseListener()
        {
            @Override
            public void onError(MimeroPacket packet, MimeroError error)
            {
                listener.onFinish(null, request, error);
            }

            @Override
            public void onSuccess(MimeroPacket packet)
            {
                TapTouchItemPayload payload = (TapTouchItemPayload) packet.getMimeroPayload();
                listener.onFinish(payload, request, null);
            }
        });
    }

    /**
     * Reads one statistic together with its id. It uses the same packet numbers as
     * getStatisticValue and differs in the payload type it expects. It also turns a null payload
     * into MimeroError(300), which onGetIndexedStatisticsCommandResponse treats as retryable.
     */
    public void getStatisticIndexedValue(final IntegerPayload request, final FinishCallback<StatisticIndexedPayload,IntegerPayload> listener)
    {
        MimeroPacket packet = new MimeroPacket(1082, 1282);

        packet.setMimeroPayload(request);

        driver.queueMimeroCommand(packet, false, new ResponseListener()
        {
            @Override
            public void onError(MimeroPacket packet, MimeroError error)
            {
                listener.onFinish(null, request, error);
            }

            @Override
            public void onSuccess(MimeroPacket packet)
            {
                StatisticIndexedPayload payload = (StatisticIndexedPayload) packet.getMimeroPayload();

                if (payload != null)
                {
                    listener.onFinish(payload, request, null);
                }
                else
                {
                    listener.onFinish(null, request, new MimeroError(300));
                }
            }
        });
    }

    /**
     * Reads one statistic value without an id. The reply payload is passed on even when null, in
     * which case the listener gets a null value and a null error.
     */
    public void getStatisticValue(final IntegerPayload request, final FinishCallback<StatisticPayload,IntegerPayload> listener)
    {
        MimeroPacket packet = new MimeroPacket(1082, 1282);

        packet.setMimeroPayload(request);

        driver.queueMimeroCommand(packet, false, new ResponseListener()
        {
            @Override
            public void onError(MimeroPacket packet, MimeroError error)
            {
                listener.onFinish(null, request, error);
            }

            @Override
            public void onSuccess(MimeroPacket packet)
            {
                StatisticPayload payload = (StatisticPayload) packet.getMimeroPayload();
                listener.onFinish(payload, request, null);
            }
        });
    }

    /**
     * Reads all statistics into configuration when the protocol version is 2 or higher. The count
     * is read first, then one request per index is queued at once. From version 6, replies carry
     * ids and are handled by onGetIndexedStatisticsCommandResponse; otherwise values are collected
     * here in reply order.
     */
    public void getStatisticsCommands(MimeroConfiguration configuration, CommandCallback callback)
    {
        if (configuration.getProtocolVersion() >= STATISTICS_MIN_PROTOCOL_VERSION)
        {
            // Restores the shared retry budget for this round.
            statsRetryCount = STATS_RETRY_COUNT;

            getNumberOfStatistics((integerPayload, n, error) ->
            {
                if (integerPayload != null)
                {
                    int count = integerPayload.getIntValue();

                    // Only one of the two lists is used in a round: statisticsArray by the path
                    // below version 6, and handledStatisticsArray by the indexed path.
                    ArrayList<Integer> statisticsArray = new ArrayList<>(count);
                    ArrayList<StatisticIndexedPayload> handledStatisticsArray = new ArrayList<>(count);

                    if (count > 0)
                    {
                        for (int i = 0; i < count; i++)
                        {
                            // One-byte request carrying the index i, from 0 to count minus one.
                            IntegerPayload statisticPayloadRequest = new IntegerPayload(new byte[1]);
                            statisticPayloadRequest.setIntValue(i);

                            if (configuration.getProtocolVersion() >= IMPROVED_STATISTICS_MIN_PROTOCOL_VERSION)
                            {
                                // Every indexed reply, and every retry of it, feeds the same
                                // handledStatisticsArray and count, so completion is judged over
                                // the whole round.
                                getStatisticIndexedValue(statisticPayloadRequest, (statisticIndexedPayload, integerPayload1, error1) -> onGetIndexedStatisticsCommandResponse(statisticIndexedPayload, integerPayload1, error1, handledStatisticsArray, count, configuration, callback));
                            }
                            else
                            {
                                getStatisticValue(statisticPayloadRequest, (statisticPayload, integerPayload1, error1) ->
                                {
                                    if (statisticPayload != null)
                                    {
                                        // Values are appended in arrival order, because without an
                                        // id they cannot be placed by index.
                                        statisticsArray.add(statisticPayload.getIntValue());

                                        // Only the reply that brings the list to count converts
                                        // and stores it; for count 4, that is the fourth
                                        // successful reply.
                                        if (statisticsArray.size() == count)
                                        {
                                            // Copies the values into a primitive array for
                                            // configuration.setStatistics.
                                            int[] statisticsValues = new int[statisticsArray.size()];

                                            for (int j = 0; j < statisticsValues.length; j++)
                                            {
                                                statisticsValues[j] = statisticsArray.get(j);
                                            }

                                            configuration.setStatistics(statisticsValues);

                                            callback.onResult(null);
                                        }
                                    }
                                    else
                                    {
                                        // Each failed reply reports its own error. With a null
                                        // payload from getStatisticValue, this error can itself be
                                        // null.
                                        callback.onResult(error1);
                                    }
                                });
                            }
                        }
                    }
                    else
                    {
                        // A count of zero reports success without calling setStatistics.
                        callback.onResult(null);
                    }
                }
                else
                {
                    callback.onResult(error);
                }
            });
        }
    }

    /**
     * Reads the global tap-touch enable flag from the enabled field of a ToggleWithTimeoutPayload,
     * autoboxed to Boolean for the listener.
     */
    private void getTapTouchGlobalEnabled(final FinishCallback<Boolean, Void> listener)
    {
        MimeroPacket packet = new MimeroPacket(1082, 1543);

        driver.queueMimeroCommand(packet, true, new ResponseListener()
        {
            @Override
            public void onError(MimeroPacket packet, MimeroError error)
            {
                listener.onFinish(null, null, error);
            }

            @Override
            public void onSuccess(MimeroPacket packet)
            {
                ToggleWithTimeoutPayload payload = (ToggleWithTimeoutPayload) packet.getMimeroPayload();
                listener.onFinish(payload.enabled, null, null);
            }
        });
    }

    /**
     * Boost branch of getConfigurationCommands: profile mode, then audiogram data, each stored
     * before the next read. The first failure goes to callback.
     */
    private void getBoostCommands(final MimeroConfiguration configuration, final CommandCallback callback)
    {
        getTorvaNixProfileMode((integerPayloadPayload, integerPayload, error) -> {
            if (integerPayloadPayload != null)
            {
                configuration.setTorvaNixProfileMode(integerPayloadPayload.getIntValue());

                getAudiogramData((audiogramDataPayload, audiogramDataPayload2, error1) -> {
                    if (audiogramDataPayload != null)
                    {
                        configuration.setAudiogramDataPayload(audiogramDataPayload);
                        callback.onResult(null);
                    }
                    else
                    {
                        callback.onResult(error1);
                    }
                });
            }
            else
            {
                callback.onResult(error);
            }
        });
    }

    /**
     * Non-boost branch of getConfigurationCommands: left profile, then right profile, reporting
     * success only after both are stored.
     */
    private void getPersonalProfileCommands(final MimeroConfiguration configuration, final CommandCallback callback)
    {
        getLeftProfile((leftProfilePayload, leftProfilePayload2, error) ->
        {
            if (leftProfilePayload != null)
            {
                configuration.setLeftProfilePayload(leftProfilePayload);

                getRightProfile((rightProfilePayload, rightProfilePayload2, error1) ->
                {
                    if (rightProfilePayload != null)
                    {
                        configuration.setRightProfilePayload(rightProfilePayload);
                        callback.onResult(null);
                    }
                    else
                    {
                        callback.onResult(error1);
                    }
                });
            }
            else
            {
                callback.onResult(error);
            }
        });
    }

    /**
     * Reads left STM version, left NHX version and left serial in sequence into configuration,
     * then reports success and starts the session-count read.
     */
    public void getLeftVersionCommands(MimeroConfiguration configuration, final CommandCallback callback)
    {
        getLeftStmVersion((stringPayload, integer, error) ->
        {
            if (stringPayload != null)
            {
                configuration.setLeftSTMversion(stringPayload);

                getLeftNhxVersion((stringPayload1, integer1, error1) ->
                {
                    if (stringPayload1 != null)
                    {
                        configuration.setLeftNHXversion(stringPayload1);

                        getLeftSerial((stringPayload2, integer2, error2) ->
                        {
                            if (stringPayload2 != null)
                            {
                                configuration.setLeftSerial(stringPayload2);
                                // Success is reported before the session count is requested. In
                                // getSerialCommands, this means the right-side chain's first
                                // request is issued before the session-count request.
                                callback.onResult(null);
                                // The session-count read is fire-and-forget. Its value is stored
                                // when it arrives, and a failure is ignored because callback has
                                // already been called. Below protocol version 6, no request is
                                // made.
                                getSessionCountStatistic(configuration, (n, n1, error3) ->
                                {
                                    if (n != null)
                                    {
                                        // Stored only on success; a failed read leaves the
                                        // previous session counter in place.
                                        configuration.setSessionCounter(n);
                                    }
                                });
                            }
                            else
                            {
                                callback.onResult(error2);
                            }
                        });
                    }
                    else
                    {
                        callback.onResult(error1);
                    }
                });
            }
            else
            {
                callback.onResult(error);
            }
        });
    }

    /**
     * Handles one indexed statistic reply, or a retry of one. Successful replies collect in
     * statisticsArray. When statsCount of them have arrived, the values are placed in an array by
     * their ids, missing slots are requested again, and the array is stored once no slot is empty.
     * Failed replies with status 300 are retried while the shared budget lasts.
     */
    private void onGetIndexedStatisticsCommandResponse(StatisticIndexedPayload statisticIndexedPayload, final IntegerPayload currentRequest, MimeroError error, final List<StatisticIndexedPayload> statisticsArray, int statsCount, final MimeroConfiguration configuration, final CommandCallback callback)
    {
        if (statisticIndexedPayload != null)
        {
            statisticsArray.add(statisticIndexedPayload);

            // Completion is judged by the number of replies, not by which ids arrived. Duplicate
            // ids can therefore complete the count while a slot is still empty.
            if (statisticsArray.size() == statsCount)
            {
                int[] values = new int[statisticsArray.size()];
                // Every slot starts as INITIAL_STATS_VALUE, so slots that no reply filled can be
                // found afterwards.
                Arrays.fill(values, INITIAL_STATS_VALUE);

                for (StatisticIndexedPayload statistic : statisticsArray)
                {
                    // Each value lands at its own id, so reply order does not matter. An id
                    // outside 0 to statsCount minus one throws ArrayIndexOutOfBoundsException.
                    values[statistic.getId()] = statistic.getIntValue();
                }

                if (!isStatisticsArrayOk(values))
                {
                    // Queues one extra request per empty slot, all at once. For statsCount 3 with
                    // replies for ids 0, 2 and 2, values is [v0, -1, v2], and only index 1 is
                    // requested again.
                    for (int i = 0; i < values.length; i++)
                    {
                        if (values[i] == INITIAL_STATS_VALUE)
                        {
                            // These re-requests build the one-byte index directly and are not
                            // retried. A null payload simply leaves the slot empty and reports
                            // nothing.
                            getStatisticIndexedValue(new IntegerPayload(new byte[]{(byte) i}), (statisticIndexedPayload1, integerPayload1, error1) ->
                            {
                                if (statisticIndexedPayload1 != null)
                                {
                                    // The value is placed by the id in the reply rather than by
                                    // the requested index i.
                                    values[statisticIndexedPayload1.getId()] = statisticIndexedPayload1.getIntValue();

                                    // Only the reply that fills the last empty slot stores the
                                    // array and reports success. With two slots missing, the
                                    // second reply to arrive does this.
                                    if (isStatisticsArrayOk(values))
                                    {
                                        configuration.setStatistics(values);
                                        callback.onResult(null);
                                    }
                                }
                            });
                        }
                    }
                }
                else
                {
                    // All slots were filled on the first pass, so the array is stored and reported
                    // without extra requests.
                    configuration.setStatistics(values);
                    callback.onResult(null);
                }
            }
        }
        else
        {
            // Re-request the same statistic index while retries remain
            if (error != null && error.getStatus() == 300 && statsRetryCount > 0)
            {
                // The budget is static and shared, so every retry across all indices of the round
                // draws on the same five.
                statsRetryCount = statsRetryCount - 1;

                IntegerPayload retryPayloadRequest = new IntegerPayload(new byte[1]);

                // The retry copies the failed request's index into a fresh one-byte payload.
                retryPayloadRequest.setIntValue(currentRequest.getIntValue());

                // The retry's reply comes back through this same method with the same list, count
                // and callback. It can therefore complete the round or be retried again.
                getStatisticIndexedValue(retryPayloadRequest, (statisticIndexedPayload1, integerPayload1, error1) -> onGetIndexedStatisticsCommandResponse(statisticIndexedPayload1, integerPayload1, error1, statisticsArray, statsCount, configuration, callback));
            }
            else
            {
                // Errors other than status 300, and any error once the budget is used up, go to
                // callback. Other replies of the round may still arrive afterwards.
                callback.onResult(error);
            }
        }
    }

    /**
     * Reads statistic index 0 and passes its value on as the session count. It runs only from
     * protocol version 6; below that, no request is made and listener is never called.
     */
    private void getSessionCountStatistic(MimeroConfiguration configuration, FinishCallback<Integer, Void> listener)
    {
        if (configuration.getProtocolVersion() >= IMPROVED_STATISTICS_MIN_PROTOCOL_VERSION)
        {
            // Resets the shared retry budget even though this read never retries, which also
            // restores it for any statistics round in progress.
            statsRetryCount = STATS_RETRY_COUNT;

            IntegerPayload textPayloadRequest = new IntegerPayload(new byte[1]);
            textPayloadRequest.setIntValue(0);
            // A null reply is passed on as a null value together with its error.
            getStatisticIndexedValue(textPayloadRequest, (statisticIndexedPayload, integerPayload2, error) -> listener.onFinish(statisticIndexedPayload != null ? statisticIndexedPayload.getIntValue() : null, null, error));
        }
    }

    /**
     * Final step of the tap-touch stage. From protocol version 8, the global enable flag is read
     * and stored. Below that, the flag is stored as true and success is reported without a
     * request.
     */
    private void getTapTouchGlobalEnabledCommands(final MimeroConfiguration configuration, final CommandCallback callback)
    {
        if (configuration.getProtocolVersion() >= TAP_TOUCH_GLOBAL_DISABLE_MIN_PROTOCOL_VERSION)
        {
            getTapTouchGlobalEnabled((enabled, n, error) ->
            {
                if (enabled != null)
                {
                    configuration.setTapTouchGlobalEnabled(enabled);

                    callback.onResult(null);
                }
                else
                {
                    callback.onResult(error);
                }
            });
        }
        else
        {
            configuration.setTapTouchGlobalEnabled(true);

            // Success is reported before the warning is logged, so the caller's next stage has
            // already started when the log line is written.
            callback.onResult(null);

            // Logs the stored version and the required minimum, for example 7 and 8.
            Logger.warn("Can't get Tap Touch Enabled commands! Protocol version is %d while should be %d or higher", configuration.getProtocolVersion(), TAP_TOUCH_GLOBAL_DISABLE_MIN_PROTOCOL_VERSION);
        }
    }

    /**
     * Returns true when no element equals INITIAL_STATS_VALUE; an empty array counts as complete.
     */
    private boolean isStatisticsArrayOk(int[] array)
    {
        for (int i : array)
        {
            if (i == INITIAL_STATS_VALUE)
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Registers with the driver under 4097. Deliveries with a null payload, including error
     * deliveries, are dropped, and a null listener is allowed.
     */
    public void listenLocationNotificationCommands(FinishCallback<IntegerPayload, Void> listener)
    {
        driver.addNotificationListener(4097, (payload, payload2, error) ->
        {
            if (payload != null && listener != null)
            {
                listener.onFinish(payload, null, null);
            }
        });
    }

    /**
     * Same filtering as listenLocationNotificationCommands, registered under 4098.
     */
    public void listenNMFInotificationCommands(FinishCallback<IntegerPayload, Void> listener)
    {
        driver.addNotificationListener(4098, (payload, payload2, error) ->
        {
            if (payload != null && listener != null)
            {
                listener.onFinish(payload, null, null);
            }
        });
    }

    /**
     * Registered under 4100. Unlike the two listeners above, it forwards every delivery, including
     * null payloads and errors, as long as listener is not null.
     */
    public void listenSecondaryConnectionVolumeNotificationCommands(final FinishCallback<IntegerPayload, Void> listener)
    {
        driver.addNotificationListener(4100, (payload, payload2, error) ->
        {
            if (listener != null)
            {
                listener.onFinish(payload, payload2, error);
            }
        });
    }

    /**
     * Registered under 4099, forwarding every delivery unfiltered in the same way as the volume
     * listener.
     */
    public void listenSecondaryConnectionStatusNotificationCommands(final FinishCallback<IntegerPayload, Void> listener)
    {
        driver.addNotificationListener(4099, (payload, payload2, error) ->
        {
            if (listener != null)
            {
                listener.onFinish(payload, payload2, error);
            }
        });
    }

    /**
     * Writes audiogram data. Setters report a null value with the request echoed back, and success
     * is a null error. listener must not be null here, since both branches call it unchecked.
     */
    public void setAudiogramData(final AudiogramDataPayload request, final FinishCallback<Void,AudiogramDataPayload> listener)
    {
        MimeroPacket packet = new MimeroPacket(1082, 1803);

        packet.setMimeroPayload(request);

        driver.queueMimeroCommand(packet, true, new ResponseListener()
        {
            @Override
            public void onError(MimeroPacket packet, MimeroError error)
            {
                listener.onFinish(null, request, error);
            }

            @Override
            public void onSuccess(MimeroPacket packet)
            {
                listener.onFinish(null, request,null);
            }
        });
    }

    /**
     * Writes the custom profile; listener is called unchecked, so it must not be null.
     */
    public void setCustomProfile(final CustomProfilePayload request, final FinishCallback<Void,CustomProfilePayload> listener)
    {
        MimeroPacket packet = new MimeroPacket(1082, 1797);

        packet.setMimeroPayload(request);

        driver.queueMimeroCommand(packet, true, new ResponseListener()
        {
            @Override
            public void onError(MimeroPacket packet, MimeroError error)
            {
                listener.onFinish(null, request, error);
            }

            @Override
            public void onSuccess(MimeroPacket packet)
            {
                listener.onFinish(null, request,null);
            }
        });
    }

    /**
     * Sends the MacAddressPayload to start streaming. listener may be null, in which case the
     * result is dropped.
     */
    public void setDalmeTecStartStreaming(MacAddressPayload dalmeTecStartStreamingPayload, final FinishCallback<Void, MacAddressPayload> listener)
    {
        MimeroPacket packet = new MimeroPacket(1082, 2049);

        packet.setMimeroPayload(dalmeTecStartStreamingPayload);

        driver.queueMimeroCommand(packet, true, new ResponseListener()
        {
            @Override
            public void onError(MimeroPacket packet, MimeroError error)
            {
                if (listener != null)
                {
                    listener.onFinish(null, dalmeTecStartStreamingPayload, error);
                }
            }

            @Override
            public void onSuccess(MimeroPacket packet)
            {
                if (listener != null)
                {
                    listener.onFinish(null, dalmeTecStartStreamingPayload, null);
                }
            }
        });
    }

    /**
     * Sends the MutePayload; listener may be null.
     */
    public void setDalmeTecState(MutePayload request, final FinishCallback<Void, MutePayload> listener)
    {
        MimeroPacket packet = new MimeroPacket(1082, 2050);

        packet.setMimeroPayload(request);

        driver.queueMimeroCommand(packet, true, new ResponseListener()
        {
            @Override
            public void onError(MimeroPacket packet, MimeroError error)
            {
                if (listener != null)
                {
                    listener.onFinish(null, request, error);
                }
            }

            @Override
            public void onSuccess(MimeroPacket packet)
            {
                if (listener != null)
                {
                    listener.onFinish(null, request, null);
                }
            }
        });
    }

    /**
     * Stop counterpart of setDalmeTecStartStreaming, with the same MacAddressPayload type and
     * null-listener handling.
     */
    public void setDalmeTecStopStreaming(MacAddressPayload dalmeTecStopStreamingPayload, final FinishCallback<Void, MacAddressPayload> listener)
    {
        MimeroPacket packet = new MimeroPacket(1082, 2052);

        packet.setMimeroPayload(dalmeTecStopStreamingPayload);

        driver.queueMimeroCommand(packet, true, new ResponseListener()
        {
            @Override
            public void onError(MimeroPacket packet, MimeroError error)
            {
                if (listener != null)
                {
                    listener.onFinish(null, dalmeTecStopStreamingPayload, error);
                }
            }

            @Override
            public void onSuccess(MimeroPacket packet)
            {
                if (listener != null)
                {
                    listener.onFinish(null, dalmeTecStopStreamingPayload, null);
                }
            }
        });
    }

    /**
     * Sends the VolumePayload; listener may be null.
     */
    public void setDalmeTecVolume(VolumePayload request, final FinishCallback<Void, VolumePayload> listener)
    {
        MimeroPacket packet = new MimeroPacket(1082, 2051);

        packet.setMimeroPayload(request);

        driver.queueMimeroCommand(packet, true, new ResponseListener()
        {
            @Override
            public void onError(MimeroPacket packet, MimeroError error)
            {
                if (listener != null)
                {
                    listener.onFinish(null, request, error);
                }
            }

            @Override
            public void onSuccess(MimeroPacket packet)
            {
                if (listener != null)
                {
                    listener.onFinish(null, request, null);
                }
            }
        });
    }

    /**
     * Writes the left profile; listener must not be null.
     */
    public void setLeftProfile(final ProfilePayload request, final FinishCallback<Void,ProfilePayload> listener)
    {
        MimeroPacket packet = new MimeroPacket(1082, 778);

        packet.setMimeroPayload(request);

        driver.queueMimeroCommand(packet, true, new ResponseListener()
        {
            @Override
            public void onError(MimeroPacket packet, MimeroError error)
            {
                listener.onFinish(null, request, error);
            }

            @Override
            public void onSuccess(MimeroPacket packet)
            {
                listener.onFinish(null, request,null);
            }
        });
    }

    /**
     * Writes the live basic settings; listener must not be null.
     */
    public void setLiveBasic(final LiveBasicPayload request, final FinishCallback<Void,LiveBasicPayload> listener)
    {
        MimeroPacket packet = new MimeroPacket(1082, 774);

        packet.setMimeroPayload(request);

        driver.queueMimeroCommand(packet, true, new ResponseListener()
        {
            @Override
            public void onError(MimeroPacket packet, MimeroError error)
            {
                listener.onFinish(null, request, error);
            }

            @Override
            public void onSuccess(MimeroPacket packet)
            {
                listener.onFinish(null, request,null);
            }
        });
    }

    /**
     * Writes the live EQ settings; listener must not be null.
     */
    public void setLiveEQ(final LiveEQPayload request, final FinishCallback<Void,LiveEQPayload> listener)
    {
        MimeroPacket packet = new MimeroPacket(1082, 776);

        packet.setMimeroPayload(request);

        driver.queueMimeroCommand(packet, true, new ResponseListener()
        {
            @Override
            public void onError(MimeroPacket packet, MimeroError error)
            {
                listener.onFinish(null, request, error);
            }

            @Override
            public void onSuccess(MimeroPacket packet)
            {
                listener.onFinish(null, request, null);
            }
        });
    }

    /**
     * Writes the right profile; listener must not be null.
     */
    public void setRightProfile(final ProfilePayload request, final FinishCallback<Void,ProfilePayload> listener)
    {
        MimeroPacket packet = new MimeroPacket(1082, 780);

        packet.setMimeroPayload(request);

        driver.queueMimeroCommand(packet, true, new ResponseListener()
        {
            @Override
            public void onError(MimeroPacket packet, MimeroError error)
            {
                listener.onFinish(null, request, error);
            }

            @Override
            public void onSuccess(MimeroPacket packet)
            {
                listener.onFinish(null, request, null);
            }
        });
    }

    /**
     * Sends mode as a one-byte IntegerPayload and echoes that payload to the listener, which must
     * not be null.
     */
    public void setTorvaNixProfileMode(int mode, final FinishCallback<Void,IntegerPayload> listener)
    {
        MimeroPacket packet = new MimeroPacket(1082, 1801);

        // The cast keeps only the low eight bits, so modes 0 to 255 are sent as given and 257
        // would be sent as 1.
        IntegerPayload payload = new IntegerPayload(new byte[]{(byte)mode});
        packet.setMimeroPayload(payload);

        driver.queueMimeroCommand(packet, true, new ResponseListener()
        {
            @Override
            public void onError(MimeroPacket packet, MimeroError error)
            {
                listener.onFinish(null, payload, error);
            }

            @Override
            public void onSuccess(MimeroPacket packet)
            {
                listener.onFinish(null, payload, null);
            }
        });
    }

    /**
     * Fire-and-forget form that passes a null listener, which the full overload checks before each
     * call.
     */
    public void setTapTouchGlobalEnable(ToggleWithTimeoutPayload request)
    {
        setTapTouchGlobalEnable(request, null);
    }

    /**
     * Builds a TorvaNixTestModePayload from side and mode and echoes it to the listener, which
     * must not be null.
     */
    public void setToneMode(int side, int mode, final FinishCallback<Void,TorvaNixTestModePayload> listener)
    {
        MimeroPacket packet = new MimeroPacket(1082, 1793);

        TorvaNixTestModePayload payload = new TorvaNixTestModePayload(side, mode);
        packet.setMimeroPayload(payload);

        driver.queueMimeroCommand(packet, true, new ResponseListener()
        {
            @Override
            public void onError(MimeroPacket packet, MimeroError error)
            {
                listener.onFinish(null, payload, error);
            }

            @Override
            public void onSuccess(MimeroPacket packet)
            {
                listener.onFinish(null, payload, null);
            }
        });
    }

    /**
     * Sends the TonePayload request as given and echoes it back; listener must not be null.
     */
    public void startTone(final TonePayload request, final FinishCallback<Void,TonePayload> listener)
    {
        MimeroPacket packet = new MimeroPacket(1082, 1794);

        packet.setMimeroPayload(request);

        driver.queueMimeroCommand(packet, true, new ResponseListener()
        {
            @Override
            public void onError(MimeroPacket packet, MimeroError error)
            {
                listener.onFinish(null, request, error);
            }

            @Override
            public void onSuccess(MimeroPacket packet)
            {
                listener.onFinish(null, request, null);
            }
        });
    }

    /**
     * Writes the global tap-touch enable payload. listener may be null, which the single-argument
     * overload relies on.
     */
    public void setTapTouchGlobalEnable(final ToggleWithTimeoutPayload request, final FinishCallback<Void, ToggleWithTimeoutPayload> listener)
    {
        MimeroPacket packet = new MimeroPacket(1082, 1544);

        packet.setMimeroPayload(request);

        driver.queueMimeroCommand(packet, true, new ResponseListener()
        {
            @Override
            public void onError(MimeroPacket packet, MimeroError error)
            {
                if (listener != null)
                {
                    listener.onFinish(null, request, error);
                }
            }

            @Override
            public void onSuccess(MimeroPacket packet)
            {
                if (listener != null)
                {
                    listener.onFinish(null, request, null);
                }
            }
        });
    }

    /**
     * Runs the full startup sequence: serial and version reads, configuration reads, tap-touch
     * reads, then either a full location reload or just the current location. Each stage starts
     * only after the previous one reported a null error, and the first error goes to callback.
     */
    public void getAllStartupCommands(MimeroConfiguration configuration, MimeroCommands.CommandCallback callback)
    {
        // Previous identity values are captured before getSerialCommands overwrites them, so
        // shouldGetLocations can compare old and new.
        String prevLeftSerial = configuration.getLeftSerial();
        String prevRightSerial = configuration.getRightSerial();
        String prevLeftStmVersion = configuration.getLeftSTMversion();

        // Read up front, so the choice between the boost and profile reads depends on the
        // configuration as it stood before this run.
        boolean shouldGetBoost = configuration.isBoostOrMax();

        // Called before anything is queued for this run.
        driver.clearCommandsQueue();

        getSerialCommands(configuration, error ->
        {
            if (error == null)
            {
                getConfigurationCommands(configuration, error1 ->
                {
                    if (error1 == null)
                    {
                        getConfigurableTapTouchCommands(configuration, error2 ->
                        {
                            if (error2 == null)
                            {
                                // A full reload re-reads the count, the current location and all
                                // names. Otherwise only the current location is refreshed, and the
                                // stored names are kept.
                                if (shouldGetLocations(configuration, prevLeftSerial, prevRightSerial, prevLeftStmVersion))
                                {
                                    // Both outcomes are passed through to callback unchanged.
                                    MimeroCommands.this.getLocationCommands(configuration, error3 ->
                                    {
                                        if (error3 == null)
                                        {
                                            callback.onResult(null);
                                        }
                                        else
                                        {
                                            callback.onResult(error3);
                                        }
                                    });
                                }
                                else
                                {
                                    // Short path: only the current location is read and stored,
                                    // while the location count and names stay as stored.
                                    getLocation((locationPayload, locationPayload2, error3) ->
                                    {
                                        if (locationPayload != null)
                                        {
                                            configuration.setCurrentLocation(locationPayload);

                                            callback.onResult(null);
                                        }
                                        else
                                        {
                                            callback.onResult(error3);
                                        }
                                    });
                                }
                            }
                            else
                            {
                                callback.onResult(error2);
                            }
                        });
                    }
                    else
                    {
                        callback.onResult(error1);
                    }
                }, shouldGetBoost);
            }
            else
            {
                callback.onResult(error);
            }
        });
    }

    /**
     * True in three cases. First, on a first run: no stored names and no previous left serial,
     * right serial or left STM version. Second, when both previous serials are known and both now
     * differ; if only one differs, this clause is false. Third, when a previous left STM version
     * is known and has changed. For example, previous serials A and B, now A and C, with the same
     * STM version, gives false.
     */
    private boolean shouldGetLocations(MimeroConfiguration configuration, String prevLeftSerial, String prevRightSerial, String prevLeftStmVersion)
    {
        return (configuration.getLocationNames() == null && prevLeftSerial == null && prevRightSerial == null && prevLeftStmVersion == null) ||
               (prevLeftSerial != null && prevRightSerial != null && (!prevLeftSerial.equals(configuration.getLeftSerial()) && !prevRightSerial.equals(configuration.getRightSerial()))) ||
               prevLeftStmVersion != null && !prevLeftStmVersion.equals(configuration.getLeftSTMversion());
    }

    /**
     * Result of a composite read: null means every step succeeded; otherwise it carries the error
     * of the step that failed.
     */
    public interface CommandCallback
    {
        void onResult(MimeroError error);
    }
}
