/*
 * Two audio states: streaming, or muted.
 */
package com.mimero.iqbudsapp.communication.dalmetec;

public enum StreamingState {
    STREAMING,
    MUTED
}
