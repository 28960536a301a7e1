/*
 * Receives a HearingTestSession message type paired with a new float value.
 */
package app.transport;

public interface ParameterListener {

    void onParameterChanged(HearingTestSession.MessageType messageType, float value);
}
