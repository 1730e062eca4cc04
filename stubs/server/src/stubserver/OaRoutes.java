/*
 * Stand-in: part of the stand-in for the app's backend server (stubs/server).
 * The office routes (the app's api/oa package): companies and codes, notices, messages, Q&A,
 * contacts, commute sites, sewage sites with their daily reports, and photos.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers the office routes on the server. Each route is a lambda that reads request parameters
 * from p and either builds reply rows with row() or changes the live Db rows in place and returns
 * StubServer.ok or nok. Lists come from Db.findAll in table order. Messages, Q&A and notices are
 * re-sorted newest first by comparing their timestamp columns as text, and photos are sorted by
 * number. A reply column that the stored row lacks is sent as "-".
 */
class OaRoutes {

    static void register(StubServer s) {
        Db db = s.db();

        s.route("apiGetCompanyList", p -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, String> c : db.findAll("company", "useYN", p.get("useYN")))
                l.add(row(c, "codeId", c.get("companyId"), "codeName", c.get("companyName")));
            return l;
        });

        s.route("apiGetCodeList", p -> {
            List<Map<String, String>> codes = db.findAll("code", "companyId", p.get("companyId"), "codeDiv", p.get("codeDiv"));
            if (codes.isEmpty()) codes = db.findAll("code", "companyId", "00000", "codeDiv", p.get("codeDiv"));
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, String> c : codes)
                l.add(row(c, "companyId", null, "codeId", null, "codeName", null));
            return l;
        });

        s.route("apiGetCodeName", p -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("codeName", db.codeName(p.get("companyId"), p.get("codeId")));
            return m;
        });

        s.route("apiGetNoticeList", p -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, String> n : notices(db, p.get("companyId")))
                if (n.get("noticeType").equals(p.get("noticeType")) && (!p.get("noticeType").equals("12003") || published(n)))
                    l.add(notice(n));
            return l;
        });

        s.route("apiGetTodayNotice", p -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, String> n : notices(db, p.get("companyId")))
                if ((p.get("noticeType").equals("00000") || n.get("noticeType").equals(p.get("noticeType"))) && published(n))
                    l.add(notice(n));
            return l;
        });

        s.route("apiGetMessageList", p -> {
            List<Map<String, String>> msgs = new ArrayList<>(db.findAll("message", "empHP", p.get("empHP")));
            msgs.sort(Comparator.comparing((Map<String, String> m) -> m.get("regDT")).reversed());
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, String> m : msgs)
                l.add(row(m, "msgQueueId", null, "regDT", null, "msgTitle", null, "msgDesc", null, "confirmYN", null));
            return l;
        });

        s.route("apiConfirmMessage", p -> {
            Map<String, String> m = db.byId("message", p.get("msgQueueId"));
            if (m == null) return StubServer.nok("메시지가 존재하지 않습니다.");
            m.put("confirmYN", "Y");
            return StubServer.ok("메시지를 확인하였습니다.");
        });

        s.route("apiGetQAList", p -> {
            List<Map<String, Object>> l = new ArrayList<>();
            List<Map<String, String>> qas = new ArrayList<>(db.findAll("qa", "empId", p.get("empId")));
            qas.sort(Comparator.comparing((Map<String, String> q) -> q.get("qaDT")).reversed());
            for (Map<String, String> q : qas) {
                boolean answered = !q.get("answerDT").equals("-") && !q.get("answerDT").isEmpty();
                if (!p.get("qaType").equals("00000") && !p.get("qaType").equals(q.get("qaType"))) continue;
                if (!p.get("searchYear").equals("00000") && !q.get("qaDT").startsWith(p.get("searchYear"))) continue;
                if (!p.get("searchAnswer").equals("00000") && p.get("searchAnswer").equals("Y") != answered) continue;
                l.add(row(q, "qaId", null, "qaTypeName", db.codeName(q.get("companyId"), q.get("qaType")), "qaType", null,
                        "qaDT", null, "qaTitle", null, "qaDesc", null, "answerDT", null, "answerDesc", null));
            }
            return l;
        });

        s.route("apiInsertQA", p -> {
            Map<String, String> q = new LinkedHashMap<>();
            for (String k : new String[]{"companyId", "empId", "qaType", "qaTitle", "qaDesc"}) q.put(k, p.get(k));
            q.put("qaDT", Db.stamp());
            q.put("answerDT", "-");
            q.put("answerDesc", "-");
            db.insert("qa", q);
            return StubServer.ok("문의가 등록되었습니다.");
        });

        s.route("apiUpdateQA", p -> {
            Map<String, String> q = db.byId("qa", p.get("qaId"));
            if (q == null || !q.get("empId").equals(p.get("empId"))) return StubServer.nok("문의 내역이 존재하지 않습니다.");
            if (!q.get("answerDT").equals("-") && !q.get("answerDT").isEmpty()) return StubServer.nok("답변이 완료된 문의는 수정할 수 없습니다.");
            for (String k : new String[]{"qaType", "qaTitle", "qaDesc"}) q.put(k, p.get(k));
            return StubServer.ok("문의가 수정되었습니다.");
        });

        s.route("apiDeleteQA", p -> {
            Map<String, String> q = db.byId("qa", p.get("qaId"));
            if (q == null) return StubServer.nok("문의 내역이 존재하지 않습니다.");
            if (!q.get("answerDT").equals("-") && !q.get("answerDT").isEmpty()) return StubServer.nok("답변이 완료된 문의는 삭제할 수 없습니다.");
            db.table("qa").remove(q);
            return StubServer.ok("문의가 삭제되었습니다.");
        });

        s.route("apiGetContractList", p -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, String> c : db.findAll("contract", "companyId", p.get("companyId"), "officeCode", p.get("officeCode")))
                l.add(row(c, "contractId", null, "officeName", db.codeName(c.get("companyId"), c.get("officeCode")),
                        "regionName", null, "contractName", null, "positionName", null, "contractTel", null, "contractDesc", null));
            return l;
        });

        s.route("apiInsertContract", p -> {
            String[] cols = {"officeCode", "regionName", "contractName", "positionName", "contractTel", "contractDesc"};
            if (!p.get("contractId").isEmpty()) {      // the app's update class posts here with the contact's id
                Map<String, String> c = db.byId("contract", p.get("contractId"));
                if (c == null) return StubServer.nok("연락처가 존재하지 않습니다.");
                for (String k : cols) c.put(k, p.get(k));
                return StubServer.ok("연락처가 수정되었습니다.");
            }
            Map<String, String> c = new LinkedHashMap<>();
            c.put("companyId", p.get("companyId"));
            for (String k : cols) c.put(k, p.get(k));
            db.insert("contract", c);
            return StubServer.ok("연락처가 등록되었습니다.");
        });

        s.route("apiDeleteContract", p -> {
            Map<String, String> c = db.byId("contract", p.get("contractId"));
            if (c == null) return StubServer.nok("연락처가 존재하지 않습니다.");
            db.table("contract").remove(c);
            return StubServer.ok("연락처가 삭제되었습니다.");
        });

        s.route("apiGetCommuteSiteList", p -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, String> c : db.findAll("commuteSite", "companyId", p.get("companyId"))) {
                Map<String, String> link = db.find("officeSite", "officeCode", p.get("officeCode"), "commuteSiteId", c.get("commuteSiteId"));
                l.add(row(c, "commuteSiteId", null, "commuteSiteName", null, "commuteSiteLat", null, "commuteSiteLongi", null,
                        "commuteSiteAddr", null, "commuteSiteAreaCode", null,
                        "commuteSiteAreaName", db.codeName(c.get("companyId"), c.get("commuteSiteAreaCode")),
                        "officeCommuteId", link == null ? "-" : link.get("officeCommuteId")));
            }
            return l;
        });

        s.route("apiSetCommuteSite", p -> {
            Map<String, String> c = db.byId("commuteSite", p.get("commuteSiteId"));
            if (c == null) return StubServer.nok("출퇴근지가 존재하지 않습니다.");
            Map<String, String> link = db.find("officeSite", "officeCode", p.get("officeCode"), "commuteSiteId", c.get("commuteSiteId"));
            if (p.get("settingFlag").equals("Y")) {
                if (link != null) return StubServer.nok("이미 설정된 출퇴근지입니다.");
                Map<String, String> n = new LinkedHashMap<>();
                n.put("companyId", c.get("companyId"));
                n.put("officeCode", p.get("officeCode"));
                n.put("commuteSiteId", c.get("commuteSiteId"));
                db.insert("officeSite", n);
                return StubServer.ok("출퇴근지로 설정되었습니다.");
            }
            if (link == null) return StubServer.nok("설정되지 않은 출퇴근지입니다.");
            db.table("officeSite").remove(link);
            return StubServer.ok("출퇴근지 설정이 해제되었습니다.");
        });

        s.route("apiGetSiteNoticeList", p -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, String> site : db.findAll("site", "companyId", p.get("companyId"), "officeCode", p.get("officeCode"))) {
                Map<String, String> n = db.find("siteNotice", "siteId", site.get("siteId"), "noticeDT", p.get("noticeDT"));
                Map<String, Object> e = new LinkedHashMap<>();
                e.put("siteNoticeId", n == null ? "0" : n.get("siteNoticeId"));
                e.put("companyId", site.get("companyId"));
                e.put("empHP", n == null ? "-" : n.get("empHP"));
                e.put("siteId", site.get("siteId"));
                e.put("siteName", site.get("siteName"));
                e.put("siteTone", site.get("siteTone"));
                e.put("siteMethod", site.get("siteMethod"));
                e.put("noticeDT", p.get("noticeDT"));
                for (String k : new String[]{"electricPower", "dischargeWater", "flowRate", "siteDesc"})
                    e.put(k, n == null ? "-" : n.get(k));
                l.add(e);
            }
            return l;
        });

        s.route("apiInsertSiteNotice", p -> {
            String[] cols = {"empHP", "siteId", "noticeDT", "electricPower", "dischargeWater", "flowRate", "siteDesc"};
            Map<String, String> n = null;
            if (!p.get("siteNoticeId").isEmpty() && !p.get("siteNoticeId").equals("0")) {   // the app's update class posts here
                n = db.byId("siteNotice", p.get("siteNoticeId"));
                if (n == null) return StubServer.nok("보고 내역이 존재하지 않습니다.");
            }
            if (n == null) n = db.find("siteNotice", "siteId", p.get("siteId"), "noticeDT", p.get("noticeDT"));
            if (n != null) {
                for (String k : cols) n.put(k, p.get(k));
                return StubServer.ok("처리장 보고가 수정되었습니다.");
            }
            Map<String, String> site = db.byId("site", p.get("siteId"));
            if (site == null) return StubServer.nok("처리장 정보가 존재하지 않습니다.");
            n = new LinkedHashMap<>();
            n.put("companyId", p.get("companyId").isEmpty() ? site.get("companyId") : p.get("companyId"));
            for (String k : cols) n.put(k, p.get(k));
            db.insert("siteNotice", n);
            return StubServer.ok("처리장 보고가 등록되었습니다.");
        });

        s.route("apiDeleteSiteNotice", p -> {
            Map<String, String> n = db.byId("siteNotice", p.get("siteNoticeId"));
            if (n == null) return StubServer.nok("등록된 보고 내역이 없습니다.");
            db.table("siteNotice").remove(n);
            return StubServer.ok("처리장 보고가 삭제되었습니다.");
        });

        s.route("apiGetSiteList", p -> {
            Map<String, String> u = db.user(p.get("empHP"));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("officeName", u == null ? "-" : db.codeName(u.get("companyId"), u.get("officeCode")));
            m.put("officeCode", u == null ? "-" : u.get("officeCode"));
            m.put("companyId", u == null ? "-" : u.get("companyId"));
            m.put("companyName", u == null ? "-" : db.byId("company", u.get("companyId")).get("companyName"));
            List<Map<String, Object>> sites = new ArrayList<>();
            if (u != null)
                for (Map<String, String> site : db.findAll("site", "companyId", u.get("companyId"), "officeCode", u.get("officeCode")))
                    sites.add(site(site));
            m.put("site", sites);
            return m;
        });

        s.route("apiGetSitePhotoList", p -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, String> site : db.findAll("site", "companyId", p.get("companyId"))) {
                if (!p.get("siteId").isEmpty() && !p.get("siteId").equals("0") && !p.get("siteId").equals(site.get("siteId")))
                    continue;
                if (db.find("photo", "siteId", site.get("siteId"), "uploadDate", p.get("uploadDate")) != null)
                    l.add(site(site));
            }
            return l;
        });

        s.route("apiGetPhotoList", p -> {
            List<Map<String, String>> photos = new ArrayList<>(db.findAll("photo", "siteId", p.get("siteId"), "uploadDate", p.get("uploadDate")));
            photos.sort(Comparator.comparingInt((Map<String, String> x) -> Integer.parseInt(x.get("photoOrder"))));
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, String> x : photos)
                l.add(row(x, "photoId", null, "photoPath", null, "photoName", null, "photoThum", null,
                        "photoOrder", Integer.parseInt(x.get("photoOrder"))));
            return l;
        });
    }

    /** A reply row of the given keys, in order; a null value takes the column of the same name. */
    static Map<String, Object> row(Map<String, String> r, Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            String k = (String) keyValues[i];
            m.put(k, keyValues[i + 1] != null ? keyValues[i + 1] : r.getOrDefault(k, "-"));
        }
        return m;
    }

    /** Notices of the company and common ones, newest publication first. */
    static List<Map<String, String>> notices(Db db, String companyId) {
        List<Map<String, String>> l = new ArrayList<>();
        for (Map<String, String> n : db.table("notice"))
            if (n.get("companyId").equals(companyId) || n.get("companyId").equals("00000")) l.add(n);
        l.sort(Comparator.comparing((Map<String, String> n) -> n.get("noticePublishStartDT")).reversed());
        return l;
    }

    static boolean published(Map<String, String> n) {
        String today = Db.today();
        return n.get("noticePublishStartDT").compareTo(today) <= 0 && n.get("noticePublishEndDT").compareTo(today) >= 0;
    }

    static Map<String, Object> notice(Map<String, String> n) {
        return row(n, "noticeTitle", null, "noticeDesc", null, "noticePublishStartDT", null, "noticePublishEndDT", null);
    }

    static Map<String, Object> site(Map<String, String> site) {
        return row(site, "siteId", null, "siteName", null, "siteTone", null, "siteMethod", null);
    }
}
