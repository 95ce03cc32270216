// Stand-in for the host server's JPO: packs and unpacks program arguments.
package matrix.db;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Base64;

/** Packing of objects into program arguments. */
public class JPO
{
    /** Packs an object into a String array. */
    public static String[] packArgs(Object anObject) throws Exception
    {
        ByteArrayOutputStream aBytes = new ByteArrayOutputStream();
        try (ObjectOutputStream anOutput = new ObjectOutputStream(aBytes)) {
            anOutput.writeObject(anObject);
        }
        return new String[] {Base64.getEncoder().encodeToString(aBytes.toByteArray())};
    }

    /** Returns the object that packArgs packed. */
    public static Object unpackArgs(String[] args) throws Exception
    {
        return new ObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(args[0]))).readObject();
    }
}
