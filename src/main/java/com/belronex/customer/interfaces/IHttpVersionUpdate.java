/*
 * Declares one void method whose only argument is a BeansVersionUpdate.
 */
package com.belronex.customer.interfaces;

import com.belronex.customer.model.BeansVersionUpdate;

public interface IHttpVersionUpdate {
    void httpVersionTaskCompleted(BeansVersionUpdate results);
}
