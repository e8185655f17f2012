/*
 * Declares one void operation that takes a feedback model and then a String id.
 */
package com.belronex.customer.interfaces;

import com.belronex.customer.settings.FeedbackModel;

public interface FeedbackPresenterInteractor {

    void submitFeedback(FeedbackModel feedbackModel, String id);

}
