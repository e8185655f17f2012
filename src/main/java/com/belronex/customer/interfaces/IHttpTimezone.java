/*
 * Declares one void method whose only argument is a BeansTimezone.
 */
package com.belronex.customer.interfaces;

import com.belronex.customer.model.BeansTimezone;

public interface IHttpTimezone {
    void httpTimezoneTaskCompleted(BeansTimezone results);
}
