/*
 * Holds the state read from a paired set of earbuds, such as firmware versions, serials, battery,
 * locations, sound payloads and tap-touch settings, and tells registered listeners about some of
 * the changes. Device type is set from the connected device name by determineIQBudsDeviceType, and
 * the isBoost, isMax and isClassic checks read that result. Only the setters for battery level,
 * current location, left STM version, live basic and live EQ call the ConfigurationListener. NFMI
 * status has its own listener, which fires only when the value actually changes. All other setters
 * just store the value.
 */
package com.mimero.iqbudsapp.communication;

import com.mimero.iqbudsapp.communication.payload.AudiogramDataPayload;
import com.mimero.iqbudsapp.communication.payload.FavouritePayload;
import com.mimero.iqbudsapp.communication.payload.LiveBasicPayload;
import com.mimero.iqbudsapp.communication.payload.LiveEQPayload;
import com.mimero.iqbudsapp.communication.payload.LocationPayload;
import com.mimero.iqbudsapp.communication.payload.ProfilePayload;
import com.mimero.iqbudsapp.communication.payload.TapTouchItemPayload;
import com.mimero.iqbudsapp.communication.payload.TapTouchKey;
import com.mimero.iqbudsapp.model.settings.BudsType;

import app.transport.HearingTestSession;
import logging.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Contains the configuration of a paired IQBuds device.
 */
@SuppressWarnings({"unused", "InnerClassMayBeStatic", "WeakerAccess", "RedundantSuppression"})
public class MimeroConfiguration {

  // Lower-case name prefixes, compared against the lower-cased device name, so the case of the
  // advertised name does not matter.
  private static final String IQ_BUDS_BOOST_NAME = "iqbudsboost";
  private static final String IQ_BUDS_MAX_NAME = "iqbudsmax";
  private static final String IQ_BUDS_2_MAX_NAME = "iqbuds2max";
  private static final String IQ_BUDS_CLASSIC_NAME = "iqbuds";

  private int protocolVersion;
  private String leftSTMversion;
  private String rightSTMversion;
  private String leftNHXversion;
  private String rightNHXversion;
  private String leftSerial;
  private String rightSerial;
  private String csrVersion;
  private int batteryLevel;
  private int locationCount;
  private LocationPayload currentLocation;
  private int sessionCounter;
  private ArrayList<String> locationNames;
  private LiveBasicPayload liveBasicPayload;
  private LiveEQPayload liveEQPayload;
  private ProfilePayload leftProfilePayload;
  private ProfilePayload rightProfilePayload;
  private FavouritePayload favouritePayload;
  private int torvaNixProfileMode;
  private AudiogramDataPayload audiogramDataPayload;
  private int[] statisticsArray;
  private ConfigurationListener listener;
  private NfmiStatusListener nfmiStatuslistener;
  private HashMap<TapTouchKey, TapTouchItemPayload> tapTouchItemPayloadHashMap;
  // Boxed, so it is null until setTapTouchGlobalEnabled runs, and unboxing it before then throws
  // NullPointerException.
  private Boolean tapTouchGlobalEnabled;
  private int toneMode;
  private int nfmiStatus; // 0: off / 1: on
  // Null until determineIQBudsDeviceType runs, so every isX check returns false before that call.
  private BudsType deviceType;

  public MimeroConfiguration() {

  }

  // Sets deviceType from the connected device name using a case-insensitive prefix match. A null
  // name, or any name without a matching prefix, gives UNKNOWN.
  public void determineIQBudsDeviceType(String name) {
    /*
    IQ buds classic has: "iqbuds"
    IQ buds Boost has: "iqbudsboost"
    IQ buds Max has: "iqbudsmax"
    IQ buds 2 Max has: "iqbuds2max"
    */
    boolean isIQBudsClassic = name != null && name.toLowerCase().startsWith("iqbuds");
    boolean isIQBudsBoost = name != null && name.toLowerCase().startsWith(IQ_BUDS_BOOST_NAME);
    boolean isIQBudsMax = name != null && (name.toLowerCase().startsWith(IQ_BUDS_MAX_NAME) || name.toLowerCase().startsWith(IQ_BUDS_2_MAX_NAME));
    // The most specific prefixes are tested first because "iqbudsboost", "iqbudsmax" and
    // "iqbuds2max" all also start with "iqbuds", so testing classic first would label every model
    // CLASSIC. For example, "IQbuds2Max" lower-cases to "iqbuds2max", fails the boost test, passes
    // the max test and becomes MAX.
    if (isIQBudsBoost) {
      this.deviceType = BudsType.BOOST;
    } else if (isIQBudsMax) {
      this.deviceType = BudsType.MAX;
      // Choosing MAX also switches the shared HearingTestSession singleton into debug mode, while
      // the other branches leave that mode alone.
      HearingTestSession.getInstance().setDebugMode(true);
    } else if (isIQBudsClassic) {
      this.deviceType = BudsType.CLASSIC;
    } else {
      this.deviceType = BudsType.UNKNOWN;
    }
    // deviceType is always assigned by one of the branches above, so getValue here cannot hit a
    // null.
    Logger.info("#1071 On connected with device name: %s determined device type %s", name, deviceType.getValue());
  }

  public AudiogramDataPayload getAudiogramDataPayload() {
    return audiogramDataPayload;
  }

  public int getBatteryLevel() {
    return batteryLevel;
  }

  public String getCsrVersion() {
    return csrVersion;
  }

  public LocationPayload getCurrentLocation() {
    return currentLocation;
  }

  public BudsType getDeviceType() {
    return deviceType;
  }

  public FavouritePayload getFavouritePayload() {
    return favouritePayload;
  }

  public String getLeftNHXversion() {
    return leftNHXversion;
  }

  public ProfilePayload getLeftProfilePayload() {
    return this.leftProfilePayload;
  }

  public String getLeftSTMversion() {
    return leftSTMversion;
  }

  public String getLeftSerial() {
    return leftSerial;
  }

  public LiveBasicPayload getLiveBasicPayload() {
    return liveBasicPayload;
  }

  public LiveEQPayload getLiveEQPayload() {
    return liveEQPayload;
  }

  public int getLocationCount() {
    return locationCount;
  }

  // Returns the stored list itself rather than a copy, so any change the caller makes alters this
  // configuration.
  public ArrayList<String> getLocationNames() {
    return locationNames;
  }

  public int getNfmiStatus() {
    return nfmiStatus;
  }

  public int getProtocolVersion() {
    return protocolVersion;
  }

  public String getRightNHXversion() {
    return rightNHXversion;
  }

  public ProfilePayload getRightProfilePayload() {
    return this.rightProfilePayload;
  }

  public String getRightSTMversion() {
    return rightSTMversion;
  }

  public String getRightSerial() {
    return rightSerial;
  }

  public int getTorvaNixProfileMode() {
    return torvaNixProfileMode;
  }

  public int getSessionCount() {
    return sessionCounter;
  }

  // Returns the stored array itself, so the caller shares its contents with this object.
  public int[] getStatisticsArray() {
    return statisticsArray;
  }

  public Boolean getTapTouchGlobalEnabled() {
    return tapTouchGlobalEnabled;
  }

  // Returns the stored map itself, so any entry the caller puts or removes changes this
  // configuration.
  public HashMap<TapTouchKey, TapTouchItemPayload> getTapTouchItemPayloadHashMap() {
    return tapTouchItemPayloadHashMap;
  }

  public int getToneMode() {
    return toneMode;
  }

  /**
   * NFMI is on when a right STM version is known, otherwise off.
   */
  public void initNfmiStatus() {
    // Null, empty and "unknown" in any letter case all count as having no right version. For
    // example, "UNKNOWN" gives 0 and "1.2" gives 1. Because the value goes through setNfmiStatus
    // and the field starts at 0, a first call with no right version fires no callback.
    if (rightSTMversion == null || rightSTMversion.isEmpty() || rightSTMversion.equalsIgnoreCase("unknown")) {
      setNfmiStatus(0);
    } else {
      setNfmiStatus(1);
    }
  }

  public boolean isBoost() {
    return this.deviceType == BudsType.BOOST;
  }
  public boolean isBoostOrMax() {
    return isBoost() || isMax();
  }
  public boolean isClassic() {
    return this.deviceType == BudsType.CLASSIC;
  }
  public boolean isMax() {
    return this.deviceType == BudsType.MAX;
  }

  public void setAudiogramDataPayload(AudiogramDataPayload audiogramDataPayload) {
    this.audiogramDataPayload = audiogramDataPayload;
  }

  public void setBatteryLevel(int batteryLevel) {
    // The value is stored before the listener runs, so a listener that reads back through the
    // getter sees the new value. The other notifying setters follow the same order.
    this.batteryLevel = batteryLevel;
    if (listener != null) {
      listener.onBatteryLevelChanged(batteryLevel);
    }
  }

  public void setCsrVersion(String csrVersion) {
    this.csrVersion = csrVersion;
  }

  public void setCurrentLocation(LocationPayload currentLocation) {
    this.currentLocation = currentLocation;
    if (listener != null) {
      // currentLocation must be non-null whenever a listener is set, because getIntValue is called
      // on it. The listener receives the int form of the location, not the payload object.
      listener.onCurrentLocationChanged(currentLocation.getIntValue());
    }
  }

  public void setFavouritePayload(FavouritePayload favouritePayload) {
    this.favouritePayload = favouritePayload;
  }

  public void setLeftNHXversion(String leftNHXversion) {
    this.leftNHXversion = leftNHXversion;
  }

  public void setLeftProfilePayload(ProfilePayload leftProfilePayload) {
    this.leftProfilePayload = leftProfilePayload;
  }

  public void setLeftSTMversion(String leftSTMversion) {
    this.leftSTMversion = leftSTMversion;
    if (listener != null) {
      // Only the left STM version is reported to the listener as the firmware version; setting the
      // right one notifies nobody.
      listener.onFirmwareVersionChanged(leftSTMversion);
    }
  }

  public void setLeftSerial(String leftSerial) {
    this.leftSerial = leftSerial;
  }

  public void setLiveBasicPayload(LiveBasicPayload liveBasicPayload) {
    this.liveBasicPayload = liveBasicPayload;
    if (listener != null) {
      listener.onLiveBasicChanged(liveBasicPayload);
    }
  }

  public void setLiveEQPayload(LiveEQPayload liveEQPayload) {
    this.liveEQPayload = liveEQPayload;
    if (listener != null) {
      listener.onLiveEQChanged(liveEQPayload);
    }
  }

  public void setLocationCount(int locationCount) {
    this.locationCount = locationCount;
  }

  public void setLocationNames(ArrayList<String> locationNames) {
    this.locationNames = locationNames;
  }

  public void setNfmiStatus(int value) {
    // The equality guard stops duplicate log lines and callbacks. For example, setting 1 and then
    // 1 again logs and fires only once.
    if (nfmiStatus != value) {
      this.nfmiStatus = value;
      Logger.debug("NFMI Status changed: %d", value);
      if (nfmiStatuslistener != null) {
        nfmiStatuslistener.onStatusChanged(value);
      }
    }
  }

  public void setNfmiStatusListener(NfmiStatusListener listener) {
    // Holds a single NFMI listener, and a new call replaces the previous one.
    this.nfmiStatuslistener = listener;
  }

  public ConfigurationListener getMimeroConfigurationListener() {
    return listener;
  }

  // Holds a single listener, and a new call replaces the old one. Passing null stops all
  // ConfigurationListener callbacks, since each notifying setter checks for null first.
  public void setMimeroConfigurationListener(ConfigurationListener listener) {
    this.listener = listener;
  }

  public void setProtocolVersion(int protocolVersion) {
    this.protocolVersion = protocolVersion;
  }

  public void setRightNHXversion(String rightNHXversion) {
    this.rightNHXversion = rightNHXversion;
  }

  public void setRightProfilePayload(ProfilePayload rightProfilePayload) {
    this.rightProfilePayload = rightProfilePayload;
  }

  public void setRightSTMversion(String rightSTMversion) {
    // Storing a right STM version does not update nfmiStatus; initNfmiStatus must be called
    // afterwards for that.
    this.rightSTMversion = rightSTMversion;
  }

  public void setRightSerial(String rightSerial) {
    this.rightSerial = rightSerial;
  }

  public void setTorvaNixProfileMode(int torvaNixProfileMode) {
    this.torvaNixProfileMode = torvaNixProfileMode;
  }

  public void setSessionCounter(int sessionCounter) {
    this.sessionCounter = sessionCounter;
  }

  public void setStatistics(int[] statisticsArray) {
    // Keeps the caller's array itself, so later writes to it by the caller show up here.
    this.statisticsArray = statisticsArray;
  }

  public void setTapTouchGlobalEnabled(Boolean tapTouchGlobalEnabled) {
    this.tapTouchGlobalEnabled = tapTouchGlobalEnabled;
  }

  public void setTapTouchItemPayloadHashMap(HashMap<TapTouchKey, TapTouchItemPayload> tapTouchItemPayloadHashMap) {
    this.tapTouchItemPayloadHashMap = tapTouchItemPayloadHashMap;
  }

  public void setToneMode(int value) {
    this.toneMode = value;
  }

  @Override
  @SuppressWarnings("HardCodedStringLiteral")
  public String toString() {
    // Arrays.toString prints the statistics contents rather than the array's identity hash.
    return "MimeroConfiguration{" +
      "protocolVersion=" + protocolVersion +
      ", leftSTMversion='" + leftSTMversion + '\'' +
      ", rightSTMversion='" + rightSTMversion + '\'' +
      ", leftNHXversion='" + leftNHXversion + '\'' +
      ", rightNHXversion='" + rightNHXversion + '\'' +
      ", leftSerial='" + leftSerial + '\'' +
      ", rightSerial='" + rightSerial + '\'' +
      ", csrVersion='" + csrVersion + '\'' +
      ", batteryLevel=" + batteryLevel +
      ", locationCount=" + locationCount +
      ", currentLocation=" + currentLocation +
      ", locationNames=" + locationNames +
      ", liveBasicPayload=" + liveBasicPayload +
      ", liveEQPayload=" + liveEQPayload +
      ", leftProfilePayload=" + leftProfilePayload +
      ", rightProfilePayload=" + rightProfilePayload +
      ", favouritePayload=" + favouritePayload +
      ", torvaNixProfileMode=" + torvaNixProfileMode +
      ", audiogramDataPayload=" + audiogramDataPayload +
      ", statisticsArray=" + Arrays.toString(statisticsArray) +
      ", tapTouchItemPayloadHashMap=" + tapTouchItemPayloadHashMap +
      ", toneMode=" + toneMode +
      '}';
  }

  // Callback interface
  public interface ConfigurationListener {
    void onBatteryLevelChanged(int batteryLevel);
    void onCurrentLocationChanged(int location);
    void onFirmwareVersionChanged(String firmwareVersion);
    void onLiveBasicChanged(LiveBasicPayload liveBasicPayload);
    void onLiveEQChanged(LiveEQPayload liveEQPayload);
    void onTapTouchUpdated();
  }

  // Callback interface
  public interface NfmiStatusListener {
    /**
     * Receives the value passed to setNfmiStatus, and is called only when that value differs from
     * the one already stored.
     */
    void onStatusChanged(int status);
  }
}
