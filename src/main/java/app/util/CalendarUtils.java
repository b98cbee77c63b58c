package app.util;

public final class CalendarUtils {
    public static final int DAY_MILLIS = 86400000;
    public static final app.util.CalendarUtils.Companion Companion;
    public static final java.lang.String TAG = "CalendarUtils";
    public static final java.text.SimpleDateFormat dateFormat;
    public static final java.text.SimpleDateFormat monthDayFormat;

    public static final java.text.SimpleDateFormat access$getDateFormat$cp() {
        return app.util.CalendarUtils.dateFormat;
    }

    public static final java.text.SimpleDateFormat access$getMonthDayFormat$cp() {
        return app.util.CalendarUtils.monthDayFormat;
    }

    static {
        app.util.CalendarUtils.Companion companion = new app.util.CalendarUtils.Companion();
        Companion = companion;
        java.lang.String str = "MM\u6708dd\u65e5";
        java.text.SimpleDateFormat simpleDateFormat = new java.text.SimpleDateFormat(str, java.util.Locale.CHINA);
        monthDayFormat = simpleDateFormat;
        str = "yyyy-MM-dd";
        simpleDateFormat = new java.text.SimpleDateFormat(str, java.util.Locale.CHINA);
        dateFormat = simpleDateFormat;
    }

    public static final class Companion {
        public Companion() {
        }

        // Monday of the current week plus the given number of days, at 15:00 or 17:00
        private final long getDayTimeMillis(int offset, boolean isMorning) {
            java.util.Calendar calendar = java.util.Calendar.getInstance();
            calendar.set(11, 0);
            calendar.clear(12);
            calendar.clear(13);
            calendar.clear(14);
            calendar.setFirstDayOfWeek(2);
            calendar.set(7, calendar.getFirstDayOfWeek());
            if (isMorning) {
                calendar.set(11, 15);
            } else {
                calendar.set(11, 17);
            }
            long offsetMillis = offset * 86400000;
            long timeInMillis = calendar.getTimeInMillis();
            calendar.setTimeInMillis(timeInMillis + offsetMillis);
            return calendar.getTimeInMillis();
        }

        public final boolean[] getPassedFlags() {
            boolean[] passedFlags;
            passedFlags = new boolean[6];
            java.util.Calendar time = java.util.Calendar.getInstance();
            long timestamp = time.getTimeInMillis();
            passedFlags[0] = timestamp < getDayTimeMillis(0, true);
            passedFlags[1] = timestamp < getDayTimeMillis(0, false);
            passedFlags[2] = timestamp < getDayTimeMillis(2, true);
            passedFlags[3] = timestamp < getDayTimeMillis(2, false);
            passedFlags[4] = timestamp < getDayTimeMillis(4, true);
            passedFlags[5] = timestamp < getDayTimeMillis(4, false);
            return passedFlags;
        }

        public final java.lang.String formatDate(int offset, boolean wantYear) {
            java.util.Calendar calendar = java.util.Calendar.getInstance();
            calendar.set(11, 0);
            calendar.clear(12);
            calendar.clear(13);
            calendar.clear(14);
            calendar.setFirstDayOfWeek(2);
            calendar.set(7, calendar.getFirstDayOfWeek());
            long offsetMillis = offset * 86400000;
            long timeInMillis = calendar.getTimeInMillis();
            calendar.setTimeInMillis(timeInMillis + offsetMillis);
            if (wantYear) {
                java.lang.String str = app.util.CalendarUtils.access$getDateFormat$cp().format(calendar.getTime());
                return str;
            }
            java.lang.String str2 = app.util.CalendarUtils.access$getMonthDayFormat$cp().format(calendar.getTime());
            return str2;
        }
    }
}
