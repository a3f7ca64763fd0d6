// Stand-in for Huawei AppGallery Connect agconnect-core (not served): reads the app's agconnect-services.json (from its assets) and answers values by "section/key" paths.
package com.huawei.agconnect.config;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class AGConnectServicesConfig {

    private static final String FILE = "agconnect-services.json";

    private static AGConnectServicesConfig instance;

    private final JSONObject root;

    private AGConnectServicesConfig(JSONObject root) {
        this.root = root;
    }

    /**
     * Reads the file once per process; a missing or broken file gives an empty config.
     */
    public static synchronized AGConnectServicesConfig fromContext(Context context) {
        if (instance == null) {
            JSONObject root = new JSONObject();
            try {
                InputStream in = context.getAssets().open(FILE);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                in.close();
                root = new JSONObject(out.toString("UTF-8"));
            } catch (Exception e) {
                Log.w("AGConnectServicesConfig", FILE + " not readable: " + e);
            }
            instance = new AGConnectServicesConfig(root);
        }
        return instance;
    }

    /**
     * The value at path, e.g. "client/app_id" is root.client.app_id; null when absent.
     */
    public String getString(String path) {
        Object node = root;
        for (String part : path.split("/")) {
            if (!(node instanceof JSONObject)) {
                return null;
            }
            node = ((JSONObject) node).opt(part);
        }
        return node == null || node == JSONObject.NULL ? null : String.valueOf(node);
    }
}
