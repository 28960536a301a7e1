package app.hearing.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * A OtaUpdateInfo object.
 */
public class OtaUpdateInfo
{
  /**
   * The JSON key is "serialNumber", unlike the "serialNum" key the other request models use.
   */
  @SerializedName("serialNumber")
  private String serialNumber = null;

  /**
   * Null when the key is missing; callers of getOta must handle null as well as an empty list.
   */
  @SerializedName("ota")
  private List<OtaEntry> ota = null;

  /**
   * Instantiates a new Ota update info.
   */
  public OtaUpdateInfo() { }

  /**
   * Get entries
   *
   * @return ota
   */
  public List<OtaEntry> getOta()
  {
    return ota;
  }

  /**
   * Set entries
   *
   * @param ota the ota
   */
  public void setOta(List<OtaEntry> ota)
  {
    this.ota = ota;
  }

  public void setSerialNumber(String serialNumber) {
    this.serialNumber = serialNumber;
  }
}
