/*
 * Pairs a device id with an int status and exports both, either as a map or as an array of key
 * names.
 */
package model;

import java.util.HashMap;
import java.util.Map;

/**
 * A blocked device. Rows of the "blocked_device" table.
 */
public class DeviceData {

    private String deviceId;
    private int status;

    public DeviceData() {
    }

    public DeviceData(String deviceId, int status) {
        this.deviceId = deviceId;
        this.status = status;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("device_id", deviceId);
        map.put("status", status);
        return map;
    }

    /**
     * Returns a new array on each call, always in the same order, whereas the HashMap from toMap
     * has no defined iteration order. The names match the toMap keys, so the two must change
     * together.
     */
    public String[] getFieldNames() {
        return new String[]{"device_id", "status"};
    }
}
