/*
 * Queries the server for work-authorization requests filtered by office, state and a date range,
 * and converts the JSON array reply into a list of string maps. The three steps run in order:
 * httpRequest fills mJsonResult, parserJSON turns it into listItem and sets the result fields, and
 * the getters read them. listItem is static, so every instance of this class shares one list, and
 * each constructor call resets it to empty. Errors show a Toast and make the step return false.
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

public class apiAuthUserWorkList {
    private String resultCode;
    private String resultReason;
    /**
     * Static, so shared by every instance; a new instance replaces it, and any instance's
     * parserJSON clears and refills it.
     */
    private static List<Map<String, Object>> listItem;

    private String mJsonResult;

    private final Context mContext;
    private final String userHP;
    private final String officeCode;
    private final String authState;
    private final String fromDate;
    private final String toDate;

    /**
     * params order: userHP, officeCode, authState, fromDate, toDate. Fewer than five throws
     * ArrayIndexOutOfBoundsException.
     */
    public  apiAuthUserWorkList(Context context, String... params)
    {
        mContext = context;

        userHP = params[0];
        officeCode = params[1];
        authState = params[2];
        fromDate = params[3];
        toDate = params[4];

        listItem = new ArrayList<>();

        resultCode = "NOK";
        resultReason = "요청한 서비스를 처리할 수 없습니다.";
        mJsonResult = "";
    }

    /**
     * Posts the five filter fields as a UTF-8 form body to the URL built from two string resources
     * and keeps the reply only on status 200. Returns false on an IOException, on an empty body or
     * on a reply of exactly "[]".
     */
    public Boolean httpRequest(int useHttps)
    {
        try {
            URL url = new URL(this.mContext.getResources().getString(R.string.apiServerURL) +
                    this.mContext.getResources().getString(R.string.apiAuthUserWorkList));

            HttpURLConnection conn;

            // For any useHttps other than 0 the URL must be https. An http URL makes the cast throw
            // ClassCastException, which the catch below does not handle.
            if (useHttps == 0) {
                conn = (HttpURLConnection) url.openConnection();
            } else {
                HttpsURLConnection httpsConn = (HttpsURLConnection) url.openConnection();
                // Forwards to the default verifier, so host name checks match the default
                // behaviour.
                httpsConn.setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                });
                conn = httpsConn;
            }

            // Limits connecting to 10 seconds; reading the response has no timeout set here.
            conn.setConnectTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);      // InputStream으로 서버로 부터 응답을 받겠다는 의미
            conn.setDoOutput(true);     // OutputStream으로 POST 데이터를 넘겨 주겠다는 의미

            /* 서버 http요청 */
            List<BasicNameValuePair> sendData = new ArrayList<>(5);

            sendData.add(new BasicNameValuePair("userHP", this.userHP));
            sendData.add(new BasicNameValuePair("officeCode", this.officeCode));
            sendData.add(new BasicNameValuePair("authState", this.authState));
            sendData.add(new BasicNameValuePair("fromDate", this.fromDate));
            sendData.add(new BasicNameValuePair("toDate", this.toDate));

            /* 안드로이드 -> 서버 파라메터값 전달 */
            OutputStream outputStream = conn.getOutputStream();
            BufferedWriter writer;
            writer = new BufferedWriter(new OutputStreamWriter(outputStream, StandardCharsets.UTF_8));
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
                // With no charset named, the reply is decoded with Android's default, UTF-8.
                BufferedReader reader = new BufferedReader(new InputStreamReader(istm));      //BufferedReader 생성

                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine drops line endings, so '\n' is put back after every line; a
                    // non-empty body always ends with it.
                    builder.append(line).append('\n');
                }

                reader.close();
            }

            conn.disconnect();

            mJsonResult = builder.toString();
        } catch (IOException e) {
            // Only the message reaches the user as a Toast; the stack trace is not printed.
            Toast.makeText(this.mContext, e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }

        System.out.println("httpRequest =====> [" + mJsonResult + "]");

        // Example: an HTTP 500 leaves the builder empty, so mJsonResult is "" and the result is
        // false; "[]" becomes "[]\n", also false.
        return !mJsonResult.equals("[]\n") && !mJsonResult.isEmpty();
    }


    /**
     * Parses the body as a JSON array whose objects must each carry all eleven keys; a missing key
     * throws JSONException and returns false.
     */
    public  Boolean parserJSON() {
        try {
            JSONArray datas = new JSONArray(mJsonResult);

            // Reassigned per element, so each list entry is a separate map; reusing one map would
            // make every entry the same object.
            Map<String, Object> listTmp;

            // Cleared only once the array parsed, so unparseable text keeps the old list, and a
            // failing element keeps the entries before it.
            listItem.clear();

            for (int i = 0; i < datas.length(); i++) {
                JSONObject data = datas.getJSONObject(i);

                listTmp = new HashMap<>();
                listTmp.put("authId", data.getString("authId"));
                listTmp.put("authReqDT", data.getString("authReqDT"));
                listTmp.put("authReqTime", data.getString("authReqTime"));
                listTmp.put("userHP", data.getString("userHP"));
                listTmp.put("userName", data.getString("userName"));
                listTmp.put("authTypeName", data.getString("authTypeName"));
                listTmp.put("authType", data.getString("authType"));
                listTmp.put("authGu", data.getString("authGu"));
                listTmp.put("swgId", data.getString("swgId"));
                listTmp.put("authState", data.getString("authState"));
                listTmp.put("authStateName", data.getString("authStateName"));
                // Entries keep the order of the reply array.
                listItem.add(listTmp);
            }
        } catch(JSONException e) {
            e.printStackTrace();
            Toast.makeText(this.mContext, e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }

        // Set only after the whole array was read, so "OK" always means a complete list.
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
     * Returns the shared static list, not a copy.
     */
    public List<Map<String, Object>> getListItem() {
        return listItem;
    }
}
