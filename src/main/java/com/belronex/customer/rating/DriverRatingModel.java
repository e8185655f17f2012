/*
 * Request body pairing the trimmed review text with a whole-star rating.
 */
package com.belronex.customer.rating;

public class DriverRatingModel {
    String review;
    int rating;

    public DriverRatingModel(String review, int rating) {
        this.review = review;
        this.rating = rating;
    }
}
