package app.hearing.model;

import com.google.gson.annotations.SerializedName;

/**
 * Holds date info about user consent terms and conditions
 */
public class TermsData {

  /**
   * Holds the user consent publish date
   */
  @SerializedName("termsConditionsPubDate")
  private String termsConditionsPubDate = null;

  /**
   * Get terms and conditions publish date
   *
   * @return terms and conditions publish date
   */
  public String getTermsConditionsPubDate() {
    return termsConditionsPubDate;
  }
}
