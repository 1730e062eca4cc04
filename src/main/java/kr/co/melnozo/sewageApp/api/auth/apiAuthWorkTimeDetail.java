/*
 * Posts authType, swgId and authId as a UTF-8 form body to the server's work-time-detail endpoint
 * and turns the JSON array reply into a list of row maps. Callers run httpRequest first, then
 * parserJSON only if it returned true, then read the result code, reason and rows. The reply text
 * sits in mJsonResult between the two calls. The row list is static, so every instance shares it,
 * and each constructor replaces it with a new empty list.
 */
package kr.co.melnozo.sewageApp.api.auth;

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

import kr.co.melnozo.sewageApp.R;
import kr.co.melnozo.sewageApp.utils.HttpUtils;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class apiAuthWorkTimeDetail {
    // Client
    private final Context mContext;
    private final String authType;
    private final String swgId;
    private final String authId;

    // Server
    private String resultCode;
    private String resultReason;

    /**
     * Shared by all instances: constructing another instance swaps in a new list, and parserJSON
     * on any instance clears whichever list is current.
     */
    private static List<Map<String, Object>> listItem;

    private String mJsonResult;

    /**
     * params must hold at least three strings, in the order authType, swgId, authId; fewer throws
     * ArrayIndexOutOfBoundsException.
     */
    public apiAuthWorkTimeDetail(Context context, String... params) {
        this.mContext = context;
        this.authType = params[0];
        this.swgId = params[1];
        this.authId = params[2];

        listItem = new ArrayList<>();

        // These defaults stay in place unless parserJSON completes, so a failed request or parse
        // reports NOK.
        this.resultCode = "NOK";
        this.resultReason = "요청한 서비스를 처리할 수 없습니다.";
        this.mJsonResult = "";
    }

    //서버와 통신하여 파싱할 JSON 형식의 문자열을 받아오는 메소드
    public Boolean httpRequest(int useHttps) {
        // Returns false on an I/O error, on a non-200 reply (the body stays empty) or on an empty
        // JSON array. A nonzero useHttps casts to HttpsURLConnection, so the URL must then be
        // https.
        URL apiServerURL;
        HttpURLConnection httpConn;
        List<BasicNameValuePair> params;

        try{
            //서버 URL
            apiServerURL = new URL(
                    String.format("%s%s"
                            ,mContext.getResources().getString(R.string.apiServerURL)
                            ,mContext.getResources().getString(R.string.apiAuthWorkTimeDetail)));

            //설정 통신을 위한 환경 설정
            if(useHttps == 0) {
                httpConn = (HttpURLConnection) apiServerURL.openConnection();
            } else {
                httpConn = (HttpsURLConnection) apiServerURL.openConnection();
            }

            //타임아웃 시간설정 10초
            httpConn.setConnectTimeout(10000);
            //설정 POST 방식으로 요청 예) GET POST
            httpConn.setRequestMethod("POST");
            //설정 입력 자료에 대한 입력자로(InputStream) 생성 여부 결정
            httpConn.setDoInput(true);
            //설정 출력 자료에 대한 출력자로(OutputStream) 생성 여부 결정
            httpConn.setDoOutput(true);

            //요청 변수 입력
            params = new ArrayList<>(3);
            // The form body carries the three fields in this order.
            params.add(new BasicNameValuePair("authType",    this.authType));
            params.add(new BasicNameValuePair("swgId",       this.swgId));
            params.add(new BasicNameValuePair("authId",      this.authId));

            //서버 전송
            OutputStream outputStream = httpConn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, StandardCharsets.UTF_8));
            writer.write(HttpUtils.getURLQuery(params));
            writer.flush();
            writer.close();
            outputStream.close();

            //실제 서버로 Request 요청 하는 부분 (응답 코드를 받아온다. 200, 404, 500 등이 있다)
            httpConn.connect();

            StringBuilder stringBuilder = new StringBuilder();
            // On any status other than 200 the builder stays empty, so mJsonResult becomes "" and
            // the method returns false.
            if(httpConn.getResponseCode() == HttpURLConnection.HTTP_OK){
                BufferedReader reader = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
                String line;
                while((line = reader.readLine()) != null){
                    // Each line gets '\n' appended, so a body of "[]" is stored as "[]\n", which
                    // is the exact string the final check rejects.
                    stringBuilder.append(line).append('\n');
                }
                reader.close();
            }
            //연결을 종료
            httpConn.disconnect();

            this.mJsonResult = stringBuilder.toString();
        }catch (IOException e){
            Toast.makeText(this.mContext, e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }

        // Example: "" gives false, "[]\n" gives false, and "[{...}]\n" gives true.
        return !this.mJsonResult.equals("[]\n") && !this.mJsonResult.isEmpty();
    }

    //parserJSON() Json 데이터 파싱 메소드
    public Boolean parserJSON() {
        try{
            JSONArray jsonArray = new JSONArray(this.mJsonResult);
            JSONObject jsonObject;
            Map<String, Object> map;

            // Clearing first keeps a repeated call from appending duplicate rows.
            listItem.clear();

            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.getJSONObject(i);
                map = new HashMap<>();
                // A missing key here throws JSONException and returns false, but rows already
                // added stay in the list; if the third element lacks "endTime", the list keeps the
                // first two rows.
                map.put("authGubun",    jsonObject.getString("authGubun"));
                map.put("workDate",     jsonObject.getString("workDate"));
                map.put("startTime",    jsonObject.getString("startTime"));
                map.put("endTime",      jsonObject.getString("endTime"));
                // org.json getInt also accepts numeric strings, so "8" is stored as the Integer 8;
                // a non-numeric value throws.
                map.put("timeHour",     jsonObject.getInt("timeHour"));
                map.put("timeMin",      jsonObject.getInt("timeMin"));
                map.put("authReq",      jsonObject.getString("authReq"));
                listItem.add(map);
            }
        }catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this.mContext, e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }

        // Reached only after every element has been parsed into the list.
        this.resultCode = "OK";
        this.resultReason  = "정상적으로 처리하였습니다.";

        return true;
    }

    /**
     * serverCode
     */
    public String getResultCode() {
        return this.resultCode;
    }

    public String getResultReason() {
        return this.resultReason;
    }

    /**
     * listItem
     */
    public List<Map<String, Object>> getListItem() { return listItem;}
}
