/*
 * Keeps image lists per key in a JSON file, imgsDict.json, inside a folder chain under the
 * external data path: SCPhotoPrintingService, photoPrintingService, the app id, then the key.
 * getFolderPath builds that chain and creates any level that is missing, and every other method
 * calls it first. readMetadataFile creates an empty metadata file when none exists. saveImages
 * writes only into a file that already exists, so a read such as loadImages must run before the
 * first save for that key. deleteFolder works on the same key folder.
 */
package com.branelor.modules.scphotoprintingservice.util;

import android.util.Log;

import com.branelor.AppConfig;
import com.branelor.modules.scphotoprintingservice.mosaic.ImgMetadata;

import org.apache.commons.io.FileUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoStorage {

    /**
     * These three names fix the layout
     * externalDataPath/SCPhotoPrintingService/photoPrintingService/<appId>/<key>/imgsDict.json
     * that every method here relies on.
     */
    static String photoFolderName = "photoPrintingService";
    static String appFolderName = "SCPhotoPrintingService";
    static String metadataFileName = "imgsDict.json";

    /**
     * Rebuilds the text line by line and appends "\n" after each line, so any line break becomes
     * "\n" and non-empty content always ends with one. The reader uses the platform default
     * charset and is closed here, which also closes the stream.
     */
    private static String readStream(InputStream is) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
        StringBuilder stringBuilder = new StringBuilder();
        String line = null;
        while ((line = bufferedReader.readLine()) != null) {
            stringBuilder.append(line).append("\n");
        }
        bufferedReader.close();
        return stringBuilder.toString();
    }

    /**
     * Creates each missing folder level in turn; mkdir makes only one level, so the order of these
     * steps matters. folderOnly is unboxed, so it must not be null when path is non-empty.
     */
    public static String getFolderPath(String path, Boolean folderOnly) {

        // Both values come from the AppConfig singleton on each call, so the folder follows
        // whatever app id is current.
        String appId = AppConfig.getInstance().getAppId();
        final String externalDataPath = AppConfig.getInstance().getExternalDataPath();

        File photoFolder = new File( externalDataPath, appFolderName);
        if (!photoFolder.exists())
            photoFolder.mkdir();

        photoFolder = new File( photoFolder, photoFolderName);
        if (!photoFolder.exists())
            photoFolder.mkdir();

        photoFolder = new File( photoFolder, appId);
        if (!photoFolder.exists())
            photoFolder.mkdir();

        // With no key the app-id folder itself is the result, so loadImages, saveImages,
        // readMetadataFile and deleteFolder called with a null or empty key all work on that
        // folder.
        if (path == null || path.isEmpty())
            return photoFolder.toString() ;

        photoFolder = new File( photoFolder, path);
        if (!photoFolder.exists())
            photoFolder.mkdir();

        if (folderOnly) {
            return photoFolder.toString() ;
        } else {
            // Other calls get a fresh name, 10 random characters plus "-image.png"; only the
            // path is returned, the file is not created.
            photoFolder = new File( photoFolder, RandomStrings.randomString(10)+"-image.png");
            return photoFolder.toString() ;
        }
    }

    /**
     * Returns null while the metadata file is empty, as readMetadataFile creates a missing one
     * empty and returns "". Only file names are restored; caption and title always come back
     * blank.
     */
    public static ArrayList<ImgMetadata> loadImages(String key) throws JSONException {
        ArrayList<ImgMetadata> result = new ArrayList<ImgMetadata>();
        // Makes sure the key folder exists before the metadata file is looked up in it.
        getFolderPath(key, true);
        String fileContent = readMetadataFile(key);
        if ("".equals(fileContent))
            return null;
        JSONObject obj = new JSONObject(fileContent);
        // The top-level object must hold an array under the same key. saveImages writes it in that
        // shape; getJSONArray throws JSONException if the key is missing.
        JSONArray contentArray = obj.getJSONArray(key);

        if (contentArray != null) {
            for (int i = 0; i < contentArray.length(); i++) {
                ImgMetadata item = new ImgMetadata();
                // Each entry must be a JSON object with a string "filename". Any other shape makes
                // the cast throw ClassCastException.
                item.path = (String) ((JSONObject) contentArray.get(i)).get("filename");
                item.caption = "";
                item.title = "";
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Writes {key: [{"filename": path, "caption": "", "title": ""}, ...]} and replaces the whole
     * file. Caption and title are written empty whatever the items hold.
     */
    public static void saveImages(String key, ArrayList<ImgMetadata> array) {
        JSONObject json = new JSONObject();
        JSONArray contentArray = new JSONArray();

        for (ImgMetadata img : array) {
            JSONObject item = new JSONObject();
            try {
                item.put("filename", img.path);
                item.put("caption", "");
                item.put("title", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            contentArray.put(item);
        }

        try {
            json.put(key, contentArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String fileContent = json.toString();


        boolean success = true;
        String folderPath = getFolderPath(key, true);
        File metadataFile = new File(folderPath, metadataFileName);
        // A file that is not there is not created here; readMetadataFile or loadImages creates it.
        // FileWriter with false truncates the file, so the old list is fully replaced.
        if (metadataFile.exists()) {
            BufferedWriter writer = null;
            try {
                writer = new BufferedWriter(new FileWriter(metadataFile, false),
                        1024);
                writer.write(fileContent);
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
                success = false;
            }
        } else {
            success = false;
        }

        // The outcome is only logged. The method returns nothing, so callers cannot tell whether
        // the write failed.
        Log.v("saveAllBlogs", success ? "Saved!!!" : "Not Saved!!!");
    }

    /**
     * Returns "" when the file had to be created, also when creating it failed. Returns null when
     * reading throws, and the file text otherwise.
     */
    public static String readMetadataFile(String key){

        String folderPath = getFolderPath(key, true);

        File metadataFile = new File(folderPath, metadataFileName);

        if (!metadataFile.exists()) {
            try {
                metadataFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return "";
        }

        String fPath = metadataFile.getPath();

        String fileContent;
        try {
            fileContent = readFile(fPath);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return fileContent;
    }

    /**
     * Returns true when the key folder is absent, or when the FileUtils call on it ends without an
     * IOException, and false when it throws. A null or empty key targets the whole app-id folder.
     */
    public static boolean deleteFolder(String key) {
        String folderPath = getFolderPath(key, true);

        File folder = new File(folderPath);
        if (folder.exists()){
            try {
                FileUtils.c(folder);
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * Opens the file, reads it through readStream, and closes the stream afterwards.
     */
    private static String readFile(String fPath) throws IOException {
        File file = new File(fPath);
        InputStream inputStream = new FileInputStream(file);
        String content = readStream(inputStream);
        inputStream.close();
        return content;
    }
}
