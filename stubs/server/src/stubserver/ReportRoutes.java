/*
 * Stand-in: part of the stand-in for the app's backend server (stubs/server).
 * The report routes (the app's api/report package): day records with their durations and the
 * totals per period, week, month and year, all computed from the stored day records (Db.minutes).
 */
package stubserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Weeks are the weeks of the month (Db.weekNum, Sunday..Saturday, only the month's own days), as
 * apiUserWorkState numbers them. "Work" is the regular work; weekly and monthly overtime is
 * overtime plus night shift, as apiUserWorkState's weekOverTime.
 */
class ReportRoutes {

    static final String[] DURATIONS = {"plan", "work", "meal", "rest", "over", "restOver", "night", "restNight", "realWork"};

    static void register(StubServer s) {
        Db db = s.db();

        s.route("apiUserWorkList", p -> {
            List<Map<String, Object>> l = new ArrayList<>();
            Map<String, String> u = db.user(p.get("userHP"));
            if (u == null) return l;
            for (String date : dates(p.get("searchType"), p.get("yearMonth"), p.get("fromDate"), p.get("toDate"))) {
                Map<String, String> d = db.day(u.get("userHP"), date);
                Map<String, Integer> m = minutes(d, date);
                Map<String, Object> e = new LinkedHashMap<>();
                e.put("swgId", d == null ? "-" : d.get("swgId"));
                e.put("workYYMM", date.substring(0, 6));
                e.put("weekNum", String.valueOf(Db.weekNum(date)));
                e.put("weekDay", String.valueOf(Db.weekDay(date)));
                e.put("weekDayName", Db.weekDayName(date));
                e.put("workDate", date);
                e.put("workState", get(d, "workState"));
                e.put("holidayCode", get(d, "holidayCode"));
                e.put("workTypeName", d == null ? "-" : db.codeName(d.get("companyId"), d.get("workType")));
                e.put("workStateName", d == null ? "-" : db.codeName(d.get("companyId"), d.get("workState")));
                e.put("holidayName", d == null ? "-" : CommuteRoutes.holidayName(db, d));
                e.put("planStartTime", get(d, "planStartTime"));
                e.put("planEndTime", get(d, "planEndTime"));
                hm(e, "planTime", m.get("plan"));
                e.put("workStartTime", get(d, "workStartTime"));
                e.put("workEndTime", get(d, "workEndTime"));
                hm(e, "workTime", m.get("work"));
                hm(e, "mealTime", m.get("meal"));
                hm(e, "restTime", m.get("rest"));
                e.put("overStartDT", get(d, "overTimeStartDate"));
                e.put("overStartTime", get(d, "overTimeStartTime"));
                e.put("overEndDT", get(d, "overTimeEndDate"));
                e.put("overEndTime", get(d, "overTimeEndTime"));
                hm(e, "overTime", m.get("over"));
                hm(e, "restOverTime", m.get("restOver"));
                e.put("nightShiftStartDT", get(d, "nightShiftStartDate"));
                e.put("nightShiftStartTime", get(d, "nightShiftStartTime"));
                e.put("nightShiftEndDT", get(d, "nightShiftEndDate"));
                e.put("nightShiftEndTime", get(d, "nightShiftEndTime"));
                hm(e, "nightShiftTime", m.get("night"));
                hm(e, "restNightShiftTime", m.get("restNight"));
                hm(e, "realWorkTime", m.get("realWork"));
                l.add(e);
            }
            return l;
        });

        s.route("apiUserWorkStatic", p -> {
            List<Map<String, Object>> l = new ArrayList<>();
            Map<String, String> u = db.user(p.get("userHP"));
            if (u == null) return l;
            List<String> dates = dates(p.get("searchType"), p.get("yearMonth"), p.get("fromDate"), p.get("toDate"));
            if (dates.isEmpty()) return l;
            Map<String, Integer> t = new LinkedHashMap<>();
            for (String k : DURATIONS) t.put(k, 0);
            int planDay = 0, planTime = 0, workDay = 0, deemedDay = 0;
            for (String date : dates) {
                Map<String, String> d = db.day(u.get("userHP"), date);
                if (d == null) continue;
                Map<String, Integer> m = Db.minutes(d);
                for (String k : DURATIONS) t.merge(k, m.get(k), Integer::sum);
                if (m.get("plan") > 0 && !d.get("workState").equals("25013")) {
                    planDay++;
                    planTime += m.get("plan");
                }
                if (!d.get("workStartTime").equals("-")) workDay++;
                if (d.get("workState").equals("25010")) deemedDay++;
            }
            Map<String, Object> e = new LinkedHashMap<>();
            e.put("userHP", u.get("userHP"));
            e.put("userName", u.get("userName"));
            e.put("planDay", planDay);
            hm(e, "avgPlanDayTime", planDay == 0 ? 0 : planTime / planDay);
            hm(e, "avgPlanWeekTime", planTime * 7 / dates.size());
            hm(e, "planTime", planTime);
            e.put("workDay", workDay);
            hm(e, "workTime", t.get("work"));
            hm(e, "mealTime", t.get("meal"));
            hm(e, "restTime", t.get("rest"));
            hm(e, "overTime", t.get("over"));
            hm(e, "restOverTime", t.get("restOver"));
            hm(e, "nightShift", t.get("night"));
            hm(e, "restNightShift", t.get("restNight"));
            hm(e, "realWorkTime", t.get("realWork"));
            hm(e, "avgWorkDayTime", workDay == 0 ? 0 : t.get("realWork") / workDay);
            hm(e, "avgWorkWeekTime", t.get("realWork") * 7 / dates.size());
            e.put("deemedWorkDay", deemedDay);
            l.add(e);
            return l;
        });

        s.route("apiUserWorkWeeklyStatic", p -> {
            List<Map<String, Object>> l = new ArrayList<>();
            Map<String, String> u = db.user(p.get("userHP"));
            List<String> month = dates("00001", p.get("yearMonth"), "", "");
            if (u == null || month.isEmpty()) return l;
            int weeks = Db.weekNum(month.get(month.size() - 1));
            int sumWork = 0, sumOver = 0;
            for (int w = 1; w <= weeks; w++) {
                int work = 0, over = 0, worked = 0;
                for (String date : month) {
                    if (Db.weekNum(date) != w) continue;
                    Map<String, String> d = db.day(u.get("userHP"), date);
                    if (d == null) continue;
                    Map<String, Integer> m = Db.minutes(d);
                    work += m.get("work");
                    over += m.get("over") + m.get("night");
                    if (!d.get("workStartTime").equals("-")) worked++;
                }
                l.add(weeklyRow(u, String.valueOf(w), worked, work, over));
                sumWork += work;
                sumOver += over;
            }
            l.add(weeklyRow(u, "합계", weeks, sumWork, sumOver));
            return l;
        });

        s.route("apiUserWorkWeekStatic", p -> {
            List<Map<String, Object>> l = new ArrayList<>();
            Map<String, String> u = db.user(p.get("userHP"));
            if (u == null) return l;
            int work = 0, over = 0, night = 0, real = 0;
            for (String date : dates("00001", p.get("yearMonth"), "", "")) {
                if (!String.valueOf(Db.weekNum(date)).equals(p.get("weekNum"))) continue;
                Map<String, Integer> m = minutes(db.day(u.get("userHP"), date), date);
                l.add(weekRow(date, String.valueOf(Db.weekDay(date)), Db.weekDayName(date),
                        m.get("work"), m.get("over"), m.get("night"), m.get("realWork")));
                work += m.get("work");
                over += m.get("over");
                night += m.get("night");
                real += m.get("realWork");
            }
            if (l.isEmpty()) return l;
            l.add(weekRow("-", "-", "합계", work, over, night, real));
            return l;
        });

        s.route("apiUserWorkMonthlyStatic", p -> {
            List<Map<String, Object>> l = new ArrayList<>();
            Map<String, String> u = db.user(p.get("userHP"));
            if (u == null || !p.get("year").matches("\\d{4}")) return l;
            for (int mon = 1; mon <= 12; mon++) {
                String ym = p.get("year") + String.format("%02d", mon);
                int work = 0, over = 0, days = 0;
                for (String date : dates("00001", ym, "", "")) {
                    Map<String, String> d = db.day(u.get("userHP"), date);
                    if (d == null) continue;
                    Map<String, Integer> m = Db.minutes(d);
                    work += m.get("work");
                    over += m.get("over") + m.get("night");
                    days++;
                }
                Map<String, Object> e = new LinkedHashMap<>();
                e.put("userHP", u.get("userHP"));
                e.put("userName", u.get("userName"));
                e.put("workYYMM", days == 0 ? "-" : ym);
                e.put("workHour", work / 60);
                hm(e, "workTime", work);
                e.put("overHour", over / 60);
                hm(e, "overTime", over);
                l.add(e);
            }
            return l;
        });
    }

    /** The dates of a search: searchType 00001 every day of yearMonth, otherwise fromDate..toDate. */
    static List<String> dates(String searchType, String yearMonth, String fromDate, String toDate) {
        List<String> l = new ArrayList<>();
        String from, to;
        if (searchType.equals("00001")) {
            if (!yearMonth.matches("\\d{6}")) return l;
            LocalDate first = Db.date(yearMonth + "01");
            from = first.format(Db.YMD);
            to = first.plusMonths(1).minusDays(1).format(Db.YMD);
        } else {
            if (!fromDate.matches("\\d{8}") || !toDate.matches("\\d{8}")) return l;
            from = fromDate;
            to = toDate;
        }
        for (String date = from; date.compareTo(to) <= 0; date = Db.plusDays(date, 1)) l.add(date);
        return l;
    }

    /** Durations of a day, all 0 when there is no day record. */
    static Map<String, Integer> minutes(Map<String, String> d, String date) {
        if (d != null) return Db.minutes(d);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (String k : DURATIONS) m.put(k, 0);
        return m;
    }

    static String get(Map<String, String> d, String column) {
        return d == null ? "-" : d.getOrDefault(column, "-");
    }

    /** Puts name+"Hour" and name+"Min" as numbers. */
    static void hm(Map<String, Object> m, String name, int minutes) {
        m.put(name + "Hour", minutes / 60);
        m.put(name + "Min", minutes % 60);
    }

    static Map<String, Object> weeklyRow(Map<String, String> u, String weekNum, int weekCnt, int work, int over) {
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("userHP", u.get("userHP"));
        e.put("userName", u.get("userName"));
        e.put("weekCnt", weekCnt);
        e.put("weekNum", weekNum);
        CommuteRoutes.hm(e, "workTime", work);
        CommuteRoutes.hm(e, "overTime", over);
        return e;
    }

    static Map<String, Object> weekRow(String date, String weekDay, String weekDayName, int work, int over, int night, int real) {
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("workDate", date);
        e.put("weekDay", weekDay);
        e.put("weekDayName", weekDayName);
        CommuteRoutes.hm(e, "workTime", work);
        CommuteRoutes.hm(e, "overTime", over);
        CommuteRoutes.hm(e, "nightShiftTime", night);
        CommuteRoutes.hm(e, "realWorkTime", real);
        return e;
    }
}
