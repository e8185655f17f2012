/*
 * Declares one void method whose only argument is a BeansMessageResultWrapper.
 */
package com.belronex.customer.interfaces;

import com.belronex.customer.model.BeansMessageResultWrapper;

public interface IHttpMessageHistory {

    void httpMessageListTaskCompleted(BeansMessageResultWrapper results);
}
