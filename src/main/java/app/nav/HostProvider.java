/*
 * Exposes the FragmentActivity behind a screen; activities here return themselves.
 */
package app.nav;

public interface HostProvider {
    androidx.fragment.app.FragmentActivity requireActivity();
}
