// Stand-in for Zendesk SDK 1.x's com.zendesk.sdk.network.impl.ZendeskConfig: keeps the contact
// configuration the support screen shows.
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.feedback.impl.BaseZendeskFeedbackConfiguration;

public enum ZendeskConfig {
    INSTANCE;

    private BaseZendeskFeedbackConfiguration contactConfiguration;

    public void setContactConfiguration(BaseZendeskFeedbackConfiguration configuration) {
        contactConfiguration = configuration;
    }

    public BaseZendeskFeedbackConfiguration getContactConfiguration() {
        return contactConfiguration;
    }
}
