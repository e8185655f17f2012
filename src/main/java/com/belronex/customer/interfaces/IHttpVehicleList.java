/*
 * Declares one void method that receives a java.util.ArrayList of BeansVehicleMain, the same
 * element type IHttpVehicleInfo receives singly.
 */
package com.belronex.customer.interfaces;

import com.belronex.customer.model.BeansVehicleMain;

import java.util.ArrayList;

public interface IHttpVehicleList {
    void httpVehicleListTaskCompleted(ArrayList<BeansVehicleMain> results);
}
