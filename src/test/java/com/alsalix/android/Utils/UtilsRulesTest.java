/*
 * Checks, one group per test, the helpers the app's jobs call. The groups are PreferenceHelper
 * reads of absent and overwritten keys; date formatting and parsing in Methods; service URLs built
 * from AlsalixValues.Web.HOST; file type and MIME lookup, offline copies and array splitting; and
 * network detection plus gzip decoding of socket frames. Each test works on the Robolectric
 * application context and the file paths in AlsalixValues.CommonValues, so a file or preference a
 * test writes is seen by later reads in that same test.
 */
package com.alsalix.android.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The rules of the Utils classes that the app's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void absentPreferencesReadAsNullFalseAndZero() {
        PreferenceHelper prefs = new PreferenceHelper(mContext);
        // A key never written reads as null for a string, false for a boolean and 0 for an
        // integer.
        assertNull(prefs.getString("sessionToken"));
        assertFalse(prefs.getBoolean("filesViewFirstTime"));
        assertEquals(0, prefs.getInteger("notificationCount"));

        prefs.addString("fileTypeDisabled", "pdf,");
        prefs.addInteger("notificationCount", 4);
        // A second helper on the same context sees the first one's writes, so values live with the
        // context, not in one helper instance.
        PreferenceHelper other = new PreferenceHelper(mContext);
        assertEquals("pdf,", other.getString("fileTypeDisabled"));
        assertEquals(4, other.getInteger("notificationCount"));
        // Logging out writes null: the key reads as absent again.
        prefs.addString("fileTypeDisabled", null);
        // Writing null removes the value, and the other helper reads the key as absent.
        assertNull(other.getString("fileTypeDisabled"));
    }

    @Test
    public void datesForHeadersServiceAndReminders() throws Exception {
        Calendar morning = Calendar.getInstance();
        // Morning at 8:05 and evening at 22:00 fall on the same local day; nextDay is 8:05 one day
        // later.
        morning.set(2016, Calendar.MARCH, 7, 8, 5, 0);
        Calendar evening = (Calendar) morning.clone();
        evening.set(Calendar.HOUR_OF_DAY, 22);
        Calendar nextDay = (Calendar) morning.clone();
        nextDay.add(Calendar.DAY_OF_YEAR, 1);
        String am = String.valueOf(morning.getTimeInMillis());

        // One sticky header per local day.
        assertEquals(Methods.getEpochDateworkspaceItem(am),
                Methods.getEpochDateworkspaceItem(String.valueOf(evening.getTimeInMillis())));
        // A different local day gives a different header value.
        assertNotEquals(Methods.getEpochDateworkspaceItem(am),
                Methods.getEpochDateworkspaceItem(String.valueOf(nextDay.getTimeInMillis())));
        try {
            // A non-numeric string must throw ParseException; fail() catches the case where it
            // returns normally.
            Methods.getEpochDateworkspaceItem("not a date");
            fail();
        } catch (ParseException expected) {
        }
        long now = System.currentTimeMillis();
        // The header reads Today for now and Yesterday for 86400000 ms, one day, earlier.
        assertEquals("Today", Methods.getDispalyDateHeaderworkspaceItem(String.valueOf(now)));
        assertEquals("Yesterday", Methods.getDispalyDateHeaderworkspaceItem(String.valueOf(now - 86400000L)));

        // The service gets UTC.
        assertEquals("01/01/1970 00:00:01", Methods.GetUTCdatetimeAsString("1000"));
        // 1000 ms after the epoch prints as 00:00:01 in UTC. The milli form prints 1500 as
        // 00:00:01.500, keeping three digits of milliseconds.
        assertEquals("01/01/1970 00:00:01.500", Methods.GetUTCdatetimeMilliAsString("1500"));

        // Date pickers give d/M/yyyy and dd/MM/yyyy HH:mm:ss in local time.
        Calendar day = Calendar.getInstance();
        // clear() zeroes every field, so after set() the expected value is local midnight of that
        // day.
        day.clear();
        day.set(2016, Calendar.MARCH, 7);
        // The d/M/yyyy form puts the day first, then the month, parsed in local time at midnight.
        assertEquals(day.getTimeInMillis(), Methods.convertDateToLong("7/3/2016"));
        day.set(Calendar.HOUR_OF_DAY, 18);
        // The reminder form dd/MM/yyyy HH:mm:ss gives the same day at 18:00 local.
        assertEquals(day.getTimeInMillis(), Methods.datetoSetReminder("07/03/2016 18:00:00"));
        // Five minutes and one second ago prints as " 5 minutes ", with a space on each side and
        // the extra second dropped.
        assertEquals(" 5 minutes ", Methods.differenceInDateTime(String.valueOf(now - 5 * 60000L - 1000)));
    }

    @Test
    public void serviceUrlsComeFromTheOneHostSetting() {
        String host = AlsalixValues.Web.HOST;
        // HOST comes from the system property alsalix.host, or localhost when the property is
        // unset.
        assertEquals(System.getProperty("alsalix.host", "localhost"), host);
        assertEquals("https://" + host + "/alsalix_client_api", AlsalixValues.Web.BASE_URL);
        assertEquals("https://" + host + "/alsalix_client_api/authentication/login",
                AlsalixValues.Web.AuthenticationLoginService.SERVICE_URL);
        assertEquals("wss://" + host + "/alsalix_client_api/socket/", AlsalixValues.Web.SOCKET_URL);
        // Callers append an id or a query string directly to these.
        assertTrue(AlsalixValues.Web.FileGetFileService.SERVICE_URL.endsWith("/"));
        assertTrue(AlsalixValues.Web.SearchQueryService.SERVICE_URL.endsWith("?"));
        // The mail search URL is the bare host with no scheme or path.
        assertEquals(host, AlsalixValues.Web.MailsService.URL_SEARCH_MAIL);

        // A thumbnail is the saved copy when there is one, else the service's URL with the token.
        new PreferenceHelper(mContext).addString("sessionToken", "tok");
        // With no saved copy of f1, the path is SERVICE_URL/type/id/size/token, here ending in
        // File/f1/small/tok.
        assertEquals(AlsalixValues.Web.ShowThumbnailService.SERVICE_URL + "/File/f1/small/tok",
                Methods.getThumbnailFilePath(mContext, "File", "f1", "small"));
        // A saved thumbnail is looked up as FULLPATHSAVEDFILES/Thumbnails/<id>.jpg.
        File saved = new File(AlsalixValues.CommonValues.FULLPATHSAVEDFILES + "/Thumbnails/f2.jpg");
        saved.getParentFile().mkdirs();
        try {
            new FileOutputStream(saved).close();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        assertEquals("file://" + saved.getAbsolutePath(), Methods.getThumbnailFilePath(mContext, "File", "f2", "small"));
    }

    @Test
    public void fileTypesMimeTypesAndOfflineCopies() throws Exception {
        // Extension lookup ignores case and a leading dot; an unknown extension maps to other.
        assertEquals("doc", Methods.getFileTypeFromExt("DOCX"));
        assertEquals("sheet", Methods.getFileTypeFromExt("xls"));
        assertEquals("image", Methods.getFileTypeFromExt(".jpg"));
        assertEquals("other", Methods.getFileTypeFromExt("xyz"));
        assertEquals("application/pdf", Methods.getDataAndType("pdf"));
        // Without an extension callers pass the file type.
        assertEquals("image/*", Methods.getDataAndType("image"));

        // A three-byte source file in the cache dir, so the copy's length shows its content was
        // copied.
        File source = new File(mContext.getCacheDir(), "report.txt");
        FileOutputStream out = new FileOutputStream(source);
        out.write("abc".getBytes("UTF-8"));
        out.close();
        // The copy keeps the file name and goes into FULLPATHSAVEDFILES_OFFLINE.
        File copy = Methods.copyFileToOfflineFolder(source);
        assertEquals(new File(AlsalixValues.CommonValues.FULLPATHSAVEDFILES_OFFLINE, "report.txt"), copy);
        assertEquals(3, copy.length());
        // A camera photo already in the offline folder stays as it is.
        assertEquals(copy, Methods.copyFileToOfflineFolder(copy));
        assertEquals(3, copy.length());

        String[] ids = new String[2000];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = "id" + i;
        }
        // 2000 ids in chunks of 998 give 998, 998 and a last chunk of 4, ending with id1999.
        List<String[]> chunks = Methods.splitArray(ids, 998);
        assertEquals(3, chunks.size());
        assertEquals(4, chunks.get(2).length);
        assertEquals("id1999", chunks.get(2)[3]);
    }

    @Test
    public void networkKindAndSocketFrames() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network becomes the active one, so Wi-Fi reads true and mobile data
        // false.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(NetworkHelper.checkWIFI(mContext));
        assertFalse(NetworkHelper.checkMobileNET(mContext));
        assertTrue(AlsalixValues.Commons.IS_NETWORK_AVAILABLE());
        shadowOf(cm).setActiveNetworkInfo(null);
        // IS_NETWORK_AVAILABLE() checks the current state, and after this call the
        // _IS_NETWORK_AVAILABLE field also reads false.
        assertFalse(AlsalixValues.Commons.IS_NETWORK_AVAILABLE());
        assertFalse(AlsalixValues.Commons._IS_NETWORK_AVAILABLE);

        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        GZIPOutputStream gz = new GZIPOutputStream(zipped);
        // A frame gzipped in the test; decompress must return the same JSON text from the
        // ByteBuffer.
        gz.write("{\"eAction\":\"Add\"}".getBytes("UTF-8"));
        gz.close();
        assertEquals("{\"eAction\":\"Add\"}", Methods.decompress(ByteBuffer.wrap(zipped.toByteArray())));
    }
}
