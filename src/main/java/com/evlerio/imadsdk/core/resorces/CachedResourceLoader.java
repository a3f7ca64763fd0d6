/*
 * Loads video files and bitmaps by URL, checking a disk cache first and downloading through a
 * NetworkClient on a miss. Videos and images each have their own DiskCache folder, size cap and
 * one-day age limit. The synchronous methods block the calling thread on the network Future. The
 * async methods run the same static fetch logic on the supplied executor through small Callable
 * tasks that capture the client and cache. Download failures surface as IOException, either thrown
 * directly or wrapped by the returned Future.
 */
package com.evlerio.imadsdk.core.resorces;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.format.DateUtils;

import com.evlerio.imadsdk.core.cache.BitmapCodec;
import com.evlerio.imadsdk.core.cache.ByteArraySerializer;
import com.evlerio.imadsdk.core.cache.ByteArraySerializer.ByteContainer;
import com.evlerio.imadsdk.core.cache.DiskCache;
import com.evlerio.imadsdk.core.network.NetworkClient;
import com.evlerio.imadsdk.core.network.Response;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class CachedResourceLoader implements ResourceLoader {

    /**
     * Age limit passed to both caches: 86,400,000 ms, one day.
     */
    private static final long CACHE_MAX_AGE_MS = DateUtils.DAY_IN_MILLIS;
	/**
	 * Byte caps handed to DiskCache: 200 * 1024 * 1024 = 209,715,200 for videos and 20 * 1024 *
	 * 1024 = 20,971,520 for images.
	 */
	private static final int MAX_VIDEO_CACHE_BYTES = 200 * 1024 * 1024; // 200mb
	private static final int MAX_IMAGE_CACHE_BYTES = 20 * 1024 * 1024; // 20mb

	private NetworkClient networkClient;
	private DiskCache<String, ByteContainer> videoCache;
	private DiskCache<String, Bitmap> imageCache;
	private ExecutorService executor;


	public CachedResourceLoader(NetworkClient networkClient, File videoCacheFolder, File imageCacheFolder, ExecutorService executor) {
		this.networkClient = networkClient;
		// Cache folders are created up front, before the DiskCache instances are built over them.
		if (!videoCacheFolder.exists()) {
			videoCacheFolder.mkdirs();
		}
		if (!imageCacheFolder.exists()) {
			imageCacheFolder.mkdirs();
		}
		this.videoCache = new DiskCache<String, ByteContainer>(new ByteArraySerializer(), MAX_VIDEO_CACHE_BYTES,
                CACHE_MAX_AGE_MS, videoCacheFolder);
		this.imageCache = new DiskCache<String, Bitmap>(new BitmapCodec(), MAX_IMAGE_CACHE_BYTES,
                CACHE_MAX_AGE_MS, imageCacheFolder);
		this.executor = executor;
	}

    @Override
    public File loadVideo(String url) throws Exception {
        return fetchVideoFile(url, this.networkClient, this.videoCache);
    }

    private static File fetchVideoFile(String url, NetworkClient networkClient,
            DiskCache<String, ByteContainer> videoCache) throws Exception {
        File cachedVideoFile = getCachedVideo(url, videoCache);
        if (cachedVideoFile == null) {
            // Blocks until the request completes; a failed request comes back as an unsuccessful
            // Response rather than an exception.
            Response response = networkClient.get(url).get();
            if (!response.isSuccess()) {
                throw new IOException("Unable to load video asset from " + url);
            }
            storeVideo(url, response.getBody(), videoCache);
            // Reads the entry back so the caller gets the file the cache stored, not the
            // downloaded bytes.
            cachedVideoFile = getCachedVideo(url, videoCache);
        }
        return cachedVideoFile;
    }

    @Override
	public Future<File> loadVideoAsync(String url) {
		return this.executor
				.submit(new VideoLoadTask(url, this.networkClient, this.videoCache));
	}
	
	@Override
	public Bitmap loadImage(String url) throws Exception {
		return fetchImage(url, this.networkClient, this.imageCache);
	}

    private static Bitmap fetchImage(String url, NetworkClient networkClient,
            DiskCache<String, Bitmap> imageCache) throws Exception {
        Bitmap cachedImage = getCachedImage(url, imageCache);
        if (cachedImage == null) {
            Response response = networkClient.get(url).get();
            if (!response.isSuccess()) {
                throw new IOException("Unable to load image asset from " + url);
            }
            // The bitmap is decoded from the fresh bytes and returned directly; it is not reread
            // from the cache after storing.
            cachedImage = BitmapFactory.decodeByteArray(response.getBody(), 0,
                    response.getBody().length);
            // decodeByteArray returns null for data it cannot decode, which becomes an
            // IOException.
            if (cachedImage == null) {
                throw new IOException("Unable to decode image asset from " + url);
            }
            storeImage(url, cachedImage, imageCache);

        }
        return cachedImage;
    }

    @Override
	public Future<Bitmap> loadImageAsync(String url) {
		return this.executor.submit(new ImageLoadTask(url, this.networkClient,
				this.imageCache));
	}

    private static void storeVideo(String url, byte[] body,
            DiskCache<String, ByteContainer> cache) {
        cache.put(url, new ByteContainer(body));
    }

	private static File getCachedVideo(String key,
			DiskCache<String, ByteContainer> cache) {
		// Videos are served as a cache File rather than decoded, unlike images, which go through
		// get.
		return cache.getFile(key);
	}

    private static void storeImage(String url, Bitmap bitmap, DiskCache<String, Bitmap> cache) {
        cache.put(url, bitmap);
    }

    private static Bitmap getCachedImage(String key,
            DiskCache<String, Bitmap> cache) {
        return cache.get(key);
    }

    /**
     * Wraps fetchVideoFile for the executor; any exception it throws is delivered through
     * Future.get as an ExecutionException.
     */
    private static class VideoLoadTask implements Callable<File> {
		private String url;
		private NetworkClient client;
		private DiskCache<String, ByteContainer> cache;

		public VideoLoadTask(String url, NetworkClient client,
				DiskCache<String, ByteContainer> cache) {
			this.url = url;
			this.client = client;
			this.cache = cache;
		}

        @Override
		public File call() throws Exception {
            try {
                return fetchVideoFile(url, client, cache);
            } finally {
                url = null;
                client = null;
                cache = null;
            }
		}
	}

	/**
	 * Image counterpart of VideoLoadTask, with the same field clearing after the run.
	 */
	private static class ImageLoadTask implements Callable<Bitmap> {
		private String url;
		private NetworkClient client;
		private DiskCache<String, Bitmap> cache;

		public ImageLoadTask(String url, NetworkClient client,
				DiskCache<String, Bitmap> cache) {
			this.url = url;
			this.client = client;
			this.cache = cache;
		}

		@Override
		public Bitmap call() throws Exception {
		    try {
                return fetchImage(url, client, cache);
            } finally {
                url = null;
                client = null;
                cache = null;
            }
		}
	}
}
