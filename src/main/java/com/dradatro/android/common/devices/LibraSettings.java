/*
 * Holds the stored details of one paired libra device as Setting values with empty or false
 * defaults: id, versions, model, manufacturer and a web-service sync flag. updateFromDevice fills
 * them from a web-service device record only while no id is stored. It formats the id with colons
 * and uses findVersionPart to pull the hardware, software and firmware versions out of a
 * comma-separated version string. restoreDefaults clears them all again.
 */
package com.dradatro.android.common.devices;

import at.dradatro.server.comm.resources.data.user.v2.UserSportDevice;

import com.dradatro.android.common.util.settings.Setting;

public final class LibraSettings {

    public final Setting<String> firmwareVersion = new Setting<String>(String.class, "libraFirmwareVersion", "");

    public final Setting<String> softwareVersion = new Setting<String>(String.class, "libraSoftwareVersion", "");

    public final Setting<String> hardwareVersion = new Setting<String>(String.class, "libraHardwareVersion", "");

    public final Setting<String> model = new Setting<String>(String.class, "libraModel", "");

    public final Setting<String> manufacturer = new Setting<String>(String.class, "libraManufacturer", "");

    public final Setting<String> deviceId = new Setting<String>(String.class, "libraDeviceId", "");

    /**
     * Whether the device id was already synced with the web service
     */
    public final Setting<Boolean> syncedWithWebservice = new Setting<Boolean>(Boolean.class, "libraSyncedWithWebservice", false);

    /**
     * Restores all the default values of the libra settings.
     */
    public void restoreDefaults()
    {
        deviceId.restoreDefaultValue(true);
        firmwareVersion.restoreDefaultValue(true);
        softwareVersion.restoreDefaultValue(true);
        hardwareVersion.restoreDefaultValue(true);
        model.restoreDefaultValue(true);
        manufacturer.restoreDefaultValue(true);
        syncedWithWebservice.restoreDefaultValue(true);
    }

    /**
     * Whether the device has a id
     *
     * @return true if the device has an id, else false
     */
    public boolean hasDeviceId() {
        // A null value and an empty string both count as having no id.
        return deviceId.get() != null && !deviceId.get().equals("");
    }

    public void updateFromDevice(UserSportDevice device) {
        // Once an id is stored, every later device record is ignored, so model, manufacturer and
        // versions keep their first values until restoreDefaults clears the id.
        if (device != null && !hasDeviceId()) {
            String id = device.getUdid();
            if (id != null) {
                // Inserts a colon before every even index after the first, grouping the id in
                // pairs: A1B2C3 becomes A1:B2:C3, and an odd-length id ends with one character, as
                // ABC becomes AB:C.
                StringBuilder idBuilder = new StringBuilder();
                for (int i = 0; i < id.length(); i++) {
                    if (i > 0 && i % 2 == 0) {
                        idBuilder.append(":");
                    }
                    idBuilder.append(id.charAt(i));
                }
                id = idBuilder.toString();
            }
            deviceId.set(id);
            // The id came from the web service, so the sync flag is set together with it.
            syncedWithWebservice.set(true);

            model.set(device.getName());
            manufacturer.set(device.getVendor());

            // The versions are read only when the string splits into at least three
            // comma-separated parts; otherwise all three version settings keep their current
            // values.
            String[] split = device.getVersion().split(",");
            if (split != null && split.length >= 3) {
                String hardwareVersion = findVersionPart(split, "HW:");
                // A label missing from the string leaves that version setting as it was.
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
     * Returns the first part that contains the label, with every space and the label itself
     * removed, e.g. " HW: 1.2" with HW: gives 1.2; returns null when no part contains the label.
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
