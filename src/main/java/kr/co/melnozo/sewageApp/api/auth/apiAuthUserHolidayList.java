/*
 * Fetches one user's holiday-work requests for a year and turns the JSON array reply into a list
 * of string maps. The caller constructs it with the user and year, then calls httpRequest,
 * parserJSON and the getters in that order. The raw body passes between the first two through
 * mJsonResult. The list lives in a static field, so every instance reads and writes the same list,
 * and each new instance replaces it with an empty one. Failures show a Toast and return false.
 */
package kr.co.melnozo.sewageApp.api.auth;

import android.content.Context;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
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

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import kr.co.melnozo.sewageApp.R;
import kr.co.melnozo.sewageApp.utils.HttpUtils;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class apiAuthUserHolidayList {
    /**
     * Only parserJSON changes these, and only after every array element was read.
     */
    private String resultCode;
    private String resultReason;
    /**
     * Static, so shared by all instances of this class. The constructor replaces it, and
     * parserJSON clears and refills it.
     */
    private static List<Map<String, Object>> listItem;

    private String mJsonResult;

    private final Context mContext;
    private final String userHP;
    private final String year;

    /**
     * Needs at least two params, the user and then the year; a shorter array throws
     * ArrayIndexOutOfBoundsException.
     */
    public  apiAuthUserHolidayList(Context context, String... params)
    {
        mContext = context;

        userHP = params[0];
        year = params[1];

        listItem = new ArrayList<>();

        resultCode = "NOK";
        resultReason = "요청한 서비스를 처리할 수 없습니다.";
        mJsonResult = "";
    }

    /**
     * Posts two form fields to the endpoint built from two string resources and keeps the body
     * only on status 200. Returns false on an IOException, on a non-200 status or on a reply of
     * exactly "[]" plus a newline.
     */
    public Boolean httpRequest(int useHttps)
    {
        try {
            URL url = new URL(this.mContext.getResources().getString(R.string.apiServerURL) +
                    this.mContext.getResources().getString(R.string.apiAuthUserHolidayList));

            HttpURLConnection conn;

            // Any useHttps other than 0 needs an https URL, or the cast throws ClassCastException
            // outside the IOException handler.
            if (useHttps == 0) {
                conn = (HttpURLConnection) url.openConnection();
            } else {
                HttpsURLConnection httpsConn = (HttpsURLConnection) url.openConnection();
                // The verifier only forwards to the default one, so host names are checked as they
                // would be without it.
                httpsConn.setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                });
                conn = httpsConn;
            }

            // Only connecting is limited, to 10 seconds; reading the reply has no timeout here.
            conn.setConnectTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);      // InputStream으로 서버로 부터 응답을 받겠다는 의미
            conn.setDoOutput(true);     // OutputStream으로 POST 데이터를 넘겨 주겠다는 의미

            /* 서버 http요청 */
            List<BasicNameValuePair> sendData = new ArrayList<>(2);

            sendData.add(new BasicNameValuePair("userHP", this.userHP));
            sendData.add(new BasicNameValuePair("year", this.year));

            /* 안드로이드 -> 서버 파라메터값 전달 */
            OutputStream outputStream = conn.getOutputStream();
            BufferedWriter writer;
            writer = new BufferedWriter(new OutputStreamWriter(outputStream, StandardCharsets.UTF_8));
            // The string that HttpUtils.getURLQuery returns for the pairs is the whole POST body.
            // It must be closed before the status is read.
            writer.write(HttpUtils.getURLQuery(sendData));
            writer.flush();
            writer.close();
            outputStream.close();

            /* 서버 -> 안드로이드 파라메터값 전달 */
            conn.connect();

            /* 서버에서 전송받기 */
            StringBuilder builder = new StringBuilder();

            InputStream istm;
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // 정상적으로 데이터를 받은 경우
                istm = conn.getInputStream();       //데이터를 받기 위한 Stream 생성
                // No charset is given, so Android's default, UTF-8, decodes the reply.
                BufferedReader reader = new BufferedReader(new InputStreamReader(istm));      //BufferedReader 생성

                String line;
                while ((line = reader.readLine()) != null) {
                    // The '\n' replaces the ending readLine removed, so an empty-array reply
                    // arrives here as "[]\n".
                    builder.append(line).append('\n');
                }

                reader.close();
            }

            conn.disconnect();

            mJsonResult = builder.toString();
        } catch (IOException e) {
            Toast.makeText(this.mContext, e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }

        System.out.println("httpRequest =====> [" + mJsonResult + "]");

        // An empty array reply therefore counts as failure here, even though parserJSON would
        // accept it.
        return !mJsonResult.equals("[]\n") && !mJsonResult.isEmpty();
    }


    /**
     * Parses the body as a JSON array of objects, each of which must carry all eight keys or
     * getString throws JSONException.
     */
    public  Boolean parserJSON() {
        try {
            JSONArray datas = new JSONArray(mJsonResult);

            // Cleared only after the array itself parsed, so malformed text leaves the previous
            // list intact. A bad element midway leaves the entries read before it.
            listItem.clear();

            for (int i = 0; i < datas.length(); i++) {
                JSONObject data = datas.getJSONObject(i);
                // Example: a one-element array gives one map whose eight entries use the same key
                // names as the JSON fields.
                Map<String, Object> listTmp = new HashMap<>();
                listTmp.put("authId", data.getString("authId"));
                listTmp.put("authReqDT", data.getString("authReqDT"));
                listTmp.put("authReqTime", data.getString("authReqTime"));
                listTmp.put("holidayDT", data.getString("holidayDT"));
                listTmp.put("holidayName", data.getString("holidayName"));
                listTmp.put("swgId", data.getString("swgId"));
                listTmp.put("authState", data.getString("authState"));
                listTmp.put("authStateName", data.getString("authStateName"));
                listItem.add(listTmp);
            }
        } catch(JSONException e) {
            e.printStackTrace();
            Toast.makeText(this.mContext, e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }

        // Reached only when every element parsed, so a partial list never comes with "OK".
        resultCode = "OK";
        resultReason = "정상적으로 처리하였습니다.";

        return true;
    }

    public String  getResultCode() {
        return resultCode;
    }
    public String  getResultReason() {
        return resultReason;
    }
    /**
     * Returns the shared static list itself. A later parserJSON on any instance clears and refills
     * it, while a new instance swaps in a different list.
     */
    public List<Map<String, Object>> getListItem() {
        return listItem;
    }
}
