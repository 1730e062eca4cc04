/*
 * Fetches one user's current-week commute record from the API server and splits the JSON reply
 * into collections for the UI. The caller runs httpRequest first. It POSTs companyId and userHP
 * and keeps the raw body in mJsonResult. The caller then runs parserJSON only if httpRequest
 * returned true. parserJSON fills the result code and reason, a flat map of the day's commute
 * fields, two maps of weekly statistics, and a list with one map per day entry. The four
 * collections are static, so every instance shares them and each new instance's constructor
 * replaces them.
 */
package kr.co.melnozo.sewageApp.api.commute;

import android.content.Context;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import kr.co.melnozo.sewageApp.R;
import kr.co.melnozo.sewageApp.utils.HttpUtils;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class apiUserWorkState {
    private final Context mContext;
    private final String companyId;
    private final String userHP;

    /**
     * These hold "NOK" and a default failure message until parserJSON reads the server's values,
     * so a caller that skips or fails parsing still sees a failure code.
     */
    private String resultCode;
    private String resultReason;

    /**
     * These are static, so the getters of any instance return whatever the most recently
     * constructed instance and the latest parserJSON put here.
     */
    private static Map<String, Object> listItem;
    private static Map<String, Object> listAvgWorkTimePerWeek;
    private static Map<String, Object> listWorkTimePerWeek;
    private static List<Map<String, Object>> listWeekWorList;

    /**
     * Raw response body with each line ending in '\n'; it stays empty unless httpRequest reads an
     * HTTP 200 reply.
     */
    private String mJsonResult;
	
	/**
	 * params[0] is sent as companyId and params[1] as userHP; passing fewer than two values throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public apiUserWorkState(Context context, String... params){
		mContext = context;
		companyId = params[0];
		userHP = params[1];

		// Assigning new empty collections here replaces the ones earlier instances were using,
		// since the fields are static.
		listItem = new HashMap<String, Object>();
		listAvgWorkTimePerWeek = new HashMap<String, Object>();
		listWorkTimePerWeek = new HashMap<String, Object>();
		listWeekWorList = new ArrayList<Map<String, Object>>();

		resultCode = "NOK";
		resultReason = "요청한 서비스를 처리할 수 없습니다.";

		mJsonResult = "";
	}

    // return :   Boolean
	public Boolean httpRequest(int useHttps){
        // Returns false when an IOException occurs (after showing a Toast) or when the body is
        // empty or a bare []; true means only that some body arrived, not that the server accepted
        // the request.
        try {
            // The endpoint is the server base URL resource followed by the path resource; a
            // malformed result throws MalformedURLException, which is an IOException and so takes
            // the same Toast-and-false path.
            URL url = new URL(mContext.getResources().getString(R.string.apiServerURL) + mContext.getResources().getString(R.string.apiUserWorkState));

            //  Http 요청 준비 작업
            HttpURLConnection conn;
            if (useHttps == 0) {
                conn = (HttpURLConnection) url.openConnection();
            } else {
                // Any nonzero useHttps needs an https URL, or this cast throws ClassCastException,
                // which the IOException handler does not catch.
                HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
                https.setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
                conn = https;
            }
            // Only connecting is bounded, at 10 seconds; no read timeout is set here for receiving
            // the reply.
            conn.setConnectTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);

            List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("companyId", companyId));
            nameValuePairs.add(new BasicNameValuePair("userHP", userHP));
            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8));
            // The body is the query string HttpUtils.getURLQuery builds from the two pairs,
            // written as UTF-8.
            writer.write(HttpUtils.getURLQuery(nameValuePairs));
            writer.flush();
            writer.close();
            os.close();
            // getOutputStream has already opened the connection, so this call has no further
            // effect.
            conn.connect();

            //   사용자의 이번주 커뮤트 정보조회 - Response Data of URL read.
            StringBuilder sbResult = new StringBuilder();
            // A non-200 status skips reading, which leaves sbResult empty so the method returns
            // false below; the error body is never read.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;
                while ((line = br.readLine()) != null) {
                    // readLine drops line terminators, so a '\n' is added back after every line; a
                    // reply of just [] therefore becomes "[]\n", which is the form the empty check
                    // tests for.
                    sbResult.append(line).append('\n');
                }
                br.close();
            }
            conn.disconnect();

            mJsonResult = sbResult.toString();
        } catch (IOException ioe) {
            Toast.makeText(mContext, ioe.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }

        // Prints the whole response body to standard output on every successful read.
        System.out.println("httpRequest workState =====> [" + mJsonResult + "]");

		//--------------------------
		//   Check for an empty response
		//--------------------------
        if(mJsonResult.equals("[]\n") || mJsonResult.isEmpty()) return false;

        return true;
	}
	
	/**
	 * Call this only after httpRequest returned true; with the initial empty body, new JSONObject
	 * throws and the method returns false.
	 */
	public Boolean parserJSON(){
		try {
            JSONObject reader = new JSONObject(mJsonResult);

            // Clearing happens before any field is read, so a JSONException partway through leaves
            // the collections partly filled from this reply, not holding the previous one.
            listItem.clear();
			listAvgWorkTimePerWeek.clear();
			listWorkTimePerWeek.clear();
            listWeekWorList.clear();

            // getString yields the JSON text of the nested result value, which is parsed again
            // here; a missing key here or in any later field throws JSONException and ends the
            // whole parse.
            JSONObject result = new JSONObject(reader.getString("result"));
            resultCode = result.getString("resultCode");
            resultReason = result.getString("resultReason");

            // Commute Information
			listItem.put("swgId", reader.getString("swgId"));
			// Every commute field is stored as the String that getString returns, including the
			// date, time and hour values.
			listItem.put("companyId", reader.getString("companyId"));
            listItem.put("workYYMM", reader.getString("workYYMM"));  //   (1)출퇴근기준년월,
            listItem.put("weekNum", reader.getString("weekNum"));  //   (2)주간차수,
            listItem.put("workPeriod", reader.getString("workPeriod"));  //   (3)근저기간(주간),
            listItem.put("workDate", reader.getString("workDate"));  //   (6)출퇴근일자,
            listItem.put("workType", reader.getString("workType"));  //   (7)휴일유형구분,
            listItem.put("workState", reader.getString("workState"));  //   (8)출퇴근유형구분코드,
            listItem.put("workTypeName", reader.getString("workTypeName"));  //   (7-2)휴일유형구분명,
            listItem.put("workStateName", reader.getString("workStateName"));  //   (8-2)출근유형구분명,
            listItem.put("holidayName", reader.getString("holidayName"));  //   (9)휴일명칭,
            listItem.put("weekDay", reader.getString("weekDay"));  //   (10)주간요일,
            listItem.put("weekDayName", reader.getString("weekDayName"));  //   (11)주간요일명,
            listItem.put("planStartTime", reader.getString("planStartTime"));  //   (17)계획시작시간,
            listItem.put("planEndTime", reader.getString("planEndTime"));  //   (18)계획종료시간,
            listItem.put("workStartTime", reader.getString("workStartTime"));  //   (19)근무시작시간,
            listItem.put("workEndTime", reader.getString("workEndTime"));  //   (20)근무종료시간,
            listItem.put("overTimeStartDate", reader.getString("overTimeStartDate"));  //   (21)연장시작일자,
            listItem.put("overTimeStartTime", reader.getString("overTimeStartTime"));  //   (21-2)연장시작시간,
            listItem.put("overTimeEndDate", reader.getString("overTimeEndDate"));  //   (22)연장종료일자,
            listItem.put("overTimeEndTime", reader.getString("overTimeEndTime"));  //   (22-2)연장종료시간,
            listItem.put("overTimeHour", reader.getString("overTimeHour"));  //   (23)연장근무시간(시),
            listItem.put("nightShiftStartDate", reader.getString("nightShiftStartDate"));  //   (24)야간근무시작일자,
            listItem.put("nightShiftStartTime", reader.getString("nightShiftStartTime"));  //   (24-2)야간근무시작시간,
            listItem.put("nightShiftEndDate", reader.getString("nightShiftEndDate"));  //   (25)야간근무종료일자,
            listItem.put("nightShiftEndTime", reader.getString("nightShiftEndTime"));  //   (25-2)야간근무종료시간,
            listItem.put("nightShiftHour", reader.getString("nightShiftHour"));  //   (26)야간근무시간(시),
            listItem.put("availOverTime", reader.getString("availOverTime"));  //   (27)가능연장시간,
            listItem.put("availWorkTime", reader.getString("availWorkTime"));  //   (28)가능근무시간,
            listItem.put("flexPlanId", reader.getString("flexPlanId"));  //   (29)유연근무계획ID

            // Statistics - 1
            JSONObject avgWorkTime = new JSONObject(reader.getString("avgWorkTime"));
            // Each average is parsed as a float and rounded to the nearest int, so these entries
            // are Integer, unlike the String values elsewhere; for example "7.5" becomes 8 and
            // "7.4" becomes 7. A non-numeric value throws NumberFormatException, which the
            // JSONException handler does not catch.
            listAvgWorkTimePerWeek.put("avgWorkTime", Math.round(Float.valueOf(avgWorkTime.getString("avgWorkTime"))));  //   (30)주간 평균 근무시간
            listAvgWorkTimePerWeek.put("avgWorkTimeHour", Math.round(Float.valueOf(avgWorkTime.getString("avgWorkTimeHour"))));  //   (30-2)주간 평균 근무시간(시)
            listAvgWorkTimePerWeek.put("avgWorkTimeMin", Math.round(Float.valueOf(avgWorkTime.getString("avgWorkTimeMin"))));  //   (30-3)주간 평균 근무시간(분)

            // Statistics - 2
            JSONObject weekWorkTime = new JSONObject(reader.getString("weekWorkTime"));
            // The weekly totals keep the server's strings with no numeric conversion.
            listWorkTimePerWeek.put("weekWorkTime", weekWorkTime.getString("weekWorkTime"));  //   (31)주간 근무시간
            listWorkTimePerWeek.put("weekWorkTimeHour", weekWorkTime.getString("weekWorkTimeHour"));  //   (31-2)주간 근무시간(시)
            listWorkTimePerWeek.put("weekWorkTimeMin", weekWorkTime.getString("weekWorkTimeMin"));  //   (31-3)주간 근무시간(분)
            listWorkTimePerWeek.put("weekOverTime", weekWorkTime.getString("weekOverTime"));  //   (32)주간 연장시간
            listWorkTimePerWeek.put("weekOverTimeHour", weekWorkTime.getString("weekOverTimeHour"));  //   (32-2)주간 연장시간(시)
            listWorkTimePerWeek.put("weekOverTimeMin", weekWorkTime.getString("weekOverTimeMin"));  //   (32-3)주간 연장시간(분)

            // Weekly Work Time List
            JSONArray jArray = new JSONArray(reader.getString("weekWorList"));
            // Builds one new map per array element and adds them in array order; an empty array
            // leaves listWeekWorList empty.
            for(int i = 0; i < jArray.length(); i++){
                JSONObject workObj = jArray.getJSONObject(i);
                Map<String, Object> item = new HashMap<>();
                item.put("workDate", workObj.getString("workDate"));  //   (33)근저일자
                item.put("weekDayName", workObj.getString("weekDayName"));  //   (34)근무요일명
                item.put("workStartTime", workObj.getString("workStartTime"));  //   (35)근무시작시간
                item.put("workEndTime", workObj.getString("workEndTime"));  //   (36)근무종료시간
                item.put("workTimeHour", workObj.getString("workTimeHour"));  //   (37)근무시간(시)
                item.put("workTimeMin", workObj.getString("workTimeMin"));  //   (38)근무시간(분)
                item.put("overTimeStartDate", workObj.getString("overTimeStartDate"));  //   (39)연장시작일자
                item.put("overTimeStartTime", workObj.getString("overTimeStartTime"));  //   (40)연장시작시간
                item.put("overTimeEndDate", workObj.getString("overTimeEndDate"));  //   (41)연장종료일자
                item.put("overTimeEndTime", workObj.getString("overTimeEndTime"));  //   (42)연장종료시간
                item.put("overTimeHour", workObj.getString("overTimeHour"));  //   (43)연장근무시간(시)
                item.put("overTimeMin", workObj.getString("overTimeMin"));  //   (44)연장근무시간(분)
                item.put("nightShiftStartDate", workObj.getString("nightShiftStartDate"));  //   (45)야간근무시작일자
                item.put("nightShiftStartTime", workObj.getString("nightShiftStartTime"));  //   (46)야간근무시작시간
                item.put("nightShiftEndDate", workObj.getString("nightShiftEndDate"));  //   (47)야간근무종료일자
                item.put("nightShiftEndTime", workObj.getString("nightShiftEndTime"));  //   (48)야간근무종료시간
                item.put("nightShiftHour", workObj.getString("nightShiftHour"));  //   (49)야간근무시간(시)
                item.put("nightShiftMin", workObj.getString("nightShiftMin"));  //   (50)야간근무시간(분)
                item.put("realWorkTimeHour", workObj.getString("realWorkTimeHour"));  //   (51)실질근무시간(시)
                item.put("realWorkTimeMin", workObj.getString("realWorkTimeMin"));  //   (52)실질근무시간(분)

                listWeekWorList.add(item);
            }
		} catch (JSONException e) {
			// On failure resultCode and resultReason keep what was read before the error, so a
			// fault after the result object leaves the server's code in place while the method
			// returns false.
			e.printStackTrace();
			Toast.makeText(mContext,e.getMessage(),Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}	

	public String getResultCode(){
		return resultCode;
	}

	public String getResultReason(){
		return resultReason;
	}
	
	/**
	 * The getters return the shared static collections themselves, not copies, so caller changes
	 * are visible to every instance and are wiped by the next parserJSON.
	 */
	public Map<String, Object> getListItem(){
		return listItem;
	}

	public Map<String, Object> getAvgWorkTimePerWeekItem(){
		return listAvgWorkTimePerWeek;
	}

	public Map<String, Object> getWorkTimePerWeekItem(){
		return listWorkTimePerWeek;
	}

	public List<Map<String, Object>> getWeekWorkListItem(){
		return listWeekWorList;
	}
}
