/*
 * Computes timestamps and formatted dates relative to Monday of the current week. Each method
 * builds a Calendar at local midnight, moves it back to that Monday (the week is forced to start
 * on Monday), then adds whole days as fixed 24-hour steps of DAY_MILLIS. getPassedFlags compares
 * the current time against six fixed slots built this way, and formatDate turns an offset into
 * text using one of the two shared formatters created in the static block.
 */
package app.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class CalendarUtils {
    /**
     * Length of one day in milliseconds; offsets are multiplied by it in int arithmetic before
     * being added to the calendar time.
     */
    public static final int DAY_MILLIS = 86400000;
    public static final Companion Companion;
    public static final String TAG = "CalendarUtils";
    public static final SimpleDateFormat dateFormat;
    public static final SimpleDateFormat monthDayFormat;

    static {
        Companion = new Companion();
        monthDayFormat = new SimpleDateFormat("MM\u6708dd\u65e5", Locale.CHINA);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    }

    public static final class Companion {
        public Companion() {
        }

        // Monday of the current week plus the given number of days, at 15:00 or 17:00
        private final long getDayTimeMillis(int offset, boolean isMorning) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.clear(Calendar.MINUTE);
            calendar.clear(Calendar.SECOND);
            calendar.clear(Calendar.MILLISECOND);
            calendar.setFirstDayOfWeek(Calendar.MONDAY);
            // Setting the week start before DAY_OF_WEEK makes this select Monday of the week
            // containing today, even when today is Sunday.
            calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
            if (isMorning) {
                calendar.set(Calendar.HOUR_OF_DAY, 15);
            } else {
                calendar.set(Calendar.HOUR_OF_DAY, 17);
            }
            // Example: offset 2 with isMorning true gives Monday 15:00 plus 172800000 ms, which is
            // Wednesday 15:00.
            long offsetMillis = offset * DAY_MILLIS;
            calendar.setTimeInMillis(calendar.getTimeInMillis() + offsetMillis);
            return calendar.getTimeInMillis();
        }

        /**
         * Slots are Monday, Wednesday and Friday (offsets 0, 2, 4), each at 15:00 then 17:00; a
         * flag is true while the current time is still before its slot.
         */
        public final boolean[] getPassedFlags() {
            boolean[] passedFlags = new boolean[6];
            long timestamp = Calendar.getInstance().getTimeInMillis();
            passedFlags[0] = timestamp < getDayTimeMillis(0, true);
            passedFlags[1] = timestamp < getDayTimeMillis(0, false);
            passedFlags[2] = timestamp < getDayTimeMillis(2, true);
            passedFlags[3] = timestamp < getDayTimeMillis(2, false);
            passedFlags[4] = timestamp < getDayTimeMillis(4, true);
            passedFlags[5] = timestamp < getDayTimeMillis(4, false);
            return passedFlags;
        }

        /**
         * With wantYear the result uses the yyyy-MM-dd pattern, otherwise the month/day pattern;
         * offset 4 yields the Friday of the current week.
         */
        public final String formatDate(int offset, boolean wantYear) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.clear(Calendar.MINUTE);
            calendar.clear(Calendar.SECOND);
            calendar.clear(Calendar.MILLISECOND);
            calendar.setFirstDayOfWeek(Calendar.MONDAY);
            calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
            long offsetMillis = offset * DAY_MILLIS;
            calendar.setTimeInMillis(calendar.getTimeInMillis() + offsetMillis);
            if (wantYear) {
                return dateFormat.format(calendar.getTime());
            }
            return monthDayFormat.format(calendar.getTime());
        }
    }
}
