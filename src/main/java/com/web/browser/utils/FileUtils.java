/*
 * Static helpers that name, locate, hash, write and read the browser's files. Name builders
 * produce the strings that the File getters join onto the app's files or cache directory, taken
 * from App.getInstance(). This gives per-tab WebView state, tab screenshots and large favicons a
 * location keyed by tab id and/or URL domain. Other helpers check and delete files, compute a
 * SHA-256 hex digest, and write Base64Data bytes into a folder. The rest map a file name's
 * extension to a MIME type and read an asset into one string, either directly or on the RxJava io
 * scheduler.
 */
package com.web.browser.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import com.web.browser.App;
import com.web.browser.managers.Logger;
import com.web.browser.network.FileNameDontHavePointException;
import com.web.browser.network.models.Base64Data;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FileUtils {

    /**
     * For tab 42 the name is "browser.webview.42"; MigrationHelper.migrateWebViewFiles renames
     * legacy files into this same prefix, so the two must stay in step.
     */
    public static String webViewFileName(long tabId) {
        return "browser.webview." + tabId;
    }

    /**
     * If the domain lookup throws, the error is logged and the name falls back to the tab id
     * alone, e.g. "tab_screenshot_7"; otherwise the domain string is appended with no separator.
     */
    private static String tabScreenshotName(long tabId, String url) {
        String domain = "";
        try {
            domain = UrlUtils.getDomain(url);
        } catch (RuntimeException e) {
            Logger.error(e, "Error get domain from url" + url, "TAB");
        }
        return "tab_screenshot_" + tabId + domain;
    }

    /**
     * Valid URLs are keyed by domain, so every page of one site shares one favicon file. An
     * invalid URL is used verbatim in the name, and a valid one whose domain lookup throws yields
     * plain "favicon_large_".
     */
    private static String faviconLargeName(String url) {
        if (UrlUtils.isValidUrl(url)) {
            String domain = "";
            try {
                domain = UrlUtils.getDomain(url);
            } catch (RuntimeException e) {
                Logger.error(e, "Error get domain from:" + url, "TAB");
            }

            return "favicon_large_" + domain;
        }
        return "favicon_large_" + url;
    }

    /**
     * A null or empty extension is replaced by "jpg" before the name is built without a URL.
     */
    public static String buildImageFileName(String imgExtension) {
        if (TextUtils.isEmpty(imgExtension)) {
            imgExtension = "jpg";
        }
        return buildFileName(null, "img", imgExtension);
    }

    /**
     * Keeps the URL's last path segment when it contains a dot, otherwise a timestamped "img_..."
     * name ending in ".jpg".
     */
    public static String buildDefaultImageName(String uri) {
        return buildFileName(uri, "img", "jpg");
    }

    /**
     * Android's URLUtil guess is preferred. Only an empty guess falls through to buildFileName
     * with an empty extension, which gives "file_<timestamp>." when the URL has no dotted last
     * segment.
     */
    public static String guessFileName(String url, String contentDisposition, String mimeType) {
        String result = URLUtil.guessFileName(url, contentDisposition, mimeType);
        if (TextUtils.isEmpty(result)) {
            return buildFileName(url, "file", "");
        } else {
            return result;
        }
    }

    private static String buildFileName(String url, String prefix, String extension) {
        if (UrlUtils.isValidUrl(url)) {
            Uri uri = Uri.parse(url);
            if (uri.getLastPathSegment() != null && uri.getLastPathSegment().contains(".")) {
                return uri.getLastPathSegment();
            }
        }

        return String.format("%1$s_%2$s.%3$s", prefix, TimeUtils.getTimestamp(), extension);
    }

    public static File getCacheDirectory() {
        return App.getInstance().getCacheDir();
    }

    public static File getFilesDirectory() {
        return App.getInstance().getFilesDir();
    }

    /**
     * WebView state goes to the persistent files directory, while favicons and screenshots below
     * go to the cache directory, which the system may clear.
     */
    public static File getWebViewFile(long tabId) {
        return new File(App.getInstance().getFilesDir(), webViewFileName(tabId));
    }

    public static File getFaviconFile(String url) {
        return new File(App.getInstance().getCacheDir(), faviconLargeName(url));
    }

    public static File getTabScreenshotFile(long tabId, String url) {
        return new File(App.getInstance().getCacheDir(), tabScreenshotName(tabId, url));
    }

    /**
     * Return downloads directory
     */
    public static File getDownloadsDirectory() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

    /**
     * file in app files directory exists?
     */
    public static boolean filesDirFileExists(String filename) {
        File file = new File(App.getInstance().getFilesDir(), filename);
        return file.exists();
    }

    /**
     * Checks if file exists and is a regular file
     */
    public static boolean isRegularFile(File file) {
        return file.exists() && file.isFile();
    }

    /**
     * Checks if dir exists and is a directory
     */
    public static boolean isExistingDirectory(File dir) {
        return dir.exists() && dir.isDirectory();
    }

    /**
     * Directories and missing paths are left alone and give false; only a regular file is ever
     * deleted.
     */
    public static boolean deleteIfRegularFile(File file) {
        return isRegularFile(file) && file.delete();
    }

    /**
     * Removes all files in the files directory
     */
    public static void clearFilesDirectory(Context context) {
        // Deletes each direct child entry; File.delete removes a directory only when it is empty,
        // so non-empty subdirectories stay in place.
        File dir = context.getFilesDir();
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                new File(dir, children[i]).delete();
            }
        }
    }

    /**
     * Calculates sha-256 hash of file
     */
    public static String computeSha256(File file) {
        // Missing paths and directories give null without opening anything; the same null comes
        // back, after logging, when reading or hashing fails.
        if (!FileUtils.isRegularFile(file)) {
            return null;
        }

        String sha256 = null;
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            MessageDigest sha256Digest = MessageDigest.getInstance("SHA-256");
            // The file is streamed in 1 KB chunks, so memory use does not grow with file size.
            byte[] buffer = new byte[1024];
            byte[] digest;
            int numRead;
            do {
                numRead = inputStream.read(buffer);
                if (numRead != -1) {
                    sha256Digest.update(buffer, 0, numRead);
                }
            } while (numRead != -1);

            digest = sha256Digest.digest();

            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                // Adding 0x100 forces three hex digits and substring(1) drops the leading 1, so
                // each byte gives exactly two lowercase digits: 0x0a becomes 0x10a, then "10a",
                // then "0a".
                hexString.append(Integer.toString((digest[i] & 0xff) + 0x100, 16).substring(1));
            }

            sha256 = hexString.toString();

        } catch (NoSuchAlgorithmException | IOException ex) {
            Logger.error(ex, "Error generate SHA-256");
        } finally {
            // The stream is closed whether hashing succeeded or not; a close failure is only
            // logged and leaves the result unchanged.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException ex) {
                Logger.error(ex, "Error close inputStream after generate SHA-256");
            }
        }
        return sha256;
    }

    /**
     * mkdir creates only the last directory level, so the parent of filesFolder must already
     * exist, otherwise an IOException is thrown. A regular file of the same name is deleted first,
     * so the file holds exactly base64Data.bytes. Write errors propagate to the caller.
     */
    public static File saveBase64Data(Base64Data base64Data, String fileName, File filesFolder) throws IOException {
        if (filesFolder.exists() || filesFolder.mkdir()) {
            BufferedOutputStream bos = null;
            FileOutputStream fos = null;
            try {
                File file = new File(filesFolder, fileName);
                deleteIfRegularFile(file);
                file.createNewFile();
                fos = new FileOutputStream(file);
                bos = new BufferedOutputStream(fos);
                bos.write(base64Data.bytes);
                bos.flush();
                return file;
            } finally {
                // Closing the buffered stream also closes the file stream beneath it, so only one
                // of the two is closed here.
                if (bos != null)
                    bos.close();
                else if (fos != null)
                    fos.close();
            }
        } else {
            throw new IOException("Can't create folder " + filesFolder.getAbsolutePath());
        }
    }

    public static String getMimeType(String fileName) {
        String mime = "*/*";
        try {
            String fileExtension = getFileExtension(fileName);
            MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
            mime = mimeTypeMap.getMimeTypeFromExtension(fileExtension);
            if (TextUtils.isEmpty(mime))
                mime = "*/*";
        } catch (FileNameDontHavePointException e) {
            Logger.error(e, "Error getting mimeType", "DOWNLOAD");
        }

        return mime;
    }

    /**
     * Takes everything after the last dot, so "archive.tar.gz" gives "gz" and "name." gives an
     * empty string; a name with no dot throws.
     */
    private static String getFileExtension(String fileName) throws FileNameDontHavePointException {
        int dot = fileName.lastIndexOf(".");
        if (dot != -1) {
            return fileName.substring(dot + 1);
        } else {
            throw new FileNameDontHavePointException();
        }
    }

    /**
     * The extension is lower-cased before the lookup, so "PHOTO.JPG" counts as an image; names
     * without a dot are not images.
     */
    public static boolean isImageFile(String fileName) {
        List<String> supportedImageFormats = Arrays.asList("jpg", "png", "gif", "jpeg");
        boolean isImage = false;

        try {
            String fileExtension = getFileExtension(fileName).toLowerCase();
            isImage = supportedImageFormats.contains(fileExtension);

        } catch (FileNameDontHavePointException ex) {
            isImage = false;
        }

        return isImage;
    }

    /**
     * The read runs on the io scheduler once subscribed; an asset that cannot be opened yields an
     * empty string downstream, because readAssetAsync catches the IOException.
     */
    public static Observable<String> readAssetObservable(String fileName) {
        return Observable.just(fileName)
                .subscribeOn(Schedulers.io())
                .map(FileUtils::readAssetAsync);
    }

    static String readAssetAsync(String fileName) {
        String string = "";
        try {
            string = readStreamToString(App.getInstance().getAssets().open(fileName));
        } catch (IOException e) {
            Logger.error(e, "Error async parse file from assets");
        }
        return string;
    }


    /**
     * SHOULD NOT be used from UI Thread
     */
    public static String readAssetSync(String fileName) {
        String string = "";
        try {
            string = readStreamToString(App.getInstance().getAssets().open(fileName));
        } catch (IOException e) {
            Logger.error(e, "Error parse file from assets");
        }
        return string;
    }


    /**
     * Lines are joined with no separator, so "a\nb" reads as "ab". The predicate accepts every
     * line, so nothing is filtered. A read error returns null after logging, unlike the empty
     * string returned when the asset cannot be opened.
     */
    private static String readStreamToString(InputStream stream) {
        BufferedReader bufferedReader = null;
        String result = null;
        Func1<String, Boolean> filterCommentsPredicate = s -> true;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(stream));
            String line;
            StringBuilder stringBuilder = new StringBuilder();
            while ((line = bufferedReader.readLine()) != null) {
                if (filterCommentsPredicate.call(line))
                    stringBuilder.append(line);
            }
            result = stringBuilder.toString();

        } catch (IOException e) {
            Logger.error(e, "Error convert stream to string");
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    Logger.error(e, "Error close reader after read data");
                }
            }
        }
        return result;
    }
}
