/*
 * Presenter adding no behaviour of its own, typed for any HostProvider.
 */
package app.nav;

public class DefaultPresenter extends BasePresenter<HostProvider> {
}
