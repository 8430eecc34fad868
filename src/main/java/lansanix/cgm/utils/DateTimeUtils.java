/*
 * Formats times of day for display and makes millisecond timestamps, both in the default locale.
 */
package lansanix.cgm.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimeUtils {

    private static final SimpleDateFormat format = new SimpleDateFormat("h:mmaa");

    public static String formatTime(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        // HOUR_OF_DAY is set last and takes precedence, so 13 and 5 give "1:05PM" and 0 and 7 give
        // "12:07AM".
        calendar.set(Calendar.AM_PM, hour < 12 ? Calendar.AM : Calendar.PM);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        return format.format(calendar.getTime());
    }

    public static String getNowTimeStamp(){
        // A new formatter each call, so concurrent callers share no formatter.
        final SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        return timeStampFormat.format(new Date());
    }
}
