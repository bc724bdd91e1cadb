/*
 * Stores an enabled flag with an expiry time in epoch milliseconds, where an expiry of -1 means
 * the flag never runs out.
 */
package com.dradatro.android.common.devices;

public class TimedFlag {
    private Boolean enabled;

    private Long expiresAt;

    public TimedFlag(boolean enabled, long expiresAt) {
        this.enabled = Boolean.valueOf(enabled);
        this.expiresAt = Long.valueOf(expiresAt);
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public boolean isActive() {
        // Active while enabled and either permanent or not yet expired; an expiry equal to the
        // current time already counts as expired.
        return getEnabled() && (this.expiresAt == -1 || this.expiresAt > System.currentTimeMillis());
    }

    public boolean isPermanent() {
        return getEnabled() && this.expiresAt == -1;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public Long getExpiresAt() {
        return expiresAt;
    }

    public void setExpiresAt(Long expiresAt) {
        this.expiresAt = expiresAt;
    }
}
