/*
 * Stand-in: part of the stand-in for the app's backend server (stubs/server).
 * The in-memory data: named tables of rows (column -> string value, "-" = no value), seeded from
 * stubs/server/seed.json, plus the date, week and duration rules every route shares.
 */
package stubserver;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Db {

    /** Key column of each table; insert() fills it with the next number when the row has none. */
    static final Map<String, String> KEYS = Map.ofEntries(
            Map.entry("company", "companyId"), Map.entry("appVersion", "appVersionId"),
            Map.entry("code", "codeNo"), Map.entry("user", "userNo"), Map.entry("day", "swgId"),
            Map.entry("auth", "authId"), Map.entry("commuteSite", "commuteSiteId"),
            Map.entry("officeSite", "officeCommuteId"), Map.entry("notice", "noticeId"),
            Map.entry("message", "msgQueueId"), Map.entry("qa", "qaId"), Map.entry("contract", "contractId"),
            Map.entry("site", "siteId"), Map.entry("siteNotice", "siteNoticeId"), Map.entry("photo", "photoId"),
            Map.entry("flexPlan", "flexPlanId"), Map.entry("flexTime", "flexTimeId"));

    static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyyMMdd");
    static final String[] WEEK_DAY_NAMES = {"일", "월", "화", "수", "목", "금", "토"};
    static final int LUNCH_START = 12 * 60, LUNCH_END = 13 * 60;

    private final Map<String, List<Map<String, String>>> tables = new LinkedHashMap<>();
    private final Map<String, Long> lastIds = new LinkedHashMap<>();

    /** Replaces all data with the tables of the seed text: {"table":[{column:value,...},...],...}. */
    @SuppressWarnings("unchecked")
    public synchronized void load(String seedJson) {
        tables.clear();
        lastIds.clear();
        Map<String, Object> seed = (Map<String, Object>) Json.parse(seedJson);
        for (Map.Entry<String, Object> t : seed.entrySet()) {
            List<Map<String, String>> rows = table(t.getKey());
            for (Object o : (List<Object>) t.getValue()) {
                Map<String, String> row = new LinkedHashMap<>();
                for (Map.Entry<String, Object> c : ((Map<String, Object>) o).entrySet())
                    row.put(c.getKey(), Json.text(c.getValue()));
                rows.add(row);
            }
        }
    }

    /** The live rows of a table (created empty when unknown). */
    public synchronized List<Map<String, String>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public static String key(String table) {
        return KEYS.getOrDefault(table, "id");
    }

    /** Adds a copy of row; assigns the next id to the table's key column when it is missing. */
    public synchronized Map<String, String> insert(String table, Map<String, String> row) {
        Map<String, String> r = new LinkedHashMap<>(row);
        String k = key(table);
        if (r.get(k) == null || r.get(k).isEmpty() || r.get(k).equals("-") || r.get(k).equals("0"))
            r.put(k, String.valueOf(nextId(table)));
        table(table).add(r);
        return r;
    }

    private long nextId(String table) {
        long last = lastIds.getOrDefault(table, 0L);
        for (Map<String, String> r : table(table)) {
            try {
                last = Math.max(last, Long.parseLong(r.getOrDefault(key(table), "")));
            } catch (NumberFormatException ignored) {
            }
        }
        lastIds.put(table, last + 1);
        return last + 1;
    }

    /** First row whose columns equal the given column/value pairs, or null. */
    public synchronized Map<String, String> find(String table, String... columnValues) {
        List<Map<String, String>> l = findAll(table, columnValues);
        return l.isEmpty() ? null : l.get(0);
    }

    /** Rows whose columns equal the given column/value pairs, in table order. */
    public synchronized List<Map<String, String>> findAll(String table, String... columnValues) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : table(table)) {
            boolean ok = true;
            for (int i = 0; i + 1 < columnValues.length; i += 2)
                if (!columnValues[i + 1].equals(r.get(columnValues[i]))) ok = false;
            if (ok) out.add(r);
        }
        return out;
    }

    /** Row of a table by its key column value, or null. */
    public Map<String, String> byId(String table, String id) {
        return find(table, key(table), id);
    }

    /** A user by phone number (userHP) or login id (userId), or null. */
    public synchronized Map<String, String> user(String hpOrId) {
        Map<String, String> u = find("user", "userHP", hpOrId);
        return u != null ? u : find("user", "userId", hpOrId);
    }

    /** Name of a code: the company's own row first, then a common row of any company; "-" if none. */
    public synchronized String codeName(String companyId, String codeId) {
        Map<String, String> c = find("code", "companyId", companyId, "codeId", codeId);
        if (c == null) c = find("code", "codeId", codeId);
        return c == null ? "-" : c.get("codeName");
    }

    /** The user's schedule day (commute history row) for a date, or null. */
    public Map<String, String> day(String userHP, String workDate) {
        return find("day", "userHP", userHP, "workDate", workDate);
    }

    /** Creates a complete schedule day for the user: state 25001, the user's work type and flex plan, nothing recorded. */
    public synchronized Map<String, String> insertDay(String userHP, String workDate, String planStartTime, String planEndTime) {
        Map<String, String> u = user(userHP);
        Map<String, String> d = new LinkedHashMap<>();
        d.put("companyId", u.get("companyId"));
        d.put("officeCode", u.get("officeCode"));
        d.put("userHP", u.get("userHP"));
        d.put("flexPlanId", u.getOrDefault("flexPlanId", "-"));
        d.put("workDate", workDate);
        d.put("workType", u.getOrDefault("workType", "19001"));
        d.put("workState", "25001");
        d.put("holidayCode", "-");
        d.put("planStartTime", planStartTime);
        d.put("planEndTime", planEndTime);
        for (String c : new String[]{"workStartTime", "workEndTime", "workInSite", "workInLatitude", "workInLongitude",
                "workOutSite", "workOutLatitude", "workOutLongitude", "overTimeStartDate", "overTimeStartTime",
                "overTimeEndDate", "overTimeEndTime", "nightShiftStartDate", "nightShiftStartTime",
                "nightShiftEndDate", "nightShiftEndTime"})
            d.put(c, "-");
        return insert("day", d);
    }

    // ---------------------------------------------------------------- dates (the machine's time zone, as the device)

    public static String today() {
        return LocalDate.now().format(YMD);
    }

    /** Now as HHmm. */
    public static String nowTime() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("HHmm"));
    }

    /** Now as yyyyMMddHHmmss (regDT, qaDT, answerDT). */
    public static String stamp() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
    }

    public static LocalDate date(String yyyyMMdd) {
        return LocalDate.parse(yyyyMMdd, YMD);
    }

    public static String plusDays(String yyyyMMdd, int days) {
        return date(yyyyMMdd).plusDays(days).format(YMD);
    }

    /** Weekday 1 = Sunday ... 7 = Saturday. */
    public static int weekDay(String yyyyMMdd) {
        return date(yyyyMMdd).getDayOfWeek().getValue() % 7 + 1;
    }

    public static String weekDayName(String yyyyMMdd) {
        return WEEK_DAY_NAMES[weekDay(yyyyMMdd) - 1];
    }

    /** Sunday that starts the week (Sunday..Saturday) of the date. */
    public static String weekStart(String yyyyMMdd) {
        return plusDays(yyyyMMdd, 1 - weekDay(yyyyMMdd));
    }

    /** Week of the month (1..6) of the date, weeks starting on Sunday. */
    public static int weekNum(String yyyyMMdd) {
        LocalDate d = date(yyyyMMdd);
        int firstDay = d.withDayOfMonth(1).getDayOfWeek().getValue() % 7;
        return (d.getDayOfMonth() + firstDay - 1) / 7 + 1;
    }

    /** Minutes of HHmm, or -1 when it is not a time. */
    public static int min(String hhmm) {
        if (hhmm == null || !hhmm.matches("\\d{4}")) return -1;
        return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(2, 4));
    }

    /** Minutes from 00:00 of workDate to date+hhmm (date "-" = workDate), or -1. */
    public static int at(String workDate, String date, String hhmm) {
        int m = min(hhmm);
        if (m < 0) return -1;
        if (date == null || !date.matches("\\d{8}")) return m;
        return (int) ChronoUnit.DAYS.between(date(workDate), date(date)) * 1440 + m;
    }

    /** HHmm of minutes past midnight (wraps past 24:00). */
    public static String hhmm(int minutes) {
        int m = ((minutes % 1440) + 1440) % 1440;
        return String.format("%02d%02d", m / 60, m % 60);
    }

    private static int overlap(int a0, int a1, int b0, int b1) {
        return Math.max(0, Math.min(a1, b1) - Math.max(a0, b0));
    }

    /** Rest inside overtime or a night shift: 30 minutes for every full 4 hours. */
    public static int restOf(int minutes) {
        return minutes / 240 * 30;
    }

    /** [start, end] of a period in minutes from 00:00 of workDate (end after start), or null when not set. */
    public static int[] period(String workDate, String startDate, String startTime, String endDate, String endTime) {
        int s = at(workDate, startDate, startTime), e = at(workDate, endDate, endTime);
        if (s < 0 || e < 0) return null;
        while (e <= s) e += 1440;
        return new int[]{s, e};
    }

    /** Approved overtime period of a day (overTime* columns), or null. */
    public static int[] overPeriod(Map<String, String> d) {
        return period(d.get("workDate"), d.get("overTimeStartDate"), d.get("overTimeStartTime"),
                d.get("overTimeEndDate"), d.get("overTimeEndTime"));
    }

    /** Approved night-shift period of a day (nightShift* columns), or null. */
    public static int[] nightPeriod(Map<String, String> d) {
        return period(d.get("workDate"), d.get("nightShiftStartDate"), d.get("nightShiftStartTime"),
                d.get("nightShiftEndDate"), d.get("nightShiftEndTime"));
    }

    /**
     * Durations of a schedule day in minutes: plan (planned span minus lunch 12:00-13:00), work (recorded
     * clock-in..out within the plan, or the recorded span for deemed work 25010 / days without a plan, minus
     * meal = lunch overlap and rest = 30 min when no lunch falls in 4 h or more), over / night (approved
     * period actually worked, minus restOver / restNight of 30 min per 4 h), realWork = work + over + night.
     */
    public static Map<String, Integer> minutes(Map<String, String> d) {
        Map<String, Integer> m = new LinkedHashMap<>();
        String wd = d.get("workDate");
        int[] plan = period(wd, "-", d.get("planStartTime"), "-", d.get("planEndTime"));
        int[] work = period(wd, "-", d.get("workStartTime"), "-", d.get("workEndTime"));
        int planTime = plan == null ? 0 : plan[1] - plan[0] - overlap(plan[0], plan[1], LUNCH_START, LUNCH_END);
        int gross = 0, meal = 0, rest = 0, overGross = 0, nightGross = 0;
        if (work != null) {
            int s = work[0], e = work[1];
            if (plan != null && !"25010".equals(d.get("workState"))) {
                s = Math.max(s, plan[0]);
                e = Math.min(e, plan[1]);
            }
            gross = Math.max(0, e - s);
            meal = overlap(s, e, LUNCH_START, LUNCH_END);
            rest = (meal == 0 && gross >= 240) ? 30 : 0;
            int[] over = overPeriod(d), night = nightPeriod(d);
            if (over != null) overGross = overlap(work[0], work[1], over[0], over[1]);
            if (night != null) nightGross = overlap(work[0], work[1], night[0], night[1]);
        }
        m.put("plan", Math.max(0, planTime));
        m.put("work", gross - meal - rest);
        m.put("meal", meal);
        m.put("rest", rest);
        m.put("over", overGross - restOf(overGross));
        m.put("restOver", restOf(overGross));
        m.put("night", nightGross - restOf(nightGross));
        m.put("restNight", restOf(nightGross));
        m.put("realWork", m.get("work") + m.get("over") + m.get("night"));
        return m;
    }
}
