/*
 * Loads video files and decoded bitmaps by URL, each either blocking or as a Future.
 */
package com.evlerio.imadsdk.core.resorces;

import android.graphics.Bitmap;

import java.io.File;
import java.util.concurrent.Future;

public interface ResourceLoader {

	File loadVideo(String url) throws Exception;

	Future<File> loadVideoAsync(String url);

	Bitmap loadImage(String url) throws Exception;

	Future<Bitmap> loadImageAsync(String url);
}
