/*
 * Declares one void method that receives an int status together with a BeansRegisterResponse.
 */
package com.belronex.customer.interfaces;

import com.belronex.customer.model.BeansRegisterResponse;

public interface IHttpRegistrationComplete
{
	void httpCompleteRegistration(int Status, BeansRegisterResponse msg);
}
