package app.hearing.model;

import java.math.BigDecimal;

import com.google.gson.annotations.SerializedName;

/**
 * A OtaEntry object.
 */
public class OtaEntry {
  /**
   * Every field starts as null and has a setter only; unset fields stay null.
   */
  @SerializedName("otaId")
  private String otaId = null;

  @SerializedName("platform")
  private String platform = null;

  @SerializedName("currentFirmwareVersion")
  private String currentFirmwareVersion = null;

  @SerializedName("newFirmwareVersion")
  private String newFirmwareVersion = null;

  /**
   * The start, end and verification dates are plain strings with no parsing or ordering check
   * here.
   */
  @SerializedName("startDate")
  private String startDate = null;

  @SerializedName("endDate")
  private String endDate = null;

  @SerializedName("verificationDate")
  private String verificationDate = null;

  /**
   * Boxed Booleans let succeeded and canceled each be left unknown as null, apart from true or
   * false.
   */
  @SerializedName("succeeded")
  private Boolean succeeded = null;

  @SerializedName("canceled")
  private Boolean canceled = null;

  /**
   * Kept as BigDecimal like the other numeric codes in these models.
   */
  @SerializedName("errorCode")
  private BigDecimal errorCode = null;

  /**
   * Set canceled
   *
   * @param canceled the canceled
   */
  public void setCanceled(Boolean canceled) {
    this.canceled = canceled;
  }

  /**
   * Set current firmware version
   *
   * @param currentFirmwareVersion the current firmware version
   */
  public void setCurrentFirmwareVersion(String currentFirmwareVersion) {
    this.currentFirmwareVersion = currentFirmwareVersion;
  }

  /**
   * Set end date string
   *
   * @param endDate the end date
   */
  public void setEndDate(String endDate) {
    this.endDate = endDate;
  }

  /**
   * Set error code
   *
   * @param errorCode the errorCode
   */
  public void setErrorCode(BigDecimal errorCode) {
    this.errorCode = errorCode;
  }

  /**
   * Set new firmware version
   *
   * @param newFirmwareVersion the new firmware version
   */
  public void setNewFirmwareVersion(String newFirmwareVersion) {
    this.newFirmwareVersion = newFirmwareVersion;
  }

  /**
   * Set OTA ID
   *
   * @param otaId the OTA ID
   */
  public void setOtaId(String otaId) {
    this.otaId = otaId;
  }

  /**
   * Set platform
   *
   * @param platform the platform
   */
  public void setPlatform(String platform) {
    this.platform = platform;
  }

  /**
   * Set start date
   *
   * @param startDate the start date
   */
  public void setStartDate(String startDate) {
    this.startDate = startDate;
  }

  /**
   * Set succeeded
   *
   * @param succeeded the succeeded
   */
  public void setSucceeded(Boolean succeeded) {
    this.succeeded = succeeded;
  }

  /**
   * Set verification date
   *
   * @param verificationDate the verification date
   */
  public void setVerificationDate(String verificationDate) {
    this.verificationDate = verificationDate;
  }
}
