package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class ImageFileUtils {
    private static String logTag = "FileUtils";
    /**
     * Computed once from the external storage root when the class loads; it is public and not
     * final, so reassigning it changes where saveBitmap writes.
     */
    public static String storageDir = Environment.getExternalStorageDirectory().toString();

    /**
     * Returns the absolute path of the written file, or null when context is null or any step
     * throws. The name always ends in .png whatever format is passed, so folder "Posters" and name
     * "p1" give <storage>/Posters/p1.png.
     */
    public static String saveBitmap(Context context, Bitmap bitmap, String folderName, String fileName, Bitmap.CompressFormat format) {
        if (context == null) {
            return null;
        }
        StringBuilder pathBuilder = new StringBuilder();
        File folder = new File(storageDir + "/" + folderName);
        if (!folder.exists()) {
            new StringBuilder("Making Folder ->").append(folder.getName());
            // Also creates missing parents; the result is not checked, so a failure only shows up
            // later as an exception from the output stream.
            folder.mkdirs();
        }

        String path = pathBuilder.append(folder.getAbsolutePath()).append(File.separator).append(fileName).append(".png").toString();
        File file = new File(path);
        if (file.exists()) {
            new StringBuilder("Exists?? ").append(file.exists()).append(" && ").append(file.delete());
            new StringBuilder("Exists?? ").append(file.exists());
        }

        try {
            FileOutputStream stream = new FileOutputStream(file);
            bitmap.compress(format, 100, stream);
            stream.flush();
            stream.close();
            new StringBuilder("Saved: ").append(file.getAbsolutePath());
            // Scanning runs asynchronously and its callback does nothing, so the path is returned
            // without waiting for indexing.
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public final void onScanCompleted(String scannedPath, Uri uri) {
                    String tag = logTag;
                }
            });
            return file.getAbsolutePath();
        } catch (Throwable e) {
            e.printStackTrace();
            new StringBuilder("Error: ").append(e.getMessage());
            return null;
        }
    }

    /**
     * Same steps and results as saveBitmap, but the folder lives under the app's internal files
     * directory.
     */
    public static String saveBitmapToPrivateDir(Context context, Bitmap bitmap, String folderName, String fileName, Bitmap.CompressFormat format) {
        if (context == null) {
            return null;
        }
        File file = new File(getPrivateDirPath(folderName, context) + File.separator + fileName + ".png");
        if (file.exists()) {
            new StringBuilder("Exists?? ").append(file.exists()).append(" && ").append(file.delete());
            new StringBuilder("Exists?? ").append(file.exists());
        }

        try {
            FileOutputStream stream = new FileOutputStream(file);
            bitmap.compress(format, 100, stream);
            stream.flush();
            stream.close();
            new StringBuilder("Saved: ").append(file.getAbsolutePath());
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public final void onScanCompleted(String scannedPath, Uri uri) {
                    String tag = logTag;
                }
            });
            return file.getAbsolutePath();
        } catch (Throwable e) {
            e.printStackTrace();
            new StringBuilder("Error: ").append(e.getMessage());
            return null;
        }
    }

    /**
     * Returns the absolute path of folderName under the app's files directory, creating it and its
     * parents first if absent.
     */
    private static String getPrivateDirPath(String folderName, Context context) {
        File folder = new File(context.getFilesDir().getAbsolutePath() + "/" + folderName);
        if (!folder.exists()) {
            new StringBuilder("Making Folder ->").append(folder.getName());
            folder.mkdirs();
        }

        return folder.getAbsolutePath();
    }

    public static void deleteFile(String path) {
        if (path != null) {
            File file = new File(path.replace("file://", ""));
            if (file.exists() && file.isFile()) {
                new StringBuilder("deleted file: ").append(file);
                file.delete();
            }
        }
    }

    public static boolean fileExists(String path) {
        if (path != null && path.length() != 0) {
            return new File(path.replace("file://", "")).exists();
        }
        return false;
    }

    /**
     * Takes everything after the last dot, lowercased: "a/b.JPG" gives "jpg". With no dot,
     * lastIndexOf returns -1, so the whole path comes back lowercased.
     */
    public static String getExtension(String path) {
        return path.substring(path.lastIndexOf(".") + 1, path.length()).toLowerCase();
    }

    public static String toFileUrl(String path) {
        return path != null && !path.startsWith("file://") ? "file://".concat(String.valueOf(path)) : path;
    }

    /**
     * Copies the named asset into the private folder under the same name and returns its absolute
     * path, even when the copy failed, since errors are only printed.
     */
    public static String copyAssetToFile(Context context, String assetName, String folderName) {
        File file = new File(getPrivateDirPath(folderName, context) + File.separator + assetName);
        if (file.exists()) {
            new StringBuilder("Exists?? ").append(file.exists());
            file.delete();
            new StringBuilder("Exists?? ").append(file.exists());
        }

        InputStream input = null;
        try {
            input = context.getAssets().open(assetName);
            OutputStream output = new FileOutputStream(file.getAbsoluteFile());
            byte[] buffer = new byte[1024];

            while (true) {
                int read = input.read(buffer);
                if (read <= 0) {
                    break;
                }

                output.write(buffer, 0, read);
            }

            input.close();
            output.close();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return file.getAbsolutePath();
    }
}
