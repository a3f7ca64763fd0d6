/*
 * Assembles an Sdk from new parts. One HTTP client is shared by the resource loader, ad loader and
 * tracking manager. An advertising ID is read once and passed to both the loader and the tracker.
 * Resource downloads and tracking each get their own ten-thread pool. Every build() call creates
 * new instances and pools, so repeated calls share no state.
 */
package com.evlerio.imadsdk.core.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Environment;
import android.webkit.WebView;

import com.evlerio.imadsdk.core.network.HttpNetworkClient;
import com.evlerio.imadsdk.core.resorces.CachedResourceLoader;
import com.evlerio.imadsdk.core.task.AdExecutorManager;
import com.evlerio.imadsdk.core.task.ZoneAdLoader;
import com.evlerio.imadsdk.core.tracking.TrackingManager;
import com.evlerio.imadsdk.engage.util.AdvertisingIdProvider;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class IMAdSdkBuilder {

	private static final String TAG = "IMAdSdkBuilder";

	private Context context;
	private SdkConfiguration configuration;
	private String zoneId;
	private String appId;

	public IMAdSdkBuilder(Context context) throws NullPointerException {
		this(context, null);
	}

	public IMAdSdkBuilder(Context context, SdkConfiguration configuration)
			throws NullPointerException {
		
		// A null context fails here at construction rather than later inside build().
		if (context == null) {
			throw new NullPointerException("IMAdSdkBuilder : Missing context");
		}

		// Only the application context is kept, so neither the builder nor the SDK it builds holds
		// on to an Activity.
		this.context = context.getApplicationContext();
		// A null configuration is replaced by one built with all Builder defaults.
		this.configuration = (configuration != null) ? configuration
				: new SdkConfiguration.Builder().build();
	}

	private CachedResourceLoader createAssetDownloader(HttpNetworkClient httpClient) {
		File imageCacheDir;
		File videoCacheDir;

		// External cache may be unavailable; fall back to the internal cache then
		File externalCacheDir = context.getExternalCacheDir();
		// The external cache is chosen only when external storage is mounted or not removable and
		// the directory is non-null. Otherwise the internal cache path is used.
		final String cachePath =
				(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
						!Environment.isExternalStorageRemovable()) && externalCacheDir != null ?
						externalCacheDir.getPath() :
						context.getCacheDir().getPath();

		// Images and videos get separate subdirectories under the chosen cache root.
		imageCacheDir =  new File(cachePath + File.separator + "image");
		videoCacheDir =  new File (cachePath + File.separator + "video");
		ExecutorService executor = Executors.newFixedThreadPool(10);

		return new CachedResourceLoader(httpClient, videoCacheDir, imageCacheDir, executor);
	}

	public IMAdSdk build() {
		// The advertising ID is read once here, and every later tag request and tracking call
		// built from this SDK uses this value.
		String idfa = AdvertisingIdProvider.getAdvertisingId(context);
		ExecutorService executor = Executors.newFixedThreadPool(10);
		HttpNetworkClient httpClient = new HttpNetworkClient();
		CachedResourceLoader resourceLoader = createAssetDownloader(httpClient);
		ZoneAdLoader adLoader = new ZoneAdLoader(httpClient, idfa);
		AdExecutorManager executorManager = new AdExecutorManager();

		TrackingManager trackingManager = new TrackingManager(httpClient, executor, idfa);
		RateLimitController rateLimitController = new RateLimitController();


		// WebView remote debugging is turned on only for debuggable app builds, and this static
		// setting applies to every WebView in the process.
		if ((context.getApplicationInfo().flags &
				ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			WebView.setWebContentsDebuggingEnabled(true);
		}

		return new Sdk(executorManager, adLoader, resourceLoader, httpClient, trackingManager,rateLimitController, configuration);
	}
}
