package com.belronex.customer.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.belronex.customer.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Static helpers shared by the screens: messages, network check, keyboard, input checks, date and
 * time formatting, and image compression.
 */
public class Utilities {

    /** Server times: UTC, no zone suffix. */
    public static final String strUTCFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS";
    public static final String strTzUTC = "UTC";
    public static final String strTmFrmtAM = "h:mm a";
    /** Date and time as shown on the trip forms. */
    public static final String strTimeUIFrmt = "d MMM yyyy, h:mm a";
    /** Date and time to the minute, used by the trip time pickers. */
    public static final String strCustomFrmt = "yyyy-MM-dd HH:mm";
    public static final String strJoda = "yyyy-MM-dd'T'HH:mm:ss.SSS";

    private static final String strDayFormat = "d MMMM yyyy";
    private static final int MAX_IMAGE_SIZE = 1024;

    public static boolean isTripBooked = false;

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * True when any network is connected.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void hideKeyboard(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Marks the selected dashboard tab (tab_invite, tab_trips or tab_setting) and unmarks the others.
     */
    public static void setImageHover(Context context, RelativeLayout rlInvite, RelativeLayout rlMyTrip,
                                     RelativeLayout rlSettings, int tabSelected) {
        rlInvite.setSelected(tabSelected == Integer.parseInt(context.getString(R.string.tab_invite)));
        rlMyTrip.setSelected(tabSelected == Integer.parseInt(context.getString(R.string.tab_trips)));
        rlSettings.setSelected(tabSelected == Integer.parseInt(context.getString(R.string.tab_setting)));
    }

    /** Null or only blanks. */
    public static boolean isEmpty(String value) {
        return value == null || value.trim().length() == 0;
    }

    public static boolean isValidEmail(String value) {
        return value != null && Patterns.EMAIL_ADDRESS.matcher(value).matches();
    }

    /** Letters and spaces only: no digits or special characters. */
    public static boolean isValidAlphbeticString(String value) {
        return value != null && value.matches("[\\p{L} ]+");
    }

    /** Letters, digits and spaces only: no special characters. */
    public static boolean isValidAlphanumericString(String value) {
        return value != null && value.matches("[\\p{L}0-9 ]+");
    }

    public static boolean isOnlyNumberString(String value) {
        return value != null && value.matches("[0-9]+");
    }

    /** Null and the literal "null" become "". */
    public static String getStringValue(String data) {
        if (data == null || data.equals("null")) {
            return "";
        }
        return data;
    }

    /**
     * Reads strTime with strInFormat in zone strFromZone and writes it with strOutFormat in zone
     * strToZone. Unknown zone ids count as GMT. A null or unreadable time gives "".
     */
    public static String timezoneConversion(String strTime, String strFromZone, String strToZone,
                                            String strInFormat, String strOutFormat) {
        if (strTime == null) {
            return "";
        }
        try {
            SimpleDateFormat in = new SimpleDateFormat(strInFormat, Locale.US);
            in.setTimeZone(TimeZone.getTimeZone(strFromZone));
            Date date = in.parse(strTime);
            SimpleDateFormat out = new SimpleDateFormat(strOutFormat, Locale.getDefault());
            out.setTimeZone(TimeZone.getTimeZone(strToZone));
            return out.format(date);
        } catch (ParseException e) {
            return "";
        }
    }

    /**
     * Compares two server (UTC) times: 1 when the second is later than the first, -1 when it is
     * earlier, 0 when equal or unreadable.
     */
    public static int timeCompare(String strFirst, String strSecond) {
        Date first = parseUTC(strFirst, strUTCFormat);
        Date second = parseUTC(strSecond, strUTCFormat);
        if (first == null || second == null) {
            return 0;
        }
        return Integer.signum(second.compareTo(first));
    }

    /**
     * Minutes from start to end, both read with strFormat in UTC; 0 when either is unreadable.
     * With absolute true the result is never negative.
     */
    public static long calculateTimeDiff(String strStart, String strEnd, String strFormat, boolean absolute) {
        Date start = parseUTC(strStart, strFormat);
        Date end = parseUTC(strEnd, strFormat);
        if (start == null || end == null) {
            return 0;
        }
        return calculateDateTimeDiff(start, end, absolute);
    }

    /** Same measure as calculateTimeDiff: minutes from start to end. */
    public static long getTimeDiff(String strStart, String strEnd, String strFormat, boolean absolute) {
        return calculateTimeDiff(strStart, strEnd, strFormat, absolute);
    }

    /** Minutes from start to end. With absolute true the result is never negative. */
    public static long calculateDateTimeDiff(Date start, Date end, boolean absolute) {
        long minutes = (end.getTime() - start.getTime()) / (60 * 1000);
        return absolute ? Math.abs(minutes) : minutes;
    }

    /** The span between two server times as text, e.g. "2 hr 30 min". */
    public static String getTimeDiffUI(String strStart, String strEnd, String strFormat, boolean absolute) {
        return durationText(calculateTimeDiff(strStart, strEnd, strFormat, absolute));
    }

    /** The span between two dates as text, e.g. "2 hr 30 min". */
    public static String getDateTimeDiffUI(Date start, Date end, boolean absolute) {
        return durationText(calculateDateTimeDiff(start, end, absolute));
    }

    private static String durationText(long minutes) {
        long hours = minutes / 60;
        long mins = minutes % 60;
        if (hours == 0) {
            return mins + " min";
        }
        if (mins == 0) {
            return hours + " hr";
        }
        return hours + " hr " + mins + " min";
    }

    /** A server (UTC) time as a Date; null when unreadable. */
    public static Date editDateFormat(String strTime) {
        return parseUTC(strTime, strUTCFormat);
    }

    /** The date formatted with strFormat in the device zone. */
    public static String dateTimeFormatUI(Date date, String strFormat) {
        return new SimpleDateFormat(strFormat, Locale.getDefault()).format(date);
    }

    /**
     * A server (UTC) time as a day in the device zone, e.g. "5 March 2024". Text that is not a
     * server time is returned as it is.
     */
    public static String dateFormat(String strTime) {
        Date date = parseUTC(strTime, strUTCFormat);
        if (date == null) {
            return strTime;
        }
        return new SimpleDateFormat(strDayFormat, Locale.getDefault()).format(date);
    }

    /** Month (0 = January) of a server time in the device zone; -1 when unreadable. */
    public static int getMonth(String strTime) {
        Calendar calendar = deviceCalendar(strTime);
        return calendar == null ? -1 : calendar.get(Calendar.MONTH);
    }

    /** Name of a month numbered from 1 (January); "" for any other number. */
    public static String getMonthName(int month) {
        if (month < 1 || month > 12) {
            return "";
        }
        return new DateFormatSymbols(Locale.getDefault()).getMonths()[month - 1];
    }

    /**
     * The day of a server time in the device zone as yyyyMMdd, so all times on one day share a
     * value; 0 when unreadable.
     */
    public static long getDayValue(String strTime) {
        Calendar calendar = deviceCalendar(strTime);
        if (calendar == null) {
            return 0;
        }
        return calendar.get(Calendar.YEAR) * 10000L + (calendar.get(Calendar.MONTH) + 1) * 100L
                + calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Writes a JPEG copy of the image, scaled down by powers of two to at most about
     * MAX_IMAGE_SIZE pixels a side, next to the original. Returns the copy's path, or the
     * original path when the image cannot be read or written.
     */
    public static String compressImage(String filePath) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, bounds);
        int sampleSize = 1;
        while (bounds.outWidth / sampleSize > MAX_IMAGE_SIZE
                || bounds.outHeight / sampleSize > MAX_IMAGE_SIZE) {
            sampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap == null) {
            return filePath;
        }
        File source = new File(filePath);
        File target = new File(source.getParentFile(), "compressed_" + source.getName() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(target);
            boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
            if (!written) {
                return filePath;
            }
        } catch (IOException e) {
            return filePath;
        } finally {
            bitmap.recycle();
        }
        return target.getAbsolutePath();
    }

    private static Date parseUTC(String strTime, String strFormat) {
        if (strTime == null) {
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(strFormat, Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone(strTzUTC));
        try {
            return sdf.parse(strTime);
        } catch (ParseException e) {
            return null;
        }
    }

    private static Calendar deviceCalendar(String strTime) {
        Date date = parseUTC(strTime, strUTCFormat);
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }
}
