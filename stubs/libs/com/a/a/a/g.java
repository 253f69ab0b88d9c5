// Stand-in for the image-chooser library's ImageChooserListener (obfuscated as the app calls it):
// a(c_2) = onImageChosen, a(String) = onError, a(d) = onImagesChosen.
package com.a.a.a;

public interface g {
    void a(c_2 image);

    void a(String reason);

    void a(d images);
}
