/*
 * Static file helpers. copyFile copies one regular file to a path through FileChannel.transferTo
 * and reports success as a boolean. listFiles2 returns a directory's entries. The context field is
 * stored by the constructor but not read by either static method.
 */
package unnamed;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.List;

public final class FileUtils {

    public final Context context;

    public FileUtils(final Context context) {
        this.context = context;
    }

    public static boolean copyFile(final String resource, final String destination) {

        final File sourceFile = new File(resource);
        // Returns false without creating the destination when the source is missing or is a
        // directory.
        if (!sourceFile.isFile()) {
            return false;
        }
        FileInputStream fIn = null;
        FileOutputStream fOut = null;
        try {
            fIn = new FileInputStream(sourceFile);
            final File destinationFile = new File(destination);
            // FileOutputStream truncates an existing destination before the copy writes into it.
            fOut = new FileOutputStream(destinationFile);

            final FileChannel src = fIn.getChannel();
            final FileChannel dest = fOut.getChannel();
            src.transferTo(0, src.size(), dest);
        } catch (final Exception ex) {
            // Any failure, such as a destination inside a folder that does not exist, returns
            // false. A partly written destination is left in place.
            return false;
        } finally {
            // Both streams are closed whether or not the copy succeeded. Close errors are
            // swallowed and do not change the result.
            closeQuietly(fIn);
            closeQuietly(fOut);
        }

        return true;
    }

    private static void closeQuietly(final Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (final IOException e) {
                // ignore
            }
        }
    }

    public static List<File> listFiles2(final String directory) {
        final File files = new File(directory);
        File[] fileList = files.listFiles();
        // Returns null rather than an empty list when the path is not a readable directory. The
        // list is fixed-size and backed by the array.
        return (fileList != null ? Arrays.asList(fileList) : null);
    }
}
