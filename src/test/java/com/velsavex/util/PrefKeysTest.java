/*
 * Checks under Robolectric how PrefKeys reads and writes typed keys over a private
 * SharedPreferences file: defaults before any write, stored values after, a null write going back
 * to the default, a first-launch time fixed on first read, and a language that follows the default
 * locale until one is put.
 */
package com.velsavex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefKeysTest {

    /**
     * Each test builds its own PrefKeys over the file named test; the empty start that hasData
     * asserts relies on that file having no entries when the test begins.
     */
    private PrefKeys newPrefs() {
        Context context = RuntimeEnvironment.getApplication();
        return new PrefKeys(context.getSharedPreferences("test", Context.MODE_PRIVATE));
    }

    @Test
    public void keysReadTheirDefaultsUntilWrittenAndAgainAfterNull() {
        PrefKeys prefs = newPrefs();
        assertFalse(prefs.hasData());
        assertEquals(Long.valueOf(0L), prefs.get(PrefKeys.ticketUpdateTime));
        // Unlike ticketUpdateTime and ignoredVersion, which read as zero, this key has no default
        // and reads null.
        assertNull(prefs.get(PrefKeys.serverConfigSyncTime));
        assertEquals(Integer.valueOf(0), prefs.get(PrefKeys.ignoredVersion));

        prefs.put(PrefKeys.AppPrefKeys.mqttPort, 1883);
        // The int 5 goes into a key read back as Long, so the read below expects 5L.
        prefs.put(PrefKeys.serverConfigSyncTime, 5);
        assertEquals(Integer.valueOf(1883), prefs.get(PrefKeys.AppPrefKeys.mqttPort));
        assertEquals(Long.valueOf(5L), prefs.get(PrefKeys.serverConfigSyncTime));
        assertTrue(prefs.hasData());

        prefs.put(PrefKeys.serverConfigSyncTime, null);
        assertNull(prefs.get(PrefKeys.serverConfigSyncTime));
    }

    @Test
    public void firstLaunchTimeIsStampedOnceOnFirstRead() throws InterruptedException {
        PrefKeys prefs = newPrefs();
        long before = System.currentTimeMillis();
        Long first = prefs.get(PrefKeys.firstLaunchTime);
        assertTrue(first >= before);
        // The pause makes a new timestamp differ from the first, so the equality shows the value
        // was stored rather than taken again.
        Thread.sleep(5);
        assertEquals(first, prefs.get(PrefKeys.firstLaunchTime));
    }

    @Test
    public void languageFallsBackToTheLocaleUntilChosen() {
        PrefKeys prefs = newPrefs();
        java.util.Locale.setDefault(java.util.Locale.SIMPLIFIED_CHINESE);
        assertEquals("SC", prefs.getLanguage());
        prefs.put(PrefKeys.LANGUAGE, "EN");
        assertEquals("EN", prefs.getLanguage());
    }
}
