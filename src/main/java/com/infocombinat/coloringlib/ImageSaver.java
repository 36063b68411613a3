/*
 * Stores and reads PNG bitmaps as the file fileName inside the private app directory
 * directoryName. The chained setters must both be called before save or load, because getFile
 * joins the two values.
 */
package com.infocombinat.coloringlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Saves and loads PNG bitmaps in a directory of the app's private storage. */
public class ImageSaver {

    private final Context context;
    private String directoryName;
    private String fileName;

    public ImageSaver(Context context) {
        this.context = context;
    }

    public ImageSaver setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public ImageSaver setDirectoryName(String directoryName) {
        this.directoryName = directoryName;
        return this;
    }

    /**
     * A failed write is logged under "ImageSaver" and not thrown, so the caller is not told of it.
     */
    public void save(Bitmap bitmap) {
        try (FileOutputStream out = new FileOutputStream(getFile())) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e("ImageSaver", "cannot save " + fileName, e);
        }
    }

    /** Null when there is no such file. */
    public Bitmap load() {
        File file = getFile();
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    private File getFile() {
        // Context.getDir creates the directory if it does not exist.
        return new File(context.getDir(directoryName, Context.MODE_PRIVATE), fileName);
    }
}
