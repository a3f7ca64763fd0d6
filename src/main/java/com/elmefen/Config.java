/*
 * Holds SDK-wide settings and a small in-memory debug log. LogDebug always writes to logcat and,
 * while DEBUG is true, also appends a timestamped line to debugList, capped at debugPoolSize
 * entries. initDebug starts a background thread that posts a refresh every 500 ms, copying that
 * list, newest line first, into an EditText. setUserAgent stores a user-agent string in the
 * "pixelsuseragent" preferences, and getSavedUserAgent reads it back, building the same format
 * when nothing is saved.
 */
package com.elmefen;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.webkit.WebSettings;
import android.widget.EditText;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Config {
    /*
     * Debug flags
     */
    public static final boolean AUTOMATION_TEST_DEBUG_MODE = true;
    /**
     * Checked on each LogDebug call; initDebug turns it on.
     */
    public static boolean DEBUG = true;

    /*
     * Connection Parameters
     */
    static final int CONNECTION_TIME_OUT = 10000;
    static final String URL_ADJXML = "https://ads.example/adjxml.php";
    static final String URL_PRECACHE = "https://ads.example/precache.php";

    /*
     * Debug Parameters
     */
    public static final int debugPoolSize = 30;
    /**
     * Holds at most debugPoolSize entries; LogDebug and the initDebug refresh trim it under its
     * own lock.
     */
    public static ArrayList<String> debugList = new ArrayList<String>();
    /**
     * Last text that the initDebug refresh pushed into the debug EditText.
     */
    public static String debugText = "";
    /**
     * Thread started by the latest initDebug call, kept so the next call can interrupt it.
     */
    private static Thread debugThread;

    /*
     * Version Parameters
     */
    public static final String mainVERSION = "4.2";
    public static final String subVERSION = "0.0";
    public static final String snap_selfie_url = "http://gallery.example/api/brand/1/";
    public static final String snap_fb_selfie_url = "http://gallery.example/api/fb/1/";
    public static int MediaLoginTimeStamp;
    public enum Language {
        TRADITIONAL_CHINESE,
        SIMPIFIED_CHINESE,
        ENGLISH;
    };

    /**
     * Each entry has the form "[HH:mm:ss@tag] message", for example "[14:03:07@CommonXMLHandler]
     * XML Data Feed Start". Adding and trimming happen under the debugList lock, so the refresh
     * never sees the list above the cap between the two steps. When a 31st entry arrives, the
     * oldest one is removed.
     */
    public static final void LogDebug(final String tag, final String message) {
        try {
            Log.d(tag, message);
            if(DEBUG){
                DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
                Date date = new Date();
                synchronized (debugList) {
                    debugList.add("[" + dateFormat.format(date) + "@" + tag + "] " + message);
                    while (debugList.size() > debugPoolSize)
                        debugList.remove(0);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final String VERSION() {
        String sdkversion = mainVERSION + "." + subVERSION;
        return sdkversion;
    }

    public static String getSavedUserAgent(Context con) {
        try {
            SharedPreferences prefs = con.getSharedPreferences("pixelsuseragent", Context.MODE_PRIVATE);
            String useragent = prefs.getString("pixelsuseragent", System.getProperty("http.agent").trim() + " PixelsSDK " + Config.VERSION());
            return useragent;
        } catch (Exception e) {
            Log.d("AdControl", "useragent fallback: " + e);
            return System.getProperty("http.agent").trim() + " PixelsSDK " + Config.VERSION();
        }
    }

    /**
     * Prefers the WebView default user agent and keeps the http.agent property when that call
     * throws. The chosen value gets the same SDK suffix as the default in getSavedUserAgent.
     * commit writes synchronously, so a getSavedUserAgent call made after this returns sees the
     * new value.
     */
    protected static void setUserAgent(Context context) {
        String ua = System.getProperty("http.agent");
        try {
            ua = WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {

        }
        // save user agent to sp
        SharedPreferences prefs = context.getSharedPreferences("pixelsuseragent", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("pixelsuseragent", ua.trim() + " PixelsSDK " + Config.VERSION());
        editor.commit();
    }

    /**
     * The refresh touches the views through handler.post, so the handler must belong to the thread
     * that owns them. Calling this again interrupts the previous refresh thread and starts a new
     * one.
     */
    static final void initDebug(final TextView timerText, final EditText debugText, final Handler handler) {
        Config.DEBUG = true;
        debugText.setInputType(debugText.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        final Runnable runnable = new Runnable() {
            @Override
            public synchronized void run() {
                try {
                    if (timerText != null) {
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date dateobj = new Date();
                        timerText.setText(df.format(dateobj));
                    }

                    String debug = "";
                    synchronized (debugList) {
                        // debugList is public, so this trim also covers entries that were added
                        // without going through LogDebug.
                        while (debugList.size() > debugPoolSize)
                            debugList.remove(0);
                        for (int i = 0; i < debugList.size(); i++) {
                            // Prepending each entry puts the newest line first; for example,
                            // entries A, B, C become "C\nB\nA\n".
                            debug = debugList.get(i) + "\n" + debug;
                        }
                    }
                    // Sets the text only when it changed, so an unchanged log does not reset the
                    // field every tick.
                    if (!debugText.getText().toString().equals(debug)) {
                        debugText.setText(Config.debugText = debug);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        if (debugThread != null) {
            debugThread.interrupt();
        }
        debugThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop runs until the thread is interrupted; each initDebug call interrupts
                // the thread started by the previous call.
                while (!Thread.currentThread().isInterrupted()) {
                    try {
                        handler.post(runnable);
                        Thread.sleep(500); //sleep for 500 ms
                    } catch (InterruptedException e) {
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        debugThread.start();
    }
}
