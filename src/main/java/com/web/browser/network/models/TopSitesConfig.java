package com.web.browser.network.models;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.web.browser.App;
import com.web.browser.managers.Logger;
import com.web.browser.utils.JsonParserUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A config that holds top sites.
 * <p/>
 * It holds list of {@link TopSiteItem} objects with all necessary info about site
 */
public class TopSitesConfig {
    /**
     * Instance for retrieving JSON from data
     */
    private JSONArray topSites = null;

    /**
     * Empty or invalid data leaves topSites null, and getTopSites then returns an empty list.
     */
    public TopSitesConfig(String topSitesData) {
        if (!TextUtils.isEmpty(topSitesData)) {
            try {
                topSites = new JSONArray(topSitesData);
            } catch (JSONException e) {
                Logger.error(e, "Error convert to json: " + topSitesData, "CONFIGS");
            }
        }
    }

    /**
     * Get string from JSON by key
     *
     * @param keyName key that specified in JSON
     * @param index   index of specified site
     * @return string by specified
     */
    private String getSiteString(String keyName, int index) {
        // keyName is a format pattern; for "%s/id" and index 2 the key passed on is "2/id". A
        // missing value becomes an empty string.
        return JsonParserUtils.getString(JsonParserUtils.getValue(topSites, String.format(keyName, index)), "");
    }

    /**
     * Method is returning the list of TopSiteItem specified in config
     *
     * @return list of TopSiteItem that is description of {@link TopSiteItem}
     */
    public final List<TopSiteItem> getTopSites() {
        List<TopSiteItem> topSitesList = new ArrayList<>();
        int size = topSites == null ? 0 : topSites.length();
        for (int i = 0; i < size; i++) {
            // get all properties from JSON
            String siteId = getSiteString("%s/id", i);
            String siteDescription = getSiteString("%s/description", i);
            String siteUrl = getSiteString("%s/url", i);
            int monetized = JsonParserUtils.getInteger(JsonParserUtils.getValue(topSites, String.format("%s/monetized", i)));
            // Every call decodes each site's thumbnail and rewrites it to disk, and the item gets
            // a file URI pointing to that copy.
            String siteImageUri = Uri.fromFile(saveImage(getSiteString("%s/image/thumb", i), siteId)).toString();
            // create TopSites from extra data
            topSitesList.add(new TopSiteItem(siteId, siteDescription, siteUrl, monetized, siteImageUri));
        }
        return topSitesList;
    }

    /**
     * Save image from base64 to internal storage
     *
     * @param imageBase64 image in Base64 that will be saved to local storage
     * @param fileName    name of file that specified
     * @return File on the internal storage
     */
    private static File saveImage(String imageBase64, String fileName) {
        // Everything up to the first comma is dropped, which removes a data URI prefix such as
        // data:image/png;base64,. With no comma, indexOf gives -1 and the whole string is decoded.
        byte[] imageByteArray = Base64.decode(imageBase64.substring(imageBase64.indexOf(",") + 1), Base64.DEFAULT);
        // Only the last path segment of the site id is used as the file name, and the file goes
        // into the parent of the cache directory.
        File image = new File(App.getInstance().getCacheDir().getParent(), new File(fileName).getName());
        FileOutputStream fos = null;
        try {
            // create new file or rewrite existing one
            image.createNewFile();
            // write data and close stream
            fos = new FileOutputStream(image);
            fos.write(imageByteArray);
        } catch (Exception e) {
            Logger.error(e, "Problems with save image " + fileName, "DB");
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    Logger.error(e, "Problems to close FileOutputStream " + fileName, "DB");
                }
            }
        }
        // The File is returned even if writing failed; the error is only logged.
        return image;
    }
}
