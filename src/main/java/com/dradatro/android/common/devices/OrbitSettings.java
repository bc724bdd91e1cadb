package com.dradatro.android.common.devices;

import at.dradatro.server.comm.resources.data.user.v2.UserSportDevice;

import com.dradatro.android.common.util.settings.Setting;

/**
 * General settings for the orbit device.
 *
 */
public final class OrbitSettings {

    /**
     * The device id of the orbit.
     */
    public final Setting<String> deviceId = new Setting<String>(String.class, "orbitDeviceId", "");

    /**
     * The firmware version of the orbit
     */
    public final Setting<String> firmwareVersion = new Setting<String>(String.class, "orbitFirmwareVersion", "");

    /**
     * The software version of the orbit
     */
    public final Setting<String> softwareVersion = new Setting<String>(String.class, "orbitSoftwareVersion", "");

    /**
     * The hardware version of the orbit
     */
    public final Setting<String> hardwareVersion = new Setting<String>(String.class, "orbitHardwareVersion", "");

    /**
     * The model of the orbit
     */
    public final Setting<String> model = new Setting<String>(String.class, "orbitModel", "");

    /**
     * The manufacturer of the orbit
     */
    public final Setting<String> manufacturer = new Setting<String>(String.class, "orbitManufacturer", "");

    /**
     * The md5 hash of the update of the orbit
     */
    public final Setting<String> updateMd5 = new Setting<String>(String.class, "orbitUpdateMd5", "");

    /**
     * The url of the update of the orbit
     */
    public final Setting<String> updateUrl = new Setting<String>(String.class, "orbitUpdateUrl", "");

    /**
     * The firmware version of the an update of the orbit
     */
    public final Setting<String> updateFirmwareVersion = new Setting<String>(String.class, "orbitUpdateFirmwareVersion", "");

    /**
     * Whether the update of the orbit should be forced.
     */
    public final Setting<Boolean> forceUpdate = new Setting<Boolean>(Boolean.class, "orbitForceUpdate",false);

    /**
     * Whether the device id was already synced with the web service
     */
    public final Setting<Boolean> syncedWithWebservice = new Setting<Boolean>(Boolean.class, "orbitSyncedWithWebservice", false);

    /**
     * Whether a reconnect of the orbit should be tried after re-login.
     */
    public final Setting<Boolean> reconnectAfterRelogin = new Setting<Boolean>(Boolean.class, "tryReconnectOrbitAfterRelogin", true);

    /**
     * Restores all the default values of the orbit settings.
     */
    public void restoreDefaults()
    {
        // Clears the id, versions, update data and flags, so hasDeviceId() is false afterwards.
        deviceId.restoreDefaultValue(true);
        firmwareVersion.restoreDefaultValue(true);
        softwareVersion.restoreDefaultValue(true);
        hardwareVersion.restoreDefaultValue(true);
        model.restoreDefaultValue(true);
        manufacturer.restoreDefaultValue(true);
        updateMd5.restoreDefaultValue(true);
        updateUrl.restoreDefaultValue(true);
        updateFirmwareVersion.restoreDefaultValue(true);
        forceUpdate.restoreDefaultValue(true);
        syncedWithWebservice.restoreDefaultValue(true);
        // Set rather than restored. The default is also true, so the result is the same.
        reconnectAfterRelogin.set(true);
    }

    /**
     * Whether the device has a id
     *
     * @return true if the device has an id, else false
     */
    public boolean hasDeviceId() { return deviceId.get() != null && !deviceId.get().equals(""); }

    /**
     * Only fills settings while no id is stored, so a stored id is never overwritten. The update
     * fields and forceUpdate are not touched here.
     */
    public void updateFromDevice(UserSportDevice device) {
        if (device != null && !hasDeviceId()) {
            String id = device.getUdid();
            if (id != null) {
                StringBuilder idBuilder = new StringBuilder();
                for (int i = 0; i < id.length(); i++) {
                    // A colon goes before every even index after 0, e.g. "0a1b2c" becomes
                    // "0a:1b:2c". An odd length leaves a single trailing character.
                    if (i > 0 && i % 2 == 0) {
                        idBuilder.append(":");
                    }
                    idBuilder.append(id.charAt(i));
                }
                id = idBuilder.toString();
            }
            // A null udid is still stored and marked as synced.
            this.deviceId.set(id);
            this.syncedWithWebservice.set(true);

            this.model.set(device.getName());
            this.manufacturer.set(device.getVendor());

            // Expects comma-separated parts tagged "HW:", "SW:" and "FW:" in any order. With fewer
            // than three parts the stored versions are kept.
            String[] split = device.getVersion().split(",");
            if (split != null && split.length >= 3) {
                String hardwareVersion = findVersionPart(split, "HW:");
                if (hardwareVersion != null) {
                    this.hardwareVersion.set(hardwareVersion);
                }
                String softwareVersion = findVersionPart(split, "SW:");
                if (softwareVersion != null) {
                    this.softwareVersion.set(softwareVersion);
                }
                String firmwareVersion = findVersionPart(split, "FW:");
                if (firmwareVersion != null) {
                    this.firmwareVersion.set(firmwareVersion);
                }
            }
        }
    }

    /**
     * Returns the first element containing partName, with all spaces and the tag removed. Example:
     * "FW: 3.1" becomes "3.1". Returns null when no element contains it.
     */
    private final String findVersionPart(String[] versionStringArray, String partName)
    {
        String partString = null;
        for (String s : versionStringArray) {
            if (s.contains(partName)) {
                partString = s;
                break;
            }
        }

        if (partString != null) {
            partString = partString.replace(" ", "").replace(partName, "");
        }

        return partString;
    }

}
