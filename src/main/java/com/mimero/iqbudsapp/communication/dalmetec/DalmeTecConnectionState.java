/*
 * Connection lifecycle states, plus weak-signal and link-down conditions.
 */
package com.mimero.iqbudsapp.communication.dalmetec;

public enum DalmeTecConnectionState {
    CONNECTING,
    CONNECTED,
    DISCONNECTING,
    DISCONNECTED,
    SIGNAL_WEAK,
    LINK_DOWN
}
