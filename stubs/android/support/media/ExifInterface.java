// Stand-in for the support library's android.support.media.ExifInterface: picasso 2.71828 was compiled against it
// and calls it when it loads a local file (FileRequestHandler); Gradle's Jetifier would rewrite that to androidx.
package android.support.media;

import java.io.IOException;

public class ExifInterface extends androidx.exifinterface.media.ExifInterface {
    public ExifInterface(String filename) throws IOException { super(filename); }
}
