// Stand-in for Android-Image-Cropper's CropImageView; only its Guidelines enum (obfuscated as
// c_2) is used.
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    public enum c_2 {
        OFF, ON_TOUCH, ON
    }
}
