package app.hearing.model;

import com.google.gson.annotations.SerializedName;

/**
 * A FirmwareUpdateStatus object.
 */
public class FirmwareUpdateStatus {
  /**
   * Boxed Boolean, so null means the flag was not present, which is distinct from false.
   */
  @SerializedName("firmwareUpdateEnabled")
  private Boolean firmwareUpdateEnabled = null;

  /**
   * Instantiates a new Firmware update status.
   */
  public FirmwareUpdateStatus() { }

  /**
   * Get firmware update enabled
   *
   * @return firmwareUpdateEnabled
   */
  public Boolean getFirmwareUpdateEnabled()
  {
    return firmwareUpdateEnabled;
  }

  /**
   * Set firmware update enabled
   *
   * @param firmwareUpdateEnabled the firmware update enabled
   */
  public void setFirmwareUpdateEnabled(Boolean firmwareUpdateEnabled)
  {
    this.firmwareUpdateEnabled = firmwareUpdateEnabled;
  }

}
