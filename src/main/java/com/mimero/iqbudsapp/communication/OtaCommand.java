package com.mimero.iqbudsapp.communication;

/**
 * Values must match the command ids that PayloadParser handles.
 */
public enum OtaCommand {
	OTA_EVENT(0x1005);

	private final int value;
	private OtaCommand(int value) {
		this.value = value;
	}

	//Get the integer value of the command
	public final int getValue() {
		return value;
	}
}
