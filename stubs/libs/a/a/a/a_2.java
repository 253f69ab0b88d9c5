// Stand-in for the image Compressor library (obfuscated as the app calls it): a(Context) builds
// one, a(File) = compressToFile. Nothing is compressed: the file is returned as it is.
package a.a.a;

import android.content.Context;

import java.io.File;

public class a_2 {

    public static a_2 a(Context context) {
        return new a_2();
    }

    public File a(File file) {
        return file;
    }
}
