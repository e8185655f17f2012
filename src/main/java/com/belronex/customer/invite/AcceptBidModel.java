/*
 * Holds the values passed to the accept-bid API call; the constructor sets only the bid, payment
 * nonce and discount fields and leaves addressId, customerId and vehicleId null.
 */
package com.belronex.customer.invite;

public class AcceptBidModel {
	String addressId;
	String customerId;
	String vehicleId;
	String bidId;
	String paymentMethodNonce;
	String discountId;
	String discountType;
	 
	public AcceptBidModel(String bidId,String paymentMethodNonce,String discountId,String discountType) {
		 this.bidId=bidId;
		 this.paymentMethodNonce=paymentMethodNonce;
		 this.discountId=discountId;
	  this.discountType=discountType;

	}

}
