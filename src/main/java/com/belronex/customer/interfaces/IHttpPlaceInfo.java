/*
 * Declares one void method that receives a single BeansPickAddress, not a list of them.
 */
package com.belronex.customer.interfaces;

import com.belronex.customer.model.BeansPickAddress;

public interface IHttpPlaceInfo {
    void httpPlaceinfoTaskCompleted(BeansPickAddress results);

}
