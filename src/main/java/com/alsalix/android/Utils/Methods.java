/*
 * Static helpers used across the app's screens and tasks: toasts and one shared progress dialog,
 * view fonts and sizing, text matching and highlighting, date formatting, file and MIME handling,
 * and device checks. State kept between calls is the single progress dialog field plus two public
 * flags that other code sets and reads; everything else works only on its arguments. Date helpers
 * format in the device's time zone unless they say UTC, and daysAgo decides today versus yesterday
 * for the list and mail labels. File helpers share writeStream and readAll for copying and
 * inflating.
 */
package com.alsalix.android.Utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alsalix.android.CustomViews.TypeFaceProvider;
import com.alsalix.android.DAO.AuthenticationLoginDAO;
import com.alsalix.android.MainActivity;
import com.alsalix.android.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * Static helpers shared by the screens and tasks. Dates held by the app (addedOn, timestamp,
 * dtDateTime, serviceCreatedDate, readDate ...) are epoch milliseconds as strings; the helpers
 * below format them for display or for the service.
 */
public class Methods {

    private static final String TAG = "Methods";

    /** Date format the service reads: UTC, day first. */
    private static final String SERVICE_DATE_FORMAT = "dd/MM/yyyy HH:mm:ss";
    /**
     * Request code handed to Play's error dialog, which uses it when it starts its resolution
     * screen for a result.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /** The last link opened from a workspace row. */
    public static String CURRENT_URL;
    /** Set when a folder was created, so the file list reloads on its next resume. */
    public static boolean NEW_FOLDER_UPDATE_LIST = false;

    /**
     * Held statically so showProgressDialog and closeProgressDialog, called from different places,
     * act on the same dialog; null when none is showing.
     */
    private static ProgressDialog mProgressDialog;

    /**
     * Ten avatar colours in ARGB; setCircleColor picks one by hashing its key.
     */
    private static final int[] CIRCLE_COLORS = {0xFFE57373, 0xFFF06292, 0xFFBA68C8, 0xFF9575CD,
            0xFF7986CB, 0xFF64B5F6, 0xFF4DB6AC, 0xFF81C784, 0xFFFFB74D, 0xFFA1887F};

    // ---- toasts and dialogs ----

    public static void longToast(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void smallToast(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** Shows the one app-wide progress dialog, replacing one still showing. */
    public static void showProgressDialog(Context context, boolean cancelable) {
        // Closing first means a second show never leaves an earlier dialog on screen with nothing
        // left referring to it.
        closeProgressDialog();
        try {
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setMessage("Please wait...");
            mProgressDialog.setCancelable(cancelable);
            mProgressDialog.show();
        } catch (RuntimeException e) {
            // A finished activity or a non-activity context cannot show a dialog.
            Log.d(TAG, "showProgressDialog: " + e.getMessage());
            // Cleared so a later close does not try to dismiss a dialog that never showed.
            mProgressDialog = null;
        }
    }

    public static void closeProgressDialog() {
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (RuntimeException e) {
            Log.d(TAG, "closeProgressDialog: " + e.getMessage());
        }
        // Cleared even when dismiss threw, so the next show starts fresh.
        mProgressDialog = null;
    }

    public static void closeCustomProgressDialog() {
        closeProgressDialog();
    }

    /** Rebuilds the fragment shown in MainActivity's container (detach, then attach). */
    public static void refreshFragment() {
        // Does nothing before MainActivity has set its fragment manager.
        if (MainActivity.fragmentManager == null) {
            return;
        }
        // Detaching and attaching in one transaction destroys and rebuilds the fragment's view
        // from current data; commitAllowingStateLoss lets this run after the activity saved its
        // state without throwing.
        Fragment frg = MainActivity.fragmentManager.findFragmentById(R.id.container);
        if (frg != null) {
            FragmentTransaction ft = MainActivity.fragmentManager.beginTransaction();
            ft.detach(frg);
            ft.attach(frg);
            ft.commitAllowingStateLoss();
        }
    }

    // ---- fonts, colours, layout ----

    /** Sets the asset font on a TextView (EditText, Button ...) or on every TextView inside a ViewGroup. */
    public static void setFont(Context context, View view, String fontPath) {
        if (view == null) {
            return;
        }
        // Walks the view tree depth first; views that are neither a TextView nor a ViewGroup are
        // left as they are.
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(TypeFaceProvider.getTypeFace(context, fontPath));
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setFont(context, group.getChildAt(i), fontPath);
            }
        }
    }

    public static void setTypefaceToInputLayout(Context context, TextInputLayout inputLayout, String fontPath) {
        Typeface typeface = TypeFaceProvider.getTypeFace(context, fontPath);
        inputLayout.setTypeface(typeface);
        // The layout's hint and its text field are set separately, so both get the typeface.
        if (inputLayout.getEditText() != null) {
            inputLayout.getEditText().setTypeface(typeface);
        }
    }

    /** A filled circle whose colour is fixed by the text (a name, an extension), for letter avatars. */
    public static Drawable setCircleColor(Context context, String key) {
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        // Trimmed and lower-cased so "Ann " and "ann" share a colour; the mask clears the sign bit
        // so the remainder is never negative, e.g. a hash of -7 becomes 2147483641, giving index
        // 1. A null key gets the first colour.
        int index = key == null ? 0 : (key.trim().toLowerCase(Locale.US).hashCode() & 0x7fffffff) % CIRCLE_COLORS.length;
        circle.setColor(CIRCLE_COLORS[index]);
        return circle;
    }

    public static int getColor(Context context, int colorId) {
        return ContextCompat.getColor(context, colorId);
    }

    public static Drawable getDrawableId(Context context, int drawableId) {
        return ContextCompat.getDrawable(context, drawableId);
    }

    public static int getStatusBarHeight() {
        // Looks up the platform's own status bar dimension by name and gives 0 when there is none;
        // App.onCreate must have run first.
        int resourceId = App.getApp().getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? App.getApp().getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /** Sizes a ListView inside a ScrollView to show all its rows. */
    public static void getListViewHeightBasedOnChildren(ListView listView) {
        setListViewHeightBasedOnItems(listView);
    }

    public static boolean setListViewHeightBasedOnItems(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        // Without an adapter the list height is left as it is and false is returned.
        if (adapter == null) {
            return false;
        }
        // Before layout the width is 0, so rows are measured unbounded; after layout they are
        // limited to the list's inner width.
        int listWidth = listView.getWidth() - listView.getPaddingLeft() - listView.getPaddingRight();
        int widthSpec = View.MeasureSpec.makeMeasureSpec(Math.max(0, listWidth),
                listWidth > 0 ? View.MeasureSpec.AT_MOST : View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            // A row built without a parent may lack layout params; match-parent width and
            // wrap-content height let measure work on it.
            if (item.getLayoutParams() == null) {
                item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Rows, plus one divider between each pair, plus vertical padding: three 48 px rows, a 1
        // px divider and 8 px padding top and bottom give 144 + 2 + 16 = 162 px. The list must
        // already have layout params.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1)
                + listView.getPaddingTop() + listView.getPaddingBottom();
        listView.setLayoutParams(params);
        listView.requestLayout();
        return true;
    }

    // ---- text ----

    public static String firstLetterCap(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        // Upper-cases only the first char, using the default locale; the rest is unchanged.
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }

    /** The text with every case-insensitive occurrence of the query in bold orange. */
    public static CharSequence highlight(String query, String text) {
        if (text == null) {
            return "";
        }
        if (query == null || query.trim().isEmpty()) {
            return text;
        }
        // The query is trimmed but the text is not; both are lower-cased with the default locale.
        String needle = query.trim().toLowerCase(Locale.getDefault());
        String hay = text.toLowerCase(Locale.getDefault());
        // Lower-casing can change the length of some strings, which would make indices found in
        // hay point to the wrong places in text, so such text is returned unmarked.
        if (hay.length() != text.length()) {
            return text;
        }
        Spannable result = new SpannableString(text);
        int start = hay.indexOf(needle);
        while (start >= 0) {
            int end = start + needle.length();
            result.setSpan(new ForegroundColorSpan(Color.rgb(0xF5, 0x7C, 0x00)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            result.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Searching on from the end of a match keeps matches from overlapping: query "aa" in
            // "aaaa" marks 0 to 2 and 2 to 4.
            start = hay.indexOf(needle, end);
        }
        return result;
    }

    public static boolean isUrl(String text) {
        // Trimmed first, so surrounding spaces do not stop a match; null gives false.
        return text != null && Patterns.WEB_URL.matcher(text.trim()).matches();
    }

    public static boolean isValidEmail(CharSequence email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Whether entry stands whole in list, a stored list whose entries each end with separator,
     * such as "PDF,DOC," or "id1 , id2 , ": "D" or "id" is no entry of those.
     */
    public static boolean hasListEntry(String list, String separator, String entry) {
        // Prefixing the separator gives the first entry the same leading separator as the rest:
        // for "PDF,DOC," and entry "DOC" the test looks for ",DOC," in ",PDF,DOC,", while "D"
        // looks for ",D," and is not found.
        return (separator + list).contains(separator + entry + separator);
    }

    /** The list (see hasListEntry) without that whole entry: "PDF,DOC," less "PDF" is "DOC,". */
    public static String removeListEntry(String list, String separator, String entry) {
        // The same prefix, then the added separator is cut off: ",PDF,DOC," with ",PDF," replaced
        // by "," is ",DOC,", and the substring is "DOC,". An entry not in the list leaves it
        // unchanged.
        return (separator + list).replace(separator + entry + separator, separator).substring(separator.length());
    }

    /** Splits the array into consecutive chunks of at most size items. */
    public static List<String[]> splitArray(String[] items, int size) {
        List<String[]> chunks = new ArrayList<String[]>();
        // size must be at least 1, since start advances by it; 5 items in chunks of 2 give ranges
        // 0 to 2, 2 to 4 and 4 to 5, so the last chunk is shorter.
        for (int start = 0; start < items.length; start += size) {
            chunks.add(Arrays.copyOfRange(items, start, Math.min(items.length, start + size)));
        }
        return chunks;
    }

    /** Inflates a gzip-compressed websocket frame into its UTF-8 text. */
    public static String decompress(ByteBuffer bytes) throws IOException {
        // Takes every remaining byte, which moves the buffer's position to its limit.
        byte[] data = new byte[bytes.remaining()];
        bytes.get(data);
        GZIPInputStream in = new GZIPInputStream(new java.io.ByteArrayInputStream(data));
        try {
            // The stream is closed whether reading succeeds or throws.
            return new String(readAll(in), "UTF-8");
        } finally {
            in.close();
        }
    }

    // ---- dates ----

    private static String format(long millis, String pattern, TimeZone zone) {
        // A new formatter on every call, because SimpleDateFormat is not thread-safe; Locale.US
        // keeps month names and digits in English whatever the device language.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
        sdf.setTimeZone(zone);
        return sdf.format(new Date(millis));
    }

    private static String format(String millis, String pattern) {
        // Throws NumberFormatException for text that is not a whole number and
        // NullPointerException for null; datetoServiceFormat catches these, while the other
        // callers pass them on.
        return format(Long.parseLong(millis.trim()), pattern, TimeZone.getDefault());
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        // Compares calendar days, not 24-hour spans: 23:59 and 00:01 on the next day are different
        // days.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /** 0 for today, 1 for yesterday, otherwise another value. */
    private static int daysAgo(long millis) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(millis);
        Calendar now = Calendar.getInstance();
        if (sameDay(day, now)) {
            return 0;
        }
        // Stepping now back one day handles month and year changes, so on 1 January a time on 31
        // December counts as yesterday. Future days and older days both give 2.
        now.add(Calendar.DAY_OF_YEAR, -1);
        return sameDay(day, now) ? 1 : 2;
    }

    public static String getDate(long millis, String pattern) {
        return format(millis, pattern, TimeZone.getDefault());
    }

    /** Epoch ms to the service's date format, in UTC. */
    public static String GetUTCdatetimeAsString(String millis) {
        // Formats in UTC, unlike the local-zone helpers.
        return format(Long.parseLong(millis.trim()), SERVICE_DATE_FORMAT, TimeZone.getTimeZone("UTC"));
    }

    public static String GetUTCdatetimeMilliAsString(String millis) {
        // The same UTC format with milliseconds after a dot.
        return format(Long.parseLong(millis.trim()), SERVICE_DATE_FORMAT + ".SSS", TimeZone.getTimeZone("UTC"));
    }

    /** Epoch ms to local "dd/MM/yyyy HH:mm:ss"; text that is not a number is returned as it is. */
    public static String datetoServiceFormat(String millis) {
        try {
            return format(millis, SERVICE_DATE_FORMAT);
        } catch (RuntimeException e) {
            // Covers both NumberFormatException and the NullPointerException from null, so null
            // comes back as null.
            return millis;
        }
    }

    public static String datetoServiceFormatNew(String millis) {
        return format(millis, "dd MMM yyyy, hh:mm a");
    }

    /** Local "dd/MM/yyyy HH:mm:ss" to epoch ms. */
    public static long datetoSetReminder(String date) {
        try {
            // Parses in the device's time zone; the wrapping exception keeps the ParseException as
            // its cause.
            return new SimpleDateFormat(SERVICE_DATE_FORMAT, Locale.US).parse(date).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException("Not a dd/MM/yyyy HH:mm:ss date: " + date, e);
        }
    }

    /** Local "d/M/yyyy" to epoch ms of that day's start. */
    public static long convertDateToLong(String date) {
        try {
            // Single-letter fields accept "5/3/2016" as well as "05/03/2016"; the time is local
            // midnight.
            return new SimpleDateFormat("d/M/yyyy", Locale.US).parse(date).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException("Not a d/M/yyyy date: " + date, e);
        }
    }

    public static String convertDatetoDDMM(String millis) {
        return format(millis, "dd/MM");
    }

    public static String convertDatetoDDMMYY(String millis) {
        return format(millis, "dd/MM/yy");
    }

    public static String convertDatetoMMMDDHHss(String millis) {
        return format(millis, "MMM dd, HH:mm");
    }

    /** Today's mail shows its time, older mail its date. */
    public static String convertDisplayDateTOMail(String millis) {
        long time = Long.parseLong(millis.trim());
        // Today's mail uses the 12-hour clock with AM/PM.
        return daysAgo(time) == 0 ? format(millis, "hh:mm a") : format(millis, "dd MMM yyyy");
    }

    /** Sticky header of a day: "Today", "Yesterday" or the date. */
    public static String getDispalyDateHeaderworkspaceItem(String millis) {
        long time = Long.parseLong(millis.trim());
        // Calendar days in the device zone, so an item from 23:50 shows as Yesterday even ten
        // minutes later.
        switch (daysAgo(time)) {
            case 0:
                return "Today";
            case 1:
                return "Yesterday";
            default:
                return format(millis, "dd MMM yyyy");
        }
    }

    /** The tail of "Created by NAME": " on 05 Mar 2016". */
    public static String getDispalyDateworkspace(String millis) {
        return " on " + format(millis, "dd MMM yyyy");
    }

    public static String getDispalyTimeworkspaceItem(String millis) {
        return format(millis, "hh:mm a");
    }

    /** Epoch ms of the start of the item's local day, as text: one value per day. */
    public static String getEpochDateworkspaceItem(String millis) throws ParseException {
        long time;
        try {
            time = Long.parseLong(millis.trim());
        } catch (RuntimeException e) {
            // Non-numeric or null input becomes a checked ParseException at offset 0, which
            // callers must handle.
            throw new ParseException(String.valueOf(millis), 0);
        }
        SimpleDateFormat day = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        // Formatting then parsing at day precision drops the time of day and gives local midnight:
        // items from 09:00 and 18:00 on the same day produce the same text.
        return String.valueOf(day.parse(day.format(new Date(time))).getTime());
    }

    /** Time for today's last message, "Yesterday", or the date. */
    public static String getWorkspaceLastMsgDate(String millis) {
        long time = Long.parseLong(millis.trim());
        switch (daysAgo(time)) {
            case 0:
                return format(millis, "hh:mm a");
            case 1:
                return "Yesterday";
            default:
                return format(millis, "dd/MM/yy");
        }
    }

    /** How long ago, padded with spaces: " 5 minutes ". */
    public static String differenceInDateTime(String millis) {
        // Clamped at 0, so a future time reads " 0 seconds ".
        long seconds = Math.max(0, (System.currentTimeMillis() - Long.parseLong(millis.trim())) / 1000);
        long value;
        String unit;
        if (seconds < 60) {
            value = seconds;
            unit = "second";
        } else if (seconds < 3600) {
            value = seconds / 60;
            unit = "minute";
        } else if (seconds < 86400) {
            value = seconds / 3600;
            unit = "hour";
        } else if (seconds < 86400L * 30) {
            value = seconds / 86400;
            unit = "day";
        } else if (seconds < 86400L * 365) {
            value = seconds / (86400L * 30);
            unit = "month";
        } else {
            value = seconds / (86400L * 365);
            unit = "year";
        }
        // The plural s is dropped only when the value is exactly 1.
        return " " + value + " " + unit + (value == 1 ? "" : "s") + " ";
    }

    // ---- files ----

    public static String getFileSize(long size, boolean si) {
        int unit = si ? 1000 : 1024;
        // Below one unit the raw byte count is shown.
        if (size < unit) {
            return size + " B";
        }
        // exp is the largest power of the unit that fits: 1536 bytes gives exp 1, so "1.5 KiB" in
        // binary units or "1.5 kB" in SI units. The largest long gives exp 6, the last prefix E.
        int exp = (int) (Math.log(size) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format(Locale.US, "%.1f %sB", size / Math.pow(unit, exp), pre);
    }

    public static String getFileSize(Context context, long size) {
        // Locale-aware platform formatting, unlike the overload above.
        return Formatter.formatFileSize(context, size);
    }

    /** The app's file type of an extension: doc, sheet, ppt, pdf, image, audio, video, text, zip or other. */
    public static String getFileTypeFromExt(String ext) {
        String e = ext == null ? "" : ext.trim().toLowerCase(Locale.US);
        // A leading dot and case are ignored, so ".PDF" gives "pdf"; null and unknown extensions
        // give "other".
        if (e.startsWith(".")) {
            e = e.substring(1);
        }
        switch (e) {
            case "doc": case "docx": case "odt": case "rtf":
                return "doc";
            case "xls": case "xlsx": case "csv": case "ods":
                return "sheet";
            case "ppt": case "pptx": case "pps": case "odp":
                return "ppt";
            case "pdf":
                return "pdf";
            case "jpg": case "jpeg": case "png": case "gif": case "bmp": case "webp":
                return "image";
            case "mp3": case "wav": case "aac": case "m4a": case "ogg": case "flac": case "amr": case "wma":
                return "audio";
            case "mp4": case "3gp": case "mkv": case "avi": case "mov": case "wmv": case "webm":
                return "video";
            case "txt":
                return "text";
            case "zip": case "rar": case "7z": case "gz": case "tar":
                return "zip";
            default:
                return "other";
        }
    }

    /** MIME type for an extension, or for one of the app's file types when the extension is unknown. */
    public static String getDataAndType(String extOrType) {
        String e = extOrType == null ? "" : extOrType.trim().toLowerCase(Locale.US);
        if (e.startsWith(".")) {
            e = e.substring(1);
        }
        // Accepts both real extensions and the type names from getFileTypeFromExt, so "sheet" and
        // "xls" share a type; "doc" is both a name and an extension and maps to Word.
        switch (e) {
            case "pdf": return "application/pdf";
            case "doc": return "application/msword";
            case "docx": return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
            case "xls": case "sheet": return "application/vnd.ms-excel";
            case "xlsx": return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
            case "ppt": return "application/vnd.ms-powerpoint";
            case "pptx": return "application/vnd.openxmlformats-officedocument.presentationml.presentation";
            case "txt": case "text": return "text/plain";
            case "csv": return "text/csv";
            case "html": case "htm": return "text/html";
            case "jpg": case "jpeg": return "image/jpeg";
            case "png": return "image/png";
            case "gif": return "image/gif";
            case "mp3": return "audio/mpeg";
            case "mp4": return "video/mp4";
            case "zip": return "application/zip";
            case "image": return "image/*";
            case "audio": return "audio/*";
            case "video": return "video/*";
            default:
                String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(e);
                return mime != null ? mime : "*/*";
        }
    }

    /** Loading, empty and failure image of an attachment thumbnail: its file type's icon. */
    public static DisplayImageOptions getAttachmentImageOption(String fileType) {
        int icon;
        // Null and unlisted types, including "sheet", "text", "zip" and "other", get the generic
        // document icon.
        String type = fileType == null ? "" : fileType.toLowerCase(Locale.US);
        switch (type) {
            case "doc": icon = R.drawable.type_big_word; break;
            case "ppt": icon = R.drawable.type_big_ppt; break;
            case "pdf": icon = R.drawable.type_big_pdf; break;
            case "audio": icon = R.drawable.type_big_audio; break;
            case "video": icon = R.drawable.type_video; break;
            case "image": icon = R.drawable.type_big_image; break;
            default: icon = R.drawable.type_big_doc; break;
        }
        // The same icon is shown while loading, for an empty URI and on failure; results are
        // cached in memory and on disk.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(icon)
                .showImageForEmptyUri(icon)
                .showImageOnFail(icon)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    /**
     * Thumbnail of a File, Attachment or WorkspaceItem: the saved copy under Thumbnails when there
     * is one, otherwise the service's thumbnail URL.
     */
    public static String getThumbnailFilePath(Context context, String type, String id, String size) {
        File saved = new File(AlsalixValues.CommonValues.FULLPATHSAVEDFILES + "/Thumbnails/" + id + ".jpg");
        // A copy saved under Thumbnails is used before the network.
        if (saved.exists()) {
            return Uri.fromFile(saved).toString();
        }
        // The URL path is type, id, size and then the session token read from the preferences.
        return AlsalixValues.Web.ShowThumbnailService.SERVICE_URL + "/" + type + "/" + id + "/" + size + "/"
                + new PreferenceHelper(context).getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN);
    }

    /** A user's photo at size "s" (small) or "l" (large). */
    public static String getPhotoUrl(String url, String size) {
        // Adds size as a query parameter: "photo" becomes "photo?size=s", and "photo?id=3" becomes
        // "photo?id=3&size=l".
        return url + (url.contains("?") ? "&" : "?") + "size=" + size;
    }

    /** A file path for a picked Uri; content that has none is copied into the app's cache. */
    public static String getPath(Context context, Uri uri) {
        // Three tries in order: a file Uri's own path, then the media store's data column, then a
        // copy of the content.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // The column can be missing or empty for content from other providers; that falls
                // through to copying.
                if (column >= 0 && cursor.getString(column) != null) {
                    return cursor.getString(column);
                }
            }
        } catch (RuntimeException e) {
            Log.d(TAG, "getPath: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        try {
            // The copy is named after the last path segment, so picking two items with the same
            // name overwrites the earlier copy; null is returned if reading or writing fails.
            String name = uri.getLastPathSegment() != null ? new File(uri.getLastPathSegment()).getName() : "picked";
            File copy = new File(context.getCacheDir(), name);
            InputStream in = context.getContentResolver().openInputStream(uri);
            try {
                writeStream(in, copy);
            } finally {
                in.close();
            }
            return copy.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            Log.d(TAG, "getPath: " + e.getMessage());
            return null;
        }
    }

    /** Copies the file into the offline folder (a file already there is returned as it is). */
    public static File copyFileToOfflineFolder(File source) {
        File dir = new File(AlsalixValues.CommonValues.FULLPATHSAVEDFILES_OFFLINE);
        File target = new File(dir, source.getName());
        try {
            // Canonical paths resolve links and relative parts; without this check a file already
            // in the folder would be opened for writing onto itself and emptied before it is read.
            if (target.getCanonicalPath().equals(source.getCanonicalPath())) {
                return source;
            }
            dir.mkdirs();
            InputStream in = new FileInputStream(source);
            try {
                writeStream(in, target);
            } finally {
                in.close();
            }
            return target;
        } catch (IOException e) {
            Log.d(TAG, "copyFileToOfflineFolder: " + e.getMessage());
            // On a read or write failure the source is returned instead of the target.
            return source;
        }
    }

    /** The image at the path, scaled down by a power of two to at most 1024 px a side. */
    public static Bitmap decodeFile(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // The first pass reads only the size and allocates no pixels.
        BitmapFactory.decodeFile(path, bounds);
        int scale = 1;
        // Doubles scale while halving again would still leave a side at 1024 px or more: a
        // 4000×3000 image gets scale 2 and decodes at about 2000×1500, while one under 2048 px on
        // both sides keeps scale 1. An unreadable path leaves the sizes at -1, so scale stays 1
        // and the second decode returns null.
        while (bounds.outWidth / (scale * 2) >= 1024 || bounds.outHeight / (scale * 2) >= 1024) {
            scale *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = scale;
        return BitmapFactory.decodeFile(path, options);
    }

    private static void writeStream(InputStream in, File target) throws IOException {
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, which ends the loop; the output is closed
            // even when reading fails.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            out.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    // ---- device and platform ----

    public static int getAndroidApiVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static boolean isBelowLolipop() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }

    /** ANDROID_ID, or an id made once and kept in the preferences where the device has none. */
    public static String getDeviceUniqueID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Some devices give no ANDROID_ID. Then the id kept under "deviceUniqueId" is used, and a
        // random UUID is made and stored under that key when the lookup gives null.
        if (id == null || id.isEmpty()) {
            PreferenceHelper preferenceHelper = new PreferenceHelper(context);
            id = preferenceHelper.getString("deviceUniqueId");
            if (id == null) {
                id = UUID.randomUUID().toString();
                preferenceHelper.addString("deviceUniqueId", id);
            }
        }
        return id;
    }

    public static boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches by fully qualified class name across the services the system reports.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether Google Play services can be used (GCM needs them). If not, a recoverable error gets
     * Play's own dialog, any other a message on the given view.
     */
    public static boolean checkPlayServices(View parentLayout, Activity activity) {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        if (resultCode != ConnectionResult.SUCCESS) {
            Log.d(TAG, "checkPlayServices: " + resultCode);
            // A recoverable error, such as Play services missing or out of date, gets Play's
            // dialog instead of the snackbar.
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, activity, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else if (parentLayout != null) {
                Snackbar.make(parentLayout, "This device is not supported.", Snackbar.LENGTH_LONG).show();
            }
            return false;
        }
        return true;
    }

    /** Cancels the queued and running calls of the client that carry the tag. */
    public static void cancelCallWithTag(OkHttpClient client, String tag) {
        for (Call call : client.dispatcher().queuedCalls()) {
            // The tag must be non-null; calls with no tag never match, since equals with null is
            // false.
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        // Running calls are cancelled too, which makes them fail instead of delivering a response.
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
