package callbacks;

/**
 * Told of the position a pointer (switch or dial) moved to.
 */
public interface PointerChangeListener {
    /**
     * position is the value the switch or dial reports for its pointer.
     */
    void onPointerChanged(int position);
}
