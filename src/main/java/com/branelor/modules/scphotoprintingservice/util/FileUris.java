/*
 * Turns a File into a Uri: on API 22 and up through the FileProvider named after the package plus
 * a fixed suffix, otherwise a plain file Uri.
 */
package com.branelor.modules.scphotoprintingservice.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

public class FileUris {

    public static Uri getFileUri(File file, Context context){
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            uri =  FileProvider.getUriForFile(context, context.getPackageName() + ".SCPhotoPrintingServiceFileProvider", file);
        } else {
            uri =  Uri.fromFile(file);
        }
        return uri;
    }
}
