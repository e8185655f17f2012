/*
 * Declares one void method whose only argument is an Android Bitmap.
 */
package com.belronex.customer.interfaces;

import android.graphics.Bitmap;

public interface IHttpPhoto {
    void httpPhotoTaskCompleted(Bitmap bmp);
}
