/*
 * Converts Serializable objects to Base64 text with Java object serialization and back again, so
 * an object can be stored where only strings fit. deserialize reverses serialize.
 */
package lorlatro.com.roastproject.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ObjectSerializer {

    /**
     * The decoded bytes must hold a serialized stream whose classes can be loaded, or
     * ObjectInputStream throws. Malformed Base64 makes Base64.decode throw
     * IllegalArgumentException.
     */
    public static Object deserialize(String encodedObj) throws IOException, ClassNotFoundException {
        ByteArrayInputStream byteIn =
                new ByteArrayInputStream(Base64.decode(encodedObj, Base64.DEFAULT));

        ObjectInputStream in = new ObjectInputStream(byteIn);
        Object obj = in.readObject();
        in.close();

        return obj;
    }

    /**
     * Write the object to a Base64 string.
     */
    public static String serialize(Serializable obj) throws IOException {
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(byteOut);
        out.writeObject(obj);
        // Closing flushes any buffered stream data before the bytes are read below.
        out.close();

        byte[] objBytes = byteOut.toByteArray();
        // DEFAULT adds padding and a line break every 76 characters, and decoding with DEFAULT
        // accepts both.
        String encodedObj = Base64.encodeToString(objBytes, Base64.DEFAULT);

        return encodedObj;
    }
}
