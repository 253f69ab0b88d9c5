// Stand-in for the image-chooser library's ChosenImages (nothing of it is read).
package com.a.a.a;

public class d {
}
