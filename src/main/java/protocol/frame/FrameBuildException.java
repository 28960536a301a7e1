/*
 * Checked exception carrying a FrameErrorReason; toString turns that reason into a fixed English
 * sentence after a common prefix. No message is passed to the Exception superclass, so getMessage
 * returns null and only toString describes the failure.
 */
package protocol.frame;

public class FrameBuildException extends Exception {
    private final FrameErrorReason reason;

    public FrameBuildException(FrameErrorReason reason) {
        this.reason = reason;
    }

    public enum FrameErrorReason {
        ILLEGAL_ARGUMENTS_PAYLOAD_LENGTH_TOO_LONG,
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("Build of a frame failed: ");
        switch (reason) {
            case ILLEGAL_ARGUMENTS_PAYLOAD_LENGTH_TOO_LONG:
                sb.append("illegal arguments, the payload length is bigger than the length of the payload array.");
                break;
            default:
                break;
        }
        return sb.toString();
    }
}
