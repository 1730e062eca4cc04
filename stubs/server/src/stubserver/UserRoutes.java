/*
 * Stand-in: part of the stand-in for the app's backend server (stubs/server).
 * The user routes (the app's api/user package): login, device look-up, join, checks, password, push token.
 */
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

class UserRoutes {

    static final String[] USER_KEYS = {"userId", "userPasswd", "companyId", "companyName", "officeCode", "officeName",
            "userName", "userDeviceType", "userHP", "appVersion", "androidVersion", "deviceId", "empAuthId",
            "authDeviceId", "authGu", "scheduleGu", "isPushToken", "pushToken", "deviceAuthToken", "privateGu",
            "deleteGu", "isCreateWorkPlan"};

    static void register(StubServer s) {
        Db db = s.db();

        s.route("apiLoginUser", p -> {
            Map<String, String> u = db.find("user", "userId", p.get("userId"));
            if (u == null || "Y".equals(u.get("deleteGu")))
                return userReply(db, null, "NOK", "등록되지 않은 아이디입니다.");
            if (!u.get("userPasswd").equals(p.get("userPasswd")))
                return userReply(db, null, "NOK", "비밀번호가 일치하지 않습니다.");
            u.put("appVersion", p.get("appVersion"));
            u.put("androidVersion", p.get("androidVersion"));
            for (Map<String, String> o : db.findAll("user", "deviceId", p.get("deviceId")))
                o.put("deviceId", "-");       // the device now belongs to this user
            u.put("deviceId", p.get("deviceId"));
            return userReply(db, u, "OK", "로그인 되었습니다.");
        });

        s.route("apiGetUserInfoByUDID", p -> {
            String id = p.get("deviceId");
            Map<String, String> u = id.isEmpty() || id.equals("-") ? null : db.find("user", "deviceId", id, "deleteGu", "N");
            if (u == null) return userReply(db, null, "NOK", "등록된 단말기 정보가 없습니다.");
            return userReply(db, u, "OK", "정상적으로 처리하였습니다.");
        });

        s.route("apiJoinUser", p -> {
            if (db.find("user", "userId", p.get("userId")) != null) return StubServer.nok("이미 사용중인 아이디입니다.");
            if (db.find("user", "userHP", p.get("userHP")) != null) return StubServer.nok("이미 가입된 휴대폰번호입니다.");
            if (db.byId("company", p.get("companyId")) == null
                    || db.find("code", "companyId", p.get("companyId"), "codeDiv", "01000", "codeId", p.get("officeCode")) == null)
                return StubServer.nok("사업장 또는 근무지 정보가 올바르지 않습니다.");
            Map<String, String> u = new LinkedHashMap<>();
            for (String k : new String[]{"userId", "userPasswd", "companyId", "officeCode", "userName", "userDeviceType",
                    "userHP", "appVersion", "androidVersion", "deviceId"})
                u.put(k, p.get(k));
            u.put("empAuthId", "-");
            u.put("authDeviceId", "-");
            u.put("authGu", "N");
            u.put("scheduleGu", "-");
            u.put("isPushToken", "N");
            u.put("pushToken", "-");
            u.put("deviceAuthToken", "-");
            u.put("privateGu", "N");
            u.put("deleteGu", "N");
            u.put("isCreateWorkPlan", "N");
            u.put("joinDT", Db.today());
            u.put("flexPlanId", "-");
            u.put("workType", "19001");
            u.put("adjustDay", "0");
            db.insert("user", u);
            return StubServer.ok("회원가입이 완료되었습니다.");
        });

        s.route("apiCheckDupUser", p -> {
            boolean byId = "U".equals(p.get("checkGubun"));
            if (db.find("user", byId ? "userId" : "userHP", p.get("checkValue")) != null)
                return StubServer.nok(byId ? "이미 사용중인 아이디입니다." : "이미 가입된 휴대폰번호입니다.");
            return StubServer.ok(byId ? "사용 가능한 아이디입니다." : "가입 가능한 휴대폰번호입니다.");
        });

        s.route("apiFindUserInfo", p -> {
            Map<String, String> u = db.find("user", "userHP", p.get("userHP"), "userName", p.get("userName"));
            if (u == null) return StubServer.nok("일치하는 사용자 정보가 없습니다.");
            return StubServer.ok(u.get("userId") + "," + StubServer.aesDecode(u.get("userPasswd")));
        });

        s.route("apiChangePassword", p -> {
            Map<String, String> u = db.find("user", "userId", p.get("userId"));
            if (u == null) return StubServer.nok("등록되지 않은 아이디입니다.");
            u.put("userPasswd", p.get("userPasswd"));
            return StubServer.ok("비밀번호가 변경되었습니다.");
        });

        s.route("apiCheckAppVersion", p -> {
            Map<String, String> v = db.find("appVersion", "companyId", p.get("companyId"), "deviceType", p.get("deviceType"));
            Map<String, Object> r = v == null ? StubServer.result("NOK", "등록된 앱 버전 정보가 없습니다.")
                    : StubServer.result("OK", "정상적으로 처리하였습니다.");
            r.put("appVersion", v == null ? "-" : v.get("appVersion"));
            r.put("downloadURL", v == null ? "-" : v.get("downloadURL"));
            return r;
        });

        s.route("apiPushToken", p -> {
            Map<String, String> u = db.find("user", "userHP", p.get("userHP"));
            if (u == null) return StubServer.nok("등록되지 않은 사용자입니다.");
            u.put("pushToken", p.get("pushToken"));
            u.put("isPushToken", "Y");
            return StubServer.ok("알림 수신이 등록되었습니다.");
        });

        s.route("apiCheckPrivate", p -> {
            Map<String, String> u = db.find("user", "userHP", p.get("userHP"));
            if (u == null) return StubServer.nok("등록되지 않은 사용자입니다.");
            u.put("privateGu", p.get("privateGu"));
            return StubServer.ok("1".equals(p.get("privateGu")) ? "위치정보 수집에 동의하였습니다." : "위치정보 수집에 동의하지 않았습니다.");
        });

        s.route("apiDeleteUser", p -> {
            Map<String, String> u = db.find("user", "userId", p.get("userId"), "userHP", p.get("userHP"));
            if (u == null) return StubServer.nok("일치하는 사용자 정보가 없습니다.");
            db.table("user").remove(u);
            return StubServer.ok("탈퇴 처리 되었습니다.");
        });
    }

    /** Reply of login / device look-up: nested result and the 22 user keys ("" when there is no user). */
    static Map<String, Object> userReply(Db db, Map<String, String> u, String code, String reason) {
        Map<String, Object> r = StubServer.result(code, reason);
        for (String k : USER_KEYS) {
            String v;
            if (u == null) v = "";
            else if (k.equals("companyName")) v = db.byId("company", u.get("companyId")).get("companyName");
            else if (k.equals("officeName")) v = db.codeName(u.get("companyId"), u.get("officeCode"));
            else v = u.getOrDefault(k, "-");
            r.put(k, v);
        }
        return r;
    }
}
