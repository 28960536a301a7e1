package app.torvanix;

/*
 * Tags (marker interface) for all screens in 'Self Fit' (hearing test) flow
 *
 */
public interface TorvaNixScreen {
}
