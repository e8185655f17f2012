/*
 * Carries one enabled flag, which stays false until set.
 */
package com.belronex.customer.model;

public class BeansPromotionalInfo {

    boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
