/*
 * Request body carrying the trimmed feedback text from FeedbackFragment.
 */
package com.belronex.customer.settings;

public class FeedbackModel {

    String feedback;

    public FeedbackModel(String feedback) {
        this.feedback = feedback;
    }
}
