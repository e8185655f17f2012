/*
 * Declares one void method that receives a single BeansTripsResultWrapper rather than a list.
 */
package com.belronex.customer.interfaces;

import com.belronex.customer.model.BeansTripsResultWrapper;

public interface IHttpAllTrips {
    void httpAllTripsTaskCompleted(BeansTripsResultWrapper results);
}
