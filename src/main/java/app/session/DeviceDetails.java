/*
 * Immutable bundle of one device's name, address, model, serial, status, label, version, region
 * and count. Every field is public and final and is set once by the constructor. The constructor
 * copies its arguments in order without checks, so null strings or a null status are accepted.
 */
package app.session;

import app.device.DeviceStatus;

public class DeviceDetails {


    public final String name;
    public final String address;
    public final String model;
    public final String serial;
    public final DeviceStatus status;
    public final String label;
    public final String version;
    public final String region;
    public final int count;


    public DeviceDetails(String name, String address, String model, String serial, DeviceStatus status, String label, String version, String region, int count) {
        this.name = name;
        this.address = address;
        this.model = model;
        this.serial = serial;
        this.status = status;
        this.label = label;
        this.version = version;
        this.region = region;
        this.count =count;
    }
}
