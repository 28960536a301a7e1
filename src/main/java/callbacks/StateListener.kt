package callbacks

/**
 * A switch-like view (TripleArc, RotaryDialView) reports that it has come to rest in the on or off
 * state.
 */
fun interface StateListener {
    /**
     * enabled is true for the on state and false for off.
     */
    fun onStateChanged(enabled: Boolean)
}
