/*
 * Declares one void method whose only argument is an int position.
 */
package com.belronex.customer.interfaces;

public interface IHttpTrackDriver {

    void onTrackSelected(int position);
}
