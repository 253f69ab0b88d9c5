// Stand-in for the image-chooser library's ChosenImage: a() = original file path,
// b() = thumbnail path, c() = small thumbnail path (no thumbnails are made: all three are the
// copied file).
package com.a.a.a;

public class c_2 {

    private final String path;

    public c_2(String path) {
        this.path = path;
    }

    public String a() {
        return path;
    }

    public String b() {
        return path;
    }

    public String c() {
        return path;
    }
}
