package app.resources;

import java.io.BufferedInputStream;
import java.io.InputStream;

/**
 * Helper class for loading resources relative to this class.
 */
class d {
    static Class loaderClass;

    /**
     * Opens the named resource, resolving this class on first use.
     */
    static BufferedInputStream openResource(String name) {
        // Resolved on first call and then reused. Not synchronized, so concurrent first calls may
        // each resolve it.
        if (loaderClass == null) {
            loaderClass = loadClass("b.b.a.d");
        }
        InputStream resourceStream = loaderClass.getResourceAsStream(name);
        return new BufferedInputStream(resourceStream);
    }

    /**
     * Helper method to convert ClassNotFound into NoClassDef
     */
    private static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // Rethrown as an error so callers need not declare the checked exception.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
