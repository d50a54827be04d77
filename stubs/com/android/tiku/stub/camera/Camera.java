/*
 * Stands in for the device's camera, which this machine does not have: "taking a picture" reads the
 * image file named by the system property tiku.camera (no picture when it is not set).
 */
package com.android.tiku.stub.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class Camera {

    public static Bitmap takePicture() {
        String path = System.getProperty("tiku.camera");
        return path == null ? null : BitmapFactory.decodeFile(path);
    }
}
