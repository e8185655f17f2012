// Stand-in for Zendesk SDK 1.x's com.zendesk.sdk.feedback.impl.BaseZendeskFeedbackConfiguration.
package com.zendesk.sdk.feedback.impl;

public abstract class BaseZendeskFeedbackConfiguration {
    public abstract String getRequestSubject();
}
