/*
 * Turns a Base64 data string into a saved image file. The MIME type picks the file name, the data
 * is written into the given directory, and the file is then registered with downloads and the
 * media scanner.
 */
package com.web.browser.managers;

import com.web.browser.network.models.Base64Data;
import com.web.browser.utils.DeviceUtils;
import com.web.browser.utils.FileUtils;
import com.web.browser.utils.WebUtils;

import java.io.File;
import java.io.IOException;

public class FileConverterManager {

    public static File decodeBase64ToFile(String data, String directory) {
        File file;
        try {
            Base64Data base64Data = WebUtils.parseBase64Data(data);
            String imageFileName = FileUtils.buildImageFileName(base64Data.mimeType);
            file = FileUtils.saveBase64Data(base64Data, imageFileName, new File(directory));
            DeviceUtils.addToDownloads(file);
            DeviceUtils.scanMediaFile(file);
        } catch (IOException e) {
            // Only IOException is turned into a null result; other exceptions from parsing or
            // saving reach the caller.
            Logger.error(e, "Error getting image from Base64", "DOWNLOAD");
            file = null;
        }
        return file;
    }
}
