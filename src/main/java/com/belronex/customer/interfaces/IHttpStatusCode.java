/*
 * Declares one void method that receives only an int status code.
 */
package com.belronex.customer.interfaces;

public interface IHttpStatusCode
{
	void httpTaskCompleted(int statusCode);
}
