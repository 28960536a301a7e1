/*
 * Implements the breadcrumbs handler by only writing a log message on each registration request;
 * the listener passed in is never stored or called.
 */
package app.breadcrumbs;

import logging.Logger;

public class BreadcrumbsRegistrar implements BreadcrumbsHandler {
  @Override
  public void registerListener(BreadcrumbsListener listener) {
    Logger.getInstance().log("Could not register handler for breadcrumbs events.");
  }
}
