/*
 * Declares one void method that receives a single BeansVehicleMain, not a list.
 */
package com.belronex.customer.interfaces;

import com.belronex.customer.model.BeansVehicleMain;

public interface IHttpVehicleInfo {
    void httpVehicleInfoTaskCompleted(BeansVehicleMain results);

}
