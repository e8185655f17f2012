/*
 * Declares one void method whose only argument is a java.util.ArrayList of BeansTripsAggregate.
 */
package com.belronex.customer.interfaces;

import com.belronex.customer.model.BeansTripsAggregate;

import java.util.ArrayList;

public interface IHttpTripsAggregate {

    void httpTripsTaskCompleted(ArrayList<BeansTripsAggregate> results);
}
