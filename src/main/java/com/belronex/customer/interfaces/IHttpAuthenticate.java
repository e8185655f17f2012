/*
 * Declares one void method whose only argument is a BeansAuthenticate object.
 */
package com.belronex.customer.interfaces;

import com.belronex.customer.model.BeansAuthenticate;

public interface IHttpAuthenticate {
    void httpLoginTaskCompleted(BeansAuthenticate results);
}
