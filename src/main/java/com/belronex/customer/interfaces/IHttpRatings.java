/*
 * Declares one void method whose only argument is a BeansRating.
 */
package com.belronex.customer.interfaces;

import com.belronex.customer.model.BeansRating;

public interface IHttpRatings {
    void httpRatingTaskCompleted(BeansRating results);
}
