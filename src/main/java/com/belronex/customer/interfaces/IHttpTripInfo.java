/*
 * Declares one void method that receives a single BeansTripsAggregate, unlike the list-taking
 * aggregate interface.
 */
package com.belronex.customer.interfaces;

import com.belronex.customer.model.BeansTripsAggregate;

public interface IHttpTripInfo {
    void httpTripInfoTaskCompleted(BeansTripsAggregate results);
}
