/*
 * Stand-in: part of the stand-in for the app's backend server (stubs/server).
 * The approval routes (the app's api/auth package): requests for overtime, night shifts, deemed work,
 * plan/work time changes, leave and commute sites are stored as approval requests (table "auth"),
 * listed, shown as before/after rows, approved (applied to the day records or sites), rejected,
 * withdrawn; push messages go to the message table.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Table "auth" (key authId), one row per request: companyId, officeCode, userHP, authType (26xxx),
 * authGu (R new / C change), authState (24001 pending, 24002 approved, 24003 rejected), authReqDT
 * (yyyyMMdd), authReqTime (HHmmss), authReq (reason), swgId (the day, or for 26007 the commuteSiteId /
 * "0"), workDate (the day's date, the leave date, or for 26007 the request date), and the requested
 * values with their "before" copies (column name prefixed "before", "-" when there was none):
 * <ul>
 * <li>26001 plan times, 26002 work times, 26003 deemed work, 26004 overtime: startTime, endTime</li>
 * <li>26009 night shift: nightShiftStartDate, nightShiftStartTime, nightShiftEndDate, nightShiftEndTime</li>
 * <li>26005 leave: holidayDate, holidayCode (a change of an approved leave is a new C row with prevAuthId)</li>
 * <li>26007 commute site: commuteSiteId, commuteSiteName, commuteSiteLat, commuteSiteLongi,
 * commuteSiteAreaCode, commuteSiteAddr</li>
 * </ul>
 */
class AuthRoutes {

    static final String PENDING = "24001", APPROVED = "24002", REJECTED = "24003";
    static final String[] NIGHT = {"nightShiftStartDate", "nightShiftStartTime", "nightShiftEndDate", "nightShiftEndTime"};
    static final String[] SITE = {"commuteSiteName", "commuteSiteLat", "commuteSiteLongi", "commuteSiteAreaCode", "commuteSiteAddr"};

    static void register(StubServer s) {
        Db db = s.db();

        // ------------------------------------------------------------ lists

        s.route("apiAuthUserWorkList", p -> {
            List<Map<String, Object>> l = new ArrayList<>();
            String from = p.get("fromDate"), to = p.get("toDate");
            for (Map<String, String> a : newestFirst(db.table("auth"))) {
                if (!p.get("userHP").isEmpty() && !p.get("userHP").equals(a.get("userHP"))) continue;
                if (!p.get("officeCode").isEmpty() && !p.get("officeCode").equals(a.get("officeCode"))) continue;
                if (!p.get("authState").isEmpty() && !p.get("authState").equals("00000") && !p.get("authState").equals(a.get("authState")))
                    continue;
                if (!within(a.get("authReqDT"), from, to) && !within(a.get("workDate"), from, to)) continue;
                Map<String, String> u = db.user(a.get("userHP"));
                Map<String, Object> e = new LinkedHashMap<>();
                e.put("authId", a.get("authId"));
                e.put("authReqDT", a.get("authReqDT"));
                e.put("authReqTime", a.get("authReqTime"));
                e.put("userHP", a.get("userHP"));
                e.put("userName", u == null ? "-" : u.get("userName"));
                e.put("authTypeName", db.codeName(a.get("companyId"), a.get("authType")));
                e.put("authType", a.get("authType"));
                e.put("authGu", a.get("authGu"));
                e.put("swgId", a.get("swgId"));
                e.put("authState", a.get("authState"));
                e.put("authStateName", db.codeName(a.get("companyId"), a.get("authState")));
                l.add(e);
            }
            return l;
        });

        s.route("apiAuthUserHolidayList", p -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, String> a : newestFirst(db.findAll("auth", "userHP", p.get("userHP"), "authType", "26005"))) {
                if (p.get("year").isEmpty() || !a.get("holidayDate").startsWith(p.get("year"))) continue;
                Map<String, Object> e = new LinkedHashMap<>();
                e.put("authId", a.get("authId"));
                e.put("authReqDT", a.get("authReqDT"));
                e.put("authReqTime", a.get("authReqTime"));
                e.put("holidayDT", a.get("holidayDate"));
                e.put("holidayName", db.codeName(a.get("companyId"), a.get("holidayCode")));
                e.put("swgId", a.get("swgId"));
                e.put("authState", a.get("authState"));
                e.put("authStateName", db.codeName(a.get("companyId"), a.get("authState")));
                l.add(e);
            }
            return l;
        });

        // ------------------------------------------------------------ requests

        s.route("apiAuthOvertimeWork", p -> timeRequest(db, p, "26004"));

        s.route("apiAuthOutsideWork", p -> timeRequest(db, p, "26003"));

        s.route("apiAuthChangeWork", p -> {
            String gu = p.get("changeGu");
            if (gu.equals("P")) return timeRequest(db, p, "26001");
            if (gu.equals("W")) return timeRequest(db, p, "26002");
            return StubServer.nok("변경 구분이 올바르지 않습니다.");
        });

        s.route("apiAuthNightShiftWork", p -> {
            Map<String, String> u = db.user(p.get("userHP"));
            if (u == null) return StubServer.nok("등록되지 않은 사용자입니다.");
            Map<String, String> d = requestDay(db, u, p.get("swgId"), p.get("workDate"));
            if (d == null) return StubServer.nok("근무스케쥴 정보가 존재하지 않습니다.");
            String wd = d.get("workDate");
            if (!p.get("nightShiftStartDate").matches("\\d{8}") || !p.get("nightShiftEndDate").matches("\\d{8}"))
                return StubServer.nok("야간근무 일자를 확인해 주세요.");
            int start = Db.at(wd, p.get("nightShiftStartDate"), p.get("nightShiftStartTime"));
            int end = Db.at(wd, p.get("nightShiftEndDate"), p.get("nightShiftEndTime"));
            if (start < 0 || end < 0) return StubServer.nok("야간근무 시간을 확인해 주세요.");
            if (end <= start) return StubServer.nok("야간근무 종료시간이 시작시간보다 빠릅니다.");
            if (pending(db, u, "26009", d.get("swgId")) != null) return StubServer.nok("이미 승인대기중인 야간근무 요청이 있습니다.");
            Map<String, String> a = newAuth(u, "26009", d.get("swgId"), wd, p.get("authReqReason"));
            for (String k : NIGHT) {
                a.put(k, p.get(k));
                a.put(before(k), d.get(k));
            }
            a.put("authGu", d.get("nightShiftStartTime").equals("-") ? "R" : "C");
            db.insert("auth", a);
            return StubServer.ok("야간근무 승인요청이 등록되었습니다.");
        });

        s.route("apiAuthHoliday", p -> {
            Map<String, String> u = db.user(p.get("userHP"));
            if (u == null) return StubServer.nok("등록되지 않은 사용자입니다.");
            String date = p.get("holidayDate");
            if (!date.matches("\\d{8}")) return StubServer.nok("휴가 일자를 확인해 주세요.");
            if (db.find("code", "codeDiv", "22000", "codeId", p.get("holidayType")) == null) return StubServer.nok("휴가를 선택하세요");
            for (Map<String, String> x : db.findAll("auth", "userHP", u.get("userHP"), "authType", "26005", "holidayDate", date))
                if (!x.get("authState").equals(REJECTED)) return StubServer.nok("해당 일자에 이미 휴가 신청 내역이 있습니다.");
            Map<String, String> d = db.day(u.get("userHP"), date);
            Map<String, String> a = newAuth(u, "26005", d == null ? "-" : d.get("swgId"), date, p.get("authReqReason"));
            a.put("authGu", "R");
            a.put("holidayDate", date);
            a.put("holidayCode", p.get("holidayType"));
            a.put("beforeHolidayCode", d == null ? "-" : d.get("holidayCode"));
            a.put("prevAuthId", "-");
            db.insert("auth", a);
            return StubServer.ok("휴가 신청이 등록되었습니다.");
        });

        s.route("apiUpdateUserHolidayByAuthId", p -> {
            Map<String, String> a = db.byId("auth", p.get("authId"));
            if (a == null || !a.get("authType").equals("26005")) return StubServer.nok("휴가 신청 내역이 존재하지 않습니다.");
            if (db.find("code", "codeDiv", "22000", "codeId", p.get("holidayCode")) == null) return StubServer.nok("휴가를 선택하세요");
            String[] now = now();
            if (a.get("authState").equals(APPROVED)) {
                // an approved leave stays in force until its change is approved
                if (a.get("holidayCode").equals(p.get("holidayCode"))) return StubServer.nok("이미 승인된 휴가와 같은 휴가입니다.");
                Map<String, String> c = new LinkedHashMap<>(a);
                c.remove("authId");
                c.put("authGu", "C");
                c.put("authState", PENDING);
                c.put("authReqDT", now[0]);
                c.put("authReqTime", now[1]);
                c.put("authReq", p.get("authReq"));
                c.put("beforeHolidayCode", a.get("holidayCode"));
                c.put("holidayCode", p.get("holidayCode"));
                c.put("prevAuthId", a.get("authId"));
                db.insert("auth", c);
                return StubServer.ok("휴가 변경 신청이 등록되었습니다.");
            }
            a.put("holidayCode", p.get("holidayCode"));
            a.put("authReq", p.get("authReq"));
            if (a.get("authState").equals(REJECTED)) {
                a.put("authState", PENDING);
                a.put("authReqDT", now[0]);
                a.put("authReqTime", now[1]);
            }
            return StubServer.ok("휴가 신청이 변경되었습니다.");
        });

        s.route("apiAuthCommuteSite", p -> {
            Map<String, String> u = db.user(p.get("userHP"));
            if (u == null) return StubServer.nok("등록되지 않은 사용자입니다.");
            String id = p.get("commuteSiteId").isEmpty() ? "0" : p.get("commuteSiteId");
            Map<String, String> site = id.equals("0") ? null : db.byId("commuteSite", id);
            if (!id.equals("0") && site == null) return StubServer.nok("출퇴근지 정보가 존재하지 않습니다.");
            if (db.find("code", "codeDiv", "21000", "codeId", p.get("commuteSiteAreaCode")) == null)
                return StubServer.nok("출퇴근 반경을 선택하세요.");
            if (pending(db, u, "26007", id) != null && !id.equals("0")) return StubServer.nok("이미 승인대기중인 출퇴근지 요청이 있습니다.");
            Map<String, String> a = newAuth(u, "26007", id, now()[0], p.get("authReqReason"));
            a.put("authGu", site == null ? "R" : "C");
            a.put("commuteSiteId", id);
            for (String k : SITE) {
                a.put(k, p.get(k));
                a.put(before(k), site == null ? "-" : site.getOrDefault(k, "-"));
            }
            db.insert("auth", a);
            return StubServer.ok(site == null ? "출퇴근지 등록 승인요청이 등록되었습니다." : "출퇴근지 변경 승인요청이 등록되었습니다.");
        });

        // ------------------------------------------------------------ details (before "B" / requested "A" rows)

        s.route("apiAuthWorkTimeDetail", p -> {
            List<Map<String, Object>> l = new ArrayList<>();
            Map<String, String> a = db.byId("auth", p.get("authId"));
            if (a == null || !a.containsKey("startTime")) return l;
            if (!a.get("beforeStartTime").equals("-") || !a.get("beforeEndTime").equals("-"))
                l.add(timeRow("B", a.get("workDate"), a.get("beforeStartTime"), a.get("beforeEndTime"), "-"));
            l.add(timeRow("A", a.get("workDate"), a.get("startTime"), a.get("endTime"), a.get("authReq")));
            return l;
        });

        s.route("apiAuthNightWorkDetail", p -> {
            List<Map<String, Object>> l = new ArrayList<>();
            Map<String, String> a = db.byId("auth", p.get("authId"));
            if (a == null || !a.get("authType").equals("26009")) return l;
            if (!a.get("beforeNightShiftStartTime").equals("-"))
                l.add(nightRow("B", a, "before", "-"));
            l.add(nightRow("A", a, "", a.get("authReq")));
            return l;
        });

        s.route("apiAuthHolidayDetail", p -> {
            List<Map<String, Object>> l = new ArrayList<>();
            Map<String, String> a = db.byId("auth", p.get("authId"));
            if (a == null || !a.get("authType").equals("26005")) return l;
            if (!a.get("beforeHolidayCode").equals("-"))
                l.add(holidayRow(db, "B", a, a.get("beforeHolidayCode"), "-"));
            l.add(holidayRow(db, "A", a, a.get("holidayCode"), a.get("authReq")));
            return l;
        });

        s.route("apiAuthWorkSiteDetail", p -> {
            List<Map<String, Object>> l = new ArrayList<>();
            Map<String, String> a = db.byId("auth", p.get("authId"));
            if (a == null || !a.get("authType").equals("26007")) return l;
            if (a.get("authGu").equals("C"))
                l.add(siteRow(db, "B", a, "before", "-"));
            l.add(siteRow(db, "A", a, "", a.get("authReq")));
            return l;
        });

        // ------------------------------------------------------------ approve / reject / withdraw

        s.route("apiActionAuthHist", p -> {
            Map<String, String> a = db.byId("auth", p.get("authId"));
            if (a == null) return StubServer.nok("승인요청 내역이 존재하지 않습니다.");
            if (!p.get("companyId").equals(a.get("companyId"))) return StubServer.nok("승인 권한이 없습니다.");
            if (!a.get("authState").equals(PENDING)) return StubServer.nok("이미 처리된 승인요청입니다.");
            String gu = p.get("authActionGu");
            if (gu.equals("N")) {
                a.put("authState", REJECTED);
                return StubServer.ok("반려 처리 되었습니다.");
            }
            if (!gu.equals("Y")) return StubServer.nok("처리 구분이 올바르지 않습니다.");
            String fail = apply(db, a);
            if (fail != null) return StubServer.nok(fail);
            a.put("authState", APPROVED);
            return StubServer.ok("승인 처리 되었습니다.");
        });

        s.route("apiDeleteAuthHist", p -> {
            Map<String, String> a = db.byId("auth", p.get("authId"));
            if (a == null) return StubServer.nok("승인요청 내역이 존재하지 않습니다.");
            if (a.get("authType").equals("26005") && a.get("authState").equals(APPROVED)) {
                // withdrawing an approved leave gives the day back
                Map<String, String> d = db.day(a.get("userHP"), a.get("holidayDate"));
                if (d != null && d.get("holidayCode").equals(a.get("holidayCode"))) {
                    d.put("holidayCode", "-");
                    if (d.get("workState").equals("25013")) d.put("workState", "25001");
                }
            }
            db.table("auth").remove(a);
            return StubServer.ok("승인요청이 삭제되었습니다.");
        });

        s.route("apiSendPushMessage", p -> {
            Map<String, String> u = db.user(p.get("userHP"));
            if (u == null) return StubServer.nok("등록되지 않은 사용자입니다.");
            String text = p.get("pushMessage");
            String title = text.split("\n", 2)[0];
            Map<String, String> m = new LinkedHashMap<>();
            m.put("companyId", u.get("companyId"));
            m.put("empHP", u.get("userHP"));
            m.put("regDT", Db.stamp());
            m.put("msgTitle", title.length() > 30 ? title.substring(0, 30) : title);
            m.put("msgDesc", text);
            m.put("confirmYN", "N");
            db.insert("message", m);
            return StubServer.ok("메시지를 보냈습니다.");
        });
    }

    /** A request on one day's start and end time: 26001 plan, 26002 work, 26003 deemed work, 26004 overtime. */
    static Map<String, Object> timeRequest(Db db, Map<String, String> p, String authType) {
        Map<String, String> u = db.user(p.get("userHP"));
        if (u == null) return StubServer.nok("등록되지 않은 사용자입니다.");
        Map<String, String> d = requestDay(db, u, p.get("swgId"), p.get("workDate"));
        if (d == null) return StubServer.nok("근무스케쥴 정보가 존재하지 않습니다.");
        String start = p.get("startTime"), end = p.get("endTime");
        if (Db.min(start) < 0 || Db.min(end) < 0 || start.equals(end)) return StubServer.nok("시작시간과 종료시간을 확인해 주세요.");
        if (pending(db, u, authType, d.get("swgId")) != null)
            return StubServer.nok("이미 승인대기중인 " + db.codeName(u.get("companyId"), authType) + " 요청이 있습니다.");
        String[] cols = switch (authType) {
            case "26001" -> new String[]{"planStartTime", "planEndTime"};
            case "26004" -> new String[]{"overTimeStartTime", "overTimeEndTime"};
            default -> new String[]{"workStartTime", "workEndTime"};
        };
        Map<String, String> a = newAuth(u, authType, d.get("swgId"), d.get("workDate"), p.get("authReqReason"));
        a.put("startTime", start);
        a.put("endTime", end);
        a.put("beforeStartTime", d.get(cols[0]));
        a.put("beforeEndTime", d.get(cols[1]));
        a.put("authGu", d.get(cols[0]).equals("-") && d.get(cols[1]).equals("-") ? "R" : "C");
        db.insert("auth", a);
        return StubServer.ok(db.codeName(u.get("companyId"), authType) + " 승인요청이 등록되었습니다.");
    }

    /**
     * Applies an approved request to the records it names; returns a reason when it cannot.
     */
    static String apply(Db db, Map<String, String> a) {
        String type = a.get("authType");
        if (type.equals("26007")) {
            Map<String, String> site = a.get("commuteSiteId").equals("0") ? null : db.byId("commuteSite", a.get("commuteSiteId"));
            if (site == null) {
                site = new LinkedHashMap<>();
                site.put("companyId", a.get("companyId"));
                for (String k : SITE) site.put(k, a.get(k));
                site = db.insert("commuteSite", site);
                a.put("commuteSiteId", site.get("commuteSiteId"));
                a.put("swgId", site.get("commuteSiteId"));
            } else {
                for (String k : SITE) site.put(k, a.get(k));
            }
            return null;
        }
        if (type.equals("26005")) {
            Map<String, String> d = db.day(a.get("userHP"), a.get("holidayDate"));
            if (d == null) {
                d = db.insertDay(a.get("userHP"), a.get("holidayDate"), "-", "-");
                a.put("swgId", d.get("swgId"));
            }
            d.put("holidayCode", a.get("holidayCode"));
            Map<String, String> code = db.find("code", "codeDiv", "22000", "codeId", a.get("holidayCode"));
            // a half day off (0.5) leaves the day a working day
            if (code == null || !"0.5".equals(code.get("annualDay"))) d.put("workState", "25013");
            else if (d.get("workState").equals("25013")) d.put("workState", "25001");
            // an approved change replaces the leave it changed
            if (!a.getOrDefault("prevAuthId", "-").equals("-")) {
                Map<String, String> prev = db.byId("auth", a.get("prevAuthId"));
                if (prev != null) db.table("auth").remove(prev);
                a.put("prevAuthId", "-");
            }
            return null;
        }
        Map<String, String> d = db.byId("day", a.get("swgId"));
        if (d == null) return "근무스케쥴 정보가 존재하지 않습니다.";
        boolean open = !d.get("workStartTime").equals("-") && d.get("workEndTime").equals("-");
        switch (type) {
            case "26001" -> {
                d.put("planStartTime", a.get("startTime"));
                d.put("planEndTime", a.get("endTime"));
            }
            case "26002" -> {
                d.put("workStartTime", a.get("startTime"));
                d.put("workEndTime", a.get("endTime"));
            }
            case "26003" -> {
                d.put("workStartTime", a.get("startTime"));
                d.put("workEndTime", a.get("endTime"));
                d.put("workState", "25010");
            }
            case "26004" -> {
                String wd = d.get("workDate");
                d.put("overTimeStartDate", wd);
                d.put("overTimeStartTime", a.get("startTime"));
                d.put("overTimeEndDate", Db.min(a.get("endTime")) <= Db.min(a.get("startTime")) ? Db.plusDays(wd, 1) : wd);
                d.put("overTimeEndTime", a.get("endTime"));
                // while the shift runs, clock-out waits for the end of the overtime
                if (open && (d.get("workState").equals("25001") || d.get("workState").equals("25007")))
                    d.put("workState", "25002");
            }
            case "26009" -> {
                for (String k : NIGHT) d.put(k, a.get(k));
                if (open && (d.get("workState").equals("25001") || d.get("workState").equals("25007") || d.get("workState").equals("25002")))
                    d.put("workState", "25003");
            }
            default -> {
                return "처리할 수 없는 승인요청입니다.";
            }
        }
        return null;
    }

    /** The day a request names: by swgId when it is the user's, else by the user and workDate. */
    static Map<String, String> requestDay(Db db, Map<String, String> u, String swgId, String workDate) {
        Map<String, String> d = db.byId("day", swgId);
        if (d != null && d.get("userHP").equals(u.get("userHP"))) return d;
        return db.day(u.get("userHP"), workDate);
    }

    /** The user's pending request of that type for that day (or site), or null. */
    static Map<String, String> pending(Db db, Map<String, String> u, String authType, String swgId) {
        return db.find("auth", "userHP", u.get("userHP"), "authType", authType, "swgId", swgId, "authState", PENDING);
    }

    /** A new pending request of the user, stamped now. */
    static Map<String, String> newAuth(Map<String, String> u, String authType, String swgId, String workDate, String reason) {
        String[] now = now();
        Map<String, String> a = new LinkedHashMap<>();
        a.put("companyId", u.get("companyId"));
        a.put("officeCode", u.get("officeCode"));
        a.put("userHP", u.get("userHP"));
        a.put("authType", authType);
        a.put("authGu", "R");
        a.put("authState", PENDING);
        a.put("authReqDT", now[0]);
        a.put("authReqTime", now[1]);
        a.put("authReq", reason);
        a.put("swgId", swgId);
        a.put("workDate", workDate);
        return a;
    }

    /** {yyyyMMdd, HHmmss} of now. */
    static String[] now() {
        String st = Db.stamp();
        return new String[]{st.substring(0, 8), st.substring(8, 14)};
    }

    static String before(String column) {
        return "before" + Character.toUpperCase(column.charAt(0)) + column.substring(1);
    }

    /** Newest request first (request date and time, then id). */
    static List<Map<String, String>> newestFirst(List<Map<String, String>> rows) {
        List<Map<String, String>> l = new ArrayList<>(rows);
        l.sort((x, y) -> {
            int c = (y.get("authReqDT") + y.get("authReqTime")).compareTo(x.get("authReqDT") + x.get("authReqTime"));
            return c != 0 ? c : Long.compare(Long.parseLong(y.get("authId")), Long.parseLong(x.get("authId")));
        });
        return l;
    }

    /** Date inside from..to (inclusive; an empty bound is open). */
    static boolean within(String date, String from, String to) {
        if (date == null || !date.matches("\\d{8}")) return false;
        return (from.isEmpty() || date.compareTo(from) >= 0) && (to.isEmpty() || date.compareTo(to) <= 0);
    }

    static Map<String, Object> timeRow(String gubun, String workDate, String start, String end, String authReq) {
        int[] span = Db.period(workDate, "-", start, "-", end);
        int len = span == null ? 0 : span[1] - span[0];
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("authGubun", gubun);
        e.put("workDate", workDate);
        e.put("startTime", start);
        e.put("endTime", end);
        e.put("timeHour", len / 60);
        e.put("timeMin", len % 60);
        e.put("authReq", authReq);
        return e;
    }

    static Map<String, Object> nightRow(String gubun, Map<String, String> a, String prefix, String authReq) {
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("authGubun", gubun);
        for (String k : NIGHT) e.put(k, a.get(prefix.isEmpty() ? k : before(k)));
        int[] span = Db.period(a.get("workDate"), (String) e.get(NIGHT[0]), (String) e.get(NIGHT[1]),
                (String) e.get(NIGHT[2]), (String) e.get(NIGHT[3]));
        int len = span == null ? 0 : span[1] - span[0];
        e.put("nightShiftHour", len / 60);
        e.put("nightShiftMin", len % 60);
        e.put("authReq", authReq);
        return e;
    }

    static Map<String, Object> holidayRow(Db db, String gubun, Map<String, String> a, String code, String authReq) {
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("authGubun", gubun);
        e.put("holidayDate", a.get("holidayDate"));
        e.put("holidayName", db.codeName(a.get("companyId"), code));
        e.put("authReq", authReq);
        return e;
    }

    static Map<String, Object> siteRow(Db db, String gubun, Map<String, String> a, String prefix, String authReq) {
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("authGubun", gubun);
        e.put("siteName", a.get(prefix.isEmpty() ? "commuteSiteName" : before("commuteSiteName")));
        e.put("siteLatitude", a.get(prefix.isEmpty() ? "commuteSiteLat" : before("commuteSiteLat")));
        e.put("siteLongitude", a.get(prefix.isEmpty() ? "commuteSiteLongi" : before("commuteSiteLongi")));
        e.put("areaName", db.codeName(a.get("companyId"), a.get(prefix.isEmpty() ? "commuteSiteAreaCode" : before("commuteSiteAreaCode"))));
        e.put("siteAddress", a.get(prefix.isEmpty() ? "commuteSiteAddr" : before("commuteSiteAddr")));
        e.put("authReq", authReq);
        return e;
    }
}
