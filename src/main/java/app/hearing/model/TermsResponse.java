package app.hearing.model;

import com.google.gson.annotations.SerializedName;

/**
 * Holds information about user consent terms and conditions
 */
public class TermsResponse {

  /**
   * User consent data
   */
  @SerializedName("data")
  private TermsData data = null;

  /**
   * Get user consent content
   *
   * @return user consent content
   */
  public TermsData getData() {
    return data;
  }

}
