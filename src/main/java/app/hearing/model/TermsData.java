package app.hearing.model;

import x6.c_2;

/**
 * Holds date info about user consent terms and conditions
 */
public class TermsData {

  /**
   * Holds the user consent publish date
   */
  @c_2("termsConditionsPubDate")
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
