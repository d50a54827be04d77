/*
 * Stands in for the device's camera, which this machine does not have: "taking a picture" reads the
 * image file named by the system property tiku.camera (no picture when it is not set or unreadable).
 */
package com.android.tiku.stub.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class Camera {

    public static Bitmap takePicture() {
        String path = System.getProperty("tiku.camera");
        try {
            byte[] picture = path == null ? new byte[0] : Files.readAllBytes(Paths.get(path));
            return BitmapFactory.decodeByteArray(picture, 0, picture.length);
        } catch (IOException e) {
            return null;
        }
    }
}
