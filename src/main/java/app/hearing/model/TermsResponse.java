package app.hearing.model;

import x6.c_2;

/**
 * Holds information about user consent terms and conditions
 */
public class TermsResponse {

  /**
   * User consent data
   */
  @c_2("data")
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
