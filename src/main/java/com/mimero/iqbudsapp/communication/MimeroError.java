/*
 * Describes a failed command as a status code, the command id it concerns and an exception.
 * Constructors without an exception build one whose message comes from getMessageTypeException;
 * for example, type 21 gives "Exception: Sent command doesn't match received". Constructors
 * without a command leave it at -1.
 */
package com.mimero.iqbudsapp.communication;

public class MimeroError {

    private final int mType;
    private final Exception mException;
    private int mCommand;

    MimeroError(int type) {
        mCommand = -1;
        mType = type;
        mException = new Exception(getMessageTypeException());
    }

    MimeroError(int type, int command) {
        mCommand = -1;
        mType = type;
        mException = new Exception(getMessageTypeException());
        mCommand = command;
    }

    MimeroError(int type, Exception exception, int command) {
        mCommand = -1;
        mType = type;
        mException = exception;
        mCommand = command;
    }

    MimeroError(int type, Exception exception) {
        mCommand = -1;
        mType = type;
        mException = exception;

    }

    /**
     * The text is built from mType, so mType must be set before this call, as each constructor
     * does. Codes without a case, such as 2 or 4, yield just "Exception: ".
     */
    private String getMessageTypeException() {
        StringBuilder msg = new StringBuilder();
        msg.append("Exception: ");

        switch (mType) {
            case 1:
                msg.append("Command not supported");
                break;
            case 3:
                msg.append("Insufficient resources");
                break;
            case 5:
                msg.append("Invalid parameter");
                break;
            case 6:
                msg.append("Incorrect state");
                break;
            case 7:
                msg.append("In progress");
                break;
            case 20:
                msg.append("Not connected");
                break;
            case 23:
                msg.append("Unknown error");
                break;
            case 21:
                msg.append("Sent command doesn't match received");
                break;
            default:
                break;
        }

        return msg.toString();
    }

    public int getCommand() {
        return mCommand;
    }

    public int getStatus() {
        return mType;
    }

    public String getStringException() {
        // Exception.toString prefixes the class name; for example, type 20 gives
        // "java.lang.Exception: Exception: Not connected".
        return mException.toString();
    }
}
