/*
 * Fetches and parses an XML feed that lists zip entries for a given id. update(Context, pid)
 * builds the request with getFeedURL, hands it to the parent's updateByURL for the PcRoot type and
 * returns the parsed root; the no-argument update always throws. The request carries the id, SDK
 * and OS details, screen size, a timestamp, the carrier name and a device identifier. PcRoot and
 * ZIP map a "zips" root holding inline "zip" elements whose text becomes each value.
 */
package com.elmefen;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import com.elmefen.simpleframework.xml.ElementList;
import com.elmefen.simpleframework.xml.Root;
import com.elmefen.simpleframework.xml.Text;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * XML Handler to fetch information from XML feed
 *
 */
public final class ZipfilelistXMLHandler extends SimpleBasedHandler<ZipfilelistXMLHandler.PcRoot> {

	/**
	 * Always throws, so callers must use the overload taking a context and pid.
	 */
	@Override
	public PcRoot update() throws Exception{
		// Parameters are required, use update(Context, String)
		throw new ParameterNeededException();
	}
	
	PcRoot update(final Context context, final String pid) throws Exception{

		Config.LogDebug("zipfilelistXMLHandler", "XML Data Feed Start");
		final PcRoot pcRoot = super.updateByURL(PcRoot.class, context, this.getFeedURL(context, pid).toString()).getAdrootValue();
		Config.LogDebug("zipfilelistXMLHandler", "XML Stream Completed resulte: " + pcRoot.toString());

		return pcRoot;
	}

	private Uri getFeedURL(final Context context, final String pid) {
		final Uri.Builder builder;
		// The base address passes through AdServer.route before the query parameters are appended.
		builder = Uri.parse(AdServer.route("https://ads.example/precache.php"))
				.buildUpon();
		final WindowManager window = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		final Display display = window.getDefaultDisplay();
		builder.appendQueryParameter("sids", pid);
		builder.appendQueryParameter("banner_sdk", "4.2");
		builder.appendQueryParameter("platform", "Android");
		builder.appendQueryParameter("osversion", android.os.Build.VERSION.RELEASE);	// android os version
		builder.appendQueryParameter("deviceModel",
				String.format("%s(%s) %s", android.os.Build.BRAND, android.os.Build.MANUFACTURER, android.os.Build.MODEL));
		builder.appendQueryParameter("screensize", String.format("%dx%d", display.getWidth(), display.getHeight()));
		// Local time down to the second, written as year, month, day, hour, minute and second with
		// no separators.
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		builder.appendQueryParameter("ts", timeStamp);							// request timestamp

		// IMEI, need to get from system services.
		String imeiSIM = "";
		String networkOperator = "";

		// The device id and carrier are read only when the read-phone-state flag is set; any
		// exception leaves both empty.
		if(Commons.foundReadPhoneState){
			try {
				TelephonyManager mngr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)	;
				if (mngr.getDeviceId() == null) {
					imeiSIM = "";
				} else {
					imeiSIM = mngr.getDeviceId();
				}
				networkOperator = mngr.getNetworkOperatorName();
			}catch(Exception e){ Config.LogDebug("permission", "error: " + e);}
		}

		// An empty id or one made only of zeros becomes empty once zeros are removed, so it
		// triggers the fallback, as does the text "null" when network-state access is flagged;
		// eth0 is tried only when wlan0 gives an empty string.
		if(imeiSIM.replaceAll("0", "").equals("") || (imeiSIM.equals("null") && Commons.foundAccessNetworkState)){
			// no usable device id, fall back to the MAC address
			imeiSIM = getMACAddress("wlan0");
			if(imeiSIM.equals("")){
				imeiSIM = getMACAddress("eth0");
			}
		}

		builder.appendQueryParameter("uuid", imeiSIM);							// device identifier
		builder.appendQueryParameter("carrierName", networkOperator);

		Config.LogDebug("zipfilelistXMLHandler", "XML Data URL: " + builder.toString());
		return builder.build();
	}

	@SuppressWarnings("unused")
	private void requestPhoneStatePermission(Context context){

		// Expects context to be an Activity; any failure, including a failed cast, is only logged.
		try {
			((Activity) context).requestPermissions(new String[]{"android.permission.READ_PHONE_STATE"}, 1);
		}catch(Exception e){Config.LogDebug("permission", "problem requesting permission: " + e);}
	}

	/**
	 * strict is false, so unknown elements are ignored, and zip elements are optional.
	 */
	@Root(name = "zips", strict = false)
	static final class PcRoot implements Serializable{

		/**
		 * Zip entries listed in the feed
		 */
		@ElementList(inline = true, name = "zip", required=false, type = ZIP.class)
		ArrayList<ZIP> zips;

		public ArrayList<ZIP> getZips(){
			return zips;
		}
	}

	/**
	 * Each zip element's text, which is optional, becomes value.
	 */
	@Root(name="zip")
	static final class ZIP{
		public String getValue() {
			return value;
		}

		@Text(required=false)
		String value;

	}
}
