/*
 * Carries a vehicle's name, plate and transmission type, and addVehicle passes it to the API call.
 */
package com.belronex.customer.vehicledetail;

public class NewVehicleModel {

    String name;
    String plate;
    String transmissionType;

    public NewVehicleModel(String name, String plate, String transmissionType) {
        this.name = name;
        this.plate = plate;
        this.transmissionType = transmissionType;
    }
}
