/*
 * Stand-in: part of the stand-in for the app's backend server (stubs/server).
 * The commute routes (the app's api/commute package): the duty day, clock-in/out, plan times,
 * flexible-work plans, overtime check, leave calendar and annual leave, from the stored day records.
 */
package stubserver;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class CommuteRoutes {

    static void register(StubServer s) {
        Db db = s.db();

        s.route("apiUserWorkState", p -> {
            Map<String, String> u = db.user(p.get("userHP"));
            Map<String, String> d = u == null ? null : currentDay(db, u.get("userHP"));
            Map<String, Object> r = u == null ? StubServer.result("NOK", "등록되지 않은 사용자입니다.")
                    : StubServer.result("OK", "정상적으로 처리하였습니다.");
            Map<String, String> c = u == null ? null : db.byId("company", u.get("companyId"));
            String wd = d == null ? null : d.get("workDate");
            r.put("swgId", d == null ? "-" : d.get("swgId"));
            r.put("companyId", u == null ? "-" : u.get("companyId"));
            r.put("workYYMM", d == null ? "-" : wd.substring(0, 6));
            r.put("weekNum", d == null ? "-" : String.valueOf(Db.weekNum(wd)));
            r.put("workPeriod", d == null ? "-" : Db.weekStart(wd) + "~" + Db.plusDays(Db.weekStart(wd), 6));
            r.put("workDate", d == null ? "-" : wd);
            r.put("workType", d == null ? "-" : d.get("workType"));
            r.put("workState", d == null ? "-" : d.get("workState"));
            r.put("workTypeName", d == null ? "-" : db.codeName(d.get("companyId"), d.get("workType")));
            r.put("workStateName", d == null ? "-" : db.codeName(d.get("companyId"), d.get("workState")));
            r.put("holidayName", d == null ? "-" : holidayName(db, d));
            r.put("weekDay", d == null ? "-" : String.valueOf(Db.weekDay(wd)));
            r.put("weekDayName", d == null ? "-" : Db.weekDayName(wd));
            for (String k : new String[]{"planStartTime", "planEndTime", "workStartTime", "workEndTime",
                    "overTimeStartDate", "overTimeStartTime", "overTimeEndDate", "overTimeEndTime"})
                r.put(k, d == null ? "-" : d.get(k));
            int[] over = d == null ? null : Db.overPeriod(d);
            r.put("overTimeHour", String.valueOf(over == null ? 0 : net(over) / 60));
            for (String k : new String[]{"nightShiftStartDate", "nightShiftStartTime", "nightShiftEndDate", "nightShiftEndTime"})
                r.put(k, d == null ? "-" : d.get(k));
            int[] night = d == null ? null : Db.nightPeriod(d);
            r.put("nightShiftHour", String.valueOf(night == null ? 0 : net(night) / 60));
            r.put("availOverTime", c == null ? "0" : c.get("availOverTime"));
            r.put("availWorkTime", c == null ? "0" : c.get("availWorkTime"));
            r.put("flexPlanId", d == null ? "-" : d.getOrDefault("flexPlanId", "-"));

            // average weekly work of the month so far, and this week's work and overtime
            int month = 0, weekWork = 0, weekOver = 0;
            List<Map<String, Object>> week = new ArrayList<>();
            if (d != null) {
                for (Map<String, String> x : db.findAll("day", "userHP", u.get("userHP")))
                    if (x.get("workDate").startsWith(wd.substring(0, 6)) && x.get("workDate").compareTo(wd) <= 0)
                        month += Db.minutes(x).get("realWork");
                for (int i = 0; i < 7; i++) {
                    String date = Db.plusDays(Db.weekStart(wd), i);
                    Map<String, String> x = db.day(u.get("userHP"), date);
                    Map<String, Integer> m = x == null ? Db.minutes(Map.of("workDate", date)) : Db.minutes(x);
                    weekWork += m.get("work");
                    weekOver += m.get("over") + m.get("night");
                    Map<String, Object> e = new LinkedHashMap<>();
                    e.put("workDate", date);
                    e.put("weekDayName", Db.weekDayName(date));
                    e.put("workStartTime", x == null ? "-" : x.get("workStartTime"));
                    e.put("workEndTime", x == null ? "-" : x.get("workEndTime"));
                    hm(e, "workTime", m.get("work"));
                    for (String k : new String[]{"overTimeStartDate", "overTimeStartTime", "overTimeEndDate", "overTimeEndTime"})
                        e.put(k, x == null ? "-" : x.get(k));
                    hm(e, "overTime", m.get("over"));
                    for (String k : new String[]{"nightShiftStartDate", "nightShiftStartTime", "nightShiftEndDate", "nightShiftEndTime"})
                        e.put(k, x == null ? "-" : x.get(k));
                    hm(e, "nightShift", m.get("night"));
                    hm(e, "realWorkTime", m.get("realWork"));
                    week.add(e);
                }
            }
            int avg = d == null ? 0 : month / Db.weekNum(wd);
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("avgWorkTime", String.valueOf(avg));
            hm(a, "avgWorkTime", avg);
            r.put("avgWorkTime", a);
            Map<String, Object> w = new LinkedHashMap<>();
            w.put("weekWorkTime", String.valueOf(weekWork));
            hm(w, "weekWorkTime", weekWork);
            w.put("weekOverTime", String.valueOf(weekOver));
            hm(w, "weekOverTime", weekOver);
            r.put("weekWorkTime", w);
            r.put("weekWorList", week);
            return r;
        });

        s.route("apiCheckCommuteHist", p -> {
            Map<String, String> u = db.user(p.get("userId"));
            Map<String, String> open = null;
            int openEnd = -1;
            if (u != null) {
                for (Map<String, String> d : db.findAll("day", "userHP", u.get("userHP"), "workEndTime", "-")) {
                    if (d.get("workStartTime").equals("-")) continue;
                    int end = scheduledEnd(d);
                    if (end >= 0 && end < Db.at(d.get("workDate"), p.get("currDate"), p.get("currTime"))
                            && (open == null || d.get("workDate").compareTo(open.get("workDate")) > 0)) {
                        open = d;
                        openEnd = end;
                    }
                }
            }
            Map<String, Object> r = open == null ? StubServer.result("NOK", "퇴근 처리되지 않은 근무가 없습니다.")
                    : StubServer.result("OK", "퇴근 처리되지 않은 근무가 있습니다.");
            for (String k : new String[]{"swgId", "companyId", "officeCode", "flexPlanId", "userHP", "workType", "workState",
                    "workInSite", "workInLatitude", "workInLongitude", "workDate", "workStartTime", "workEndTime",
                    "planStartTime", "planEndTime"})
                r.put(k, open == null ? "-" : open.getOrDefault(k, "-"));
            if (open != null) r.put("workEndTime", Db.hhmm(openEnd));   // the time to record as clock-out
            return r;
        });

        s.route("apiCheckCommuteTime", p -> {
            Map<String, String> u = db.user(p.get("userId"));
            Map<String, String> d = u == null ? null : db.day(u.get("userHP"), p.get("currDate"));
            if (d == null) return StubServer.nok("근무스케쥴 정보가 존재하지 않습니다.");
            if (!d.get("workStartTime").equals("-")) return StubServer.nok("이미 출근 처리 되었습니다.");
            if (d.get("workState").equals("25013")) return StubServer.nok("휴가일에는 출근할 수 없습니다.");
            int[] plan = Db.period(d.get("workDate"), "-", d.get("planStartTime"), "-", d.get("planEndTime"));
            if (plan == null) return StubServer.nok("근무계획 시간이 없습니다. 근무계획을 먼저 선택해 주세요.");
            int now = Db.min(p.get("currTime"));
            if (now < plan[0] - 120) return StubServer.nok("출근은 근무시작 2시간 전부터 가능합니다.");
            if (now >= plan[1]) return StubServer.nok("근무계획 시간이 종료되었습니다.");
            return StubServer.ok(p.get("currTime"));
        });

        s.route("apiInsertCommuteHist", p -> {
            Map<String, String> d = db.day(p.get("userHP"), p.get("workDate"));
            if (d == null) return StubServer.nok("근무스케쥴 정보가 존재하지 않습니다.");
            if (p.get("dutyGubun").equals("DUTY_IN")) {
                if (!d.get("workStartTime").equals("-")) return StubServer.nok("이미 출근 처리 되었습니다.");
                d.put("workStartTime", p.get("workTime"));
                d.put("workInSite", p.get("workSite"));
                d.put("workInLatitude", p.get("workLatitude"));
                d.put("workInLongitude", p.get("workLongitude"));
                return StubServer.ok("출근 처리 되었습니다.");
            }
            if (p.get("dutyGubun").equals("DUTY_OUT")) {
                if (d.get("workStartTime").equals("-")) return StubServer.nok("출근 기록이 없습니다.");
                if (!d.get("workEndTime").equals("-")) return StubServer.nok("이미 퇴근 처리 되었습니다.");
                d.put("workEndTime", p.get("workTime"));
                d.put("workOutSite", p.get("workSite"));
                d.put("workOutLatitude", p.get("workLatitude"));
                d.put("workOutLongitude", p.get("workLongitude"));
                return StubServer.ok("퇴근 처리 되었습니다.");
            }
            return StubServer.nok("출퇴근 구분이 올바르지 않습니다.");
        });

        s.route("apiDeleteCommuteHist", p -> {
            Map<String, String> d = db.byId("day", p.get("swgId"));
            if (d == null) return StubServer.nok("근무스케쥴 정보가 존재하지 않습니다.");
            if (d.get("holidayCode").equals("-")) return StubServer.nok("지정된 휴무가 없습니다.");
            d.put("holidayCode", "-");
            if (d.get("workState").equals("25013")) d.put("workState", "25001");
            return StubServer.ok("휴무 지정이 해제되었습니다.");
        });

        s.route("apiUpdatePlanTime", p -> {
            Map<String, String> d = db.byId("day", p.get("swgId"));
            if (d == null) return StubServer.nok("근무스케쥴 정보가 존재하지 않습니다.");
            if (Db.min(p.get("planStartTime")) < 0 || Db.min(p.get("planEndTime")) < 0)
                return StubServer.nok("근무계획 시간을 확인해 주세요.");
            d.put("planStartTime", p.get("planStartTime"));
            d.put("planEndTime", p.get("planEndTime"));
            return StubServer.ok("근무계획이 저장되었습니다.");
        });

        s.route("apiUserFlexWorkPlan", p -> {
            Map<String, String> f = db.byId("flexPlan", p.get("flexPlanID"));
            Map<String, Object> r = f == null ? StubServer.result("NOK", "선택근무 계획이 존재하지 않습니다.")
                    : StubServer.result("OK", "정상적으로 처리하였습니다.");
            r.put("workStartTime", f == null ? "-" : f.get("workStartTime"));
            r.put("workEndTime", f == null ? "-" : f.get("workEndTime"));
            r.put("workTime", f == null ? "0" : f.get("workTime"));
            r.put("planRestTime", flexTimes(db, f, "rest"));
            r.put("planCoreTime", flexTimes(db, f, "core"));
            r.put("planChoiceTime", flexTimes(db, f, "choice"));
            return r;
        });

        s.route("apiCheckValidOverTime", p -> {
            int[] over = Db.period(p.get("overDT"), "-", p.get("overStartTime"), "-", p.get("overEndTime"));
            Map<String, String> u = db.user(p.get("userHP"));
            if (over == null || u == null || p.get("overStartTime").equals(p.get("overEndTime"))) {
                Map<String, Object> r = StubServer.result("NOK", "연장근무 시간을 확인해 주세요.");
                for (String k : new String[]{"overWorkTime", "overWorkTimeHour", "overWorkTimeMin",
                        "dayOfMaxOverTime", "dayOfMaxOverTimeHour", "dayOfMaxOverTimeMin"})
                    r.put(k, "0");
                return r;
            }
            // overtime and night shifts approved on the other days of that week
            int used = 0;
            String start = Db.weekStart(p.get("overDT"));
            for (int i = 0; i < 7; i++) {
                String date = Db.plusDays(start, i);
                Map<String, String> d = db.day(u.get("userHP"), date);
                if (d == null || date.equals(p.get("overDT"))) continue;
                if (Db.overPeriod(d) != null) used += net(Db.overPeriod(d));
                if (Db.nightPeriod(d) != null) used += net(Db.nightPeriod(d));
            }
            Map<String, String> c = db.byId("company", u.get("companyId"));
            int max = Math.max(0, Math.min(Integer.parseInt(c.get("dayMaxOverTime")),
                    Integer.parseInt(c.get("availOverTime")) - used));
            Map<String, Object> r = StubServer.result("OK", "정상적으로 처리하였습니다.");
            r.put("overWorkTime", String.valueOf(net(over)));
            hm(r, "overWorkTime", net(over));
            r.put("dayOfMaxOverTime", String.valueOf(max));
            hm(r, "dayOfMaxOverTime", max);
            return r;
        });

        s.route("apiUserHolidayList", p -> {
            Map<String, String> u = db.user(p.get("userHP"));
            List<Map<String, Object>> l = new ArrayList<>();
            if (u == null || !p.get("yearMonth").matches("\\d{6}")) return l;
            LocalDate first = Db.date(p.get("yearMonth") + "01");
            String from = Db.weekStart(p.get("yearMonth") + "01");
            String to = Db.plusDays(Db.weekStart(first.plusMonths(1).minusDays(1).format(Db.YMD)), 6);
            int row = 0;
            for (String date = from; date.compareTo(to) <= 0; date = Db.plusDays(date, 1)) {
                Map<String, String> d = db.day(u.get("userHP"), date);
                Map<String, String> a = null;
                for (Map<String, String> x : db.findAll("auth", "userHP", u.get("userHP"), "authType", "26005", "holidayDate", date))
                    a = x;
                boolean pending = a != null && "24001".equals(a.get("authState"));
                Map<String, Object> e = new LinkedHashMap<>();
                e.put("swgId", d == null ? "-" : d.get("swgId"));
                e.put("companyId", u.get("companyId"));
                e.put("holidayDate", date);
                e.put("workType", d == null ? "-" : d.get("workType"));
                e.put("workState", d == null ? "-" : d.get("workState"));
                e.put("holidayCode", d == null ? "-" : d.get("holidayCode"));
                e.put("holidayName", d == null ? "-" : holidayName(db, d));
                e.put("authID", a == null ? "-" : a.get("authId"));
                e.put("authHolidayCode", pending ? a.get("holidayCode") : "-");
                e.put("authHolidayName", pending ? db.codeName(u.get("companyId"), a.get("holidayCode")) : "-");
                e.put("authHolidayDesc", pending ? a.getOrDefault("authReq", "") : "");
                e.put("weekNum", row / 7 + 1);
                e.put("weekDay", Db.weekDay(date));
                l.add(e);
                row++;
            }
            return l;
        });

        s.route("apiUserHolidayAnnualLeaveList", p -> {
            Map<String, String> u = db.user(p.get("userHP"));
            String year = p.get("year");
            if (u == null || !year.matches("\\d{4}")) {
                Map<String, Object> r = StubServer.result("NOK", "등록되지 않은 사용자입니다.");
                r.put("joinDT", "-");
                r.put("workDay", "0");
                for (String k : new String[]{"annualOverYear", "annualUnderYear", "adjustDay", "totalAnnualCnt",
                        "availAnnualLeaveCnt", "useAnnualCnt"})
                    r.put(k, 0.0);
                r.put("annualDetail", new ArrayList<>());
                return r;
            }
            LocalDate join = Db.date(u.get("joinDT"));
            int y = Integer.parseInt(year);
            int years = y - join.getYear();
            double over = years >= 1 ? Math.min(25, 15 + (years - 1) / 2) : 0;
            double under = 0;
            for (int m = 1; m <= 11; m++)
                if (join.plusMonths(m).getYear() == y) under++;
            double adjust = Double.parseDouble(u.getOrDefault("adjustDay", "0"));
            TreeMap<String, Double> perMonth = new TreeMap<>();
            double used = 0;
            for (Map<String, String> a : db.findAll("auth", "userHP", u.get("userHP"), "authType", "26005", "authState", "24002")) {
                String date = a.getOrDefault("holidayDate", "-");
                if (!date.startsWith(year)) continue;
                Map<String, String> code = db.find("code", "codeDiv", "22000", "codeId", a.getOrDefault("holidayCode", "-"));
                double day = code == null ? 0 : Double.parseDouble(code.getOrDefault("annualDay", "0"));
                if (day == 0) continue;
                used += day;
                perMonth.merge(date.substring(0, 6), day, Double::sum);
            }
            Map<String, Object> r = StubServer.result("OK", "정상적으로 처리하였습니다.");
            r.put("joinDT", u.get("joinDT"));
            r.put("workDay", String.valueOf(ChronoUnit.DAYS.between(join, LocalDate.now()) + 1));
            r.put("annualOverYear", over);
            r.put("annualUnderYear", under);
            r.put("adjustDay", adjust);
            r.put("totalAnnualCnt", over + under + adjust);
            r.put("availAnnualLeaveCnt", over + under + adjust - used);
            r.put("useAnnualCnt", used);
            List<Map<String, Object>> detail = new ArrayList<>();
            for (Map.Entry<String, Double> e : perMonth.entrySet()) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("yearMonth", e.getKey());
                m.put("annualDay", e.getValue());
                detail.add(m);
            }
            r.put("annualDetail", detail);
            return r;
        });
    }

    /**
     * The user's current duty day: yesterday's day when it is clocked in, not out, and its scheduled
     * end (next-day duty, overtime, night shift) is still ahead; otherwise today's day; or null.
     */
    static Map<String, String> currentDay(Db db, String userHP) {
        String today = Db.today();
        Map<String, String> y = db.day(userHP, Db.plusDays(today, -1));
        if (y != null && !y.get("workStartTime").equals("-") && y.get("workEndTime").equals("-")
                && scheduledEnd(y) > Db.at(y.get("workDate"), today, Db.nowTime()))
            return y;
        return db.day(userHP, today);
    }

    /** When the day's duty ends, in minutes from 00:00 of its workDate, by its state; -1 if unknown. */
    static int scheduledEnd(Map<String, String> d) {
        String wd = d.get("workDate");
        int[] p;
        switch (d.get("workState")) {
            case "25008": return 1440 + 8 * 60 + 30;
            case "25002": p = Db.overPeriod(d); break;
            case "25003": p = Db.nightPeriod(d); break;
            case "25010": p = Db.period(wd, "-", d.get("workStartTime"), "-", d.get("workEndTime")); break;
            default: p = Db.period(wd, "-", d.get("planStartTime"), "-", d.get("planEndTime"));
        }
        return p == null ? -1 : p[1];
    }

    /** Length of a period minus its rest. */
    static int net(int[] period) {
        int len = period[1] - period[0];
        return len - Db.restOf(len);
    }

    static String holidayName(Db db, Map<String, String> d) {
        return d.get("holidayCode").equals("-") ? "-" : db.codeName(d.get("companyId"), d.get("holidayCode"));
    }

    /** Puts name+"Hour" and name+"Min" as strings. */
    static void hm(Map<String, Object> m, String name, int minutes) {
        m.put(name + "Hour", String.valueOf(minutes / 60));
        m.put(name + "Min", String.valueOf(minutes % 60));
    }

    static List<Map<String, Object>> flexTimes(Db db, Map<String, String> f, String gu) {
        List<Map<String, Object>> l = new ArrayList<>();
        if (f == null) return l;
        for (Map<String, String> t : db.findAll("flexTime", "flexPlanId", f.get("flexPlanId"), "timeGu", gu)) {
            Map<String, Object> e = new LinkedHashMap<>();
            e.put(gu + "Id", t.get("flexTimeId"));
            e.put(gu + "StartTime", t.get("startTime"));
            e.put(gu + "EndTime", t.get("endTime"));
            int[] span = Db.period("20000101", "-", t.get("startTime"), "-", t.get("endTime"));
            e.put(gu + "Time", String.valueOf(span == null ? 0 : span[1] - span[0]));
            l.add(e);
        }
        return l;
    }
}
