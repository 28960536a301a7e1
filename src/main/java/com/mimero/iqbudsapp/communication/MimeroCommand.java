/*
 * Lists the vendor command codes sent to the buds, each readable through getValue. Codes share a
 * high byte by group: 0x03 for the location and live commands, 0x06 for tap touch configuration
 * and 0x09 for DFU.
 */
package com.mimero.iqbudsapp.communication;

public enum MimeroCommand {
    SET_LOCATION(0x0304),
    GET_LIVE_BASIC(0x0305),
    SET_LIVE_BASIC(0x0306),
    GET_LIVE_EQ(0x0307),
    SET_LIVE_EQ(0x0308),
    SET_LOCATION_FAVOURITES(0x030E),
    RESET_LOCATION(0x030F),
    GET_TAP_TOUCH_CONFIGURATION_ITEM_COUNT(0x0601),
    GET_FIRST_TAP_TOUCH_CONFIGURATION_ITEM(0x0602),
    GET_NEXT_TAP_TOUCH_CONFIGURATION_ITEM(0x0603),
    SET_TAP_TOUCH_CONFIGURATION_ITEMS(0x0605),
    RESET_TAP_TOUCH_CONFIGURATION(0x0606),
    GET_TAP_TOUCH_GLOBAL_ENABLE(0x0607),
    SET_TAP_TOUCH_GLOBAL_ENABLE(0x0608),
    DFU_START(0x0901),
    DFU_DATA(0x0902),
    DFU_COMMIT(0x0903),
    DFU_CANCEL(0x0904);

    private final int value;

    MimeroCommand(int value) {
        this.value = value;
    }

    public final int getValue(){
        return this.value;
    }
}
