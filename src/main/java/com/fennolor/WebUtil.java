/*
 * Static helpers for the web screens: a fresh photo path in a DCIM subfolder, and resource lookup
 * by name so layouts and ids are resolved at runtime within the app's package.
 */
package com.fennolor;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import java.io.File;

public class WebUtil {

    public static File createPhotoFile() {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        String photolib = dcim.getAbsolutePath() + File.separator + "browser-photo";
        File dirPhotolib = new File(photolib);
        // Creates the folder when it is missing. When it exists, every .jpg directly inside is
        // deleted first; other files and subfolders stay.
        if (!dirPhotolib.exists()) {
            dirPhotolib.mkdirs();
        } else if (dirPhotolib.isDirectory()) {
            for (File f : dirPhotolib.listFiles()) {
                if (f.isFile() && f.getName().endsWith(".jpg")) {
                    f.delete();
                }
            }
        }

        // The name is the current time in milliseconds plus .jpg. The returned File is only a
        // path, and nothing is written to disk.
        String pathName = dirPhotolib.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
        File photoFile = new File(pathName);
        if (photoFile.exists()) {
            photoFile.delete();
        }
        return photoFile;
    }

    public static final Drawable getDrawable(Context cxt, int id) {
        return cxt.getDrawable(id);
    }

    public static int getResId(Context context, String name, String type) {
        // getIdentifier yields 0 when no resource of that name and type exists.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
