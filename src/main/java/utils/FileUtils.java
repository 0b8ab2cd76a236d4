/*
 * Reads a whole file into memory, logging any IOException through the SDK's logger.
 */
package utils;

import com.ralnevio.facesdk.FaceSdk;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public abstract class FileUtils {
    /**
     * Returns null when the file cannot be read.
     */
    public static byte[] readBytes(File file) {
        try {
            // Loads the file in one array, so a large file needs that much memory at once.
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            FaceSdk.getInstance().logger.error(e);
            return null;
        }
    }
}
