/*
 * Sends an office's commute-site setting to the API server and keeps the server's result code and
 * reason. A caller builds it with office code, setting flag and site id, and calls httpRequest to
 * POST them as a query-formatted body. It then calls parserJSON to read the reply object. Until
 * that parse succeeds, the getters return NOK and the default failure reason.
 */
package kr.co.melnozo.sewageApp.api.oa;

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
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import kr.co.melnozo.sewageApp.R;
import kr.co.melnozo.sewageApp.utils.HttpUtils;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

// 출퇴근 사이트 설정
public class apiSetCommuteSite {
    private final Context mContext;

    // Send Parameter : 발신변수
    private final String officeCode;
    private final String settingFlag;
    private final String commuteSiteId;

    // Receive Parameter : 응답변수
    private String resultCode;
    private String resultReason;
    private String mJsonResult;

    /**
     * params must hold three strings in the order officeCode, settingFlag, commuteSiteId. Fewer
     * throw ArrayIndexOutOfBoundsException. settingFlag is sent as given, and its values are not
     * checked here.
     */
    public apiSetCommuteSite(Context context, String... params) {
        this.mContext = context;

        this.officeCode = params[0];
        this.settingFlag = params[1];
        this.commuteSiteId = params[2];

        this.resultCode = "NOK";
        this.resultReason = "요청한 서비스를 처리할 수 없습니다.";
        this.mJsonResult = "";
    }

    /**
     * Blocking call that posts the three fields and keeps the reply in mJsonResult. It returns
     * false on an I/O error, a non-200 status or an empty array.
     */
    public Boolean httpRequest(int useHttps) {
        try {
            URL url = new URL(mContext.getResources().getString(R.string.apiServerURL) + mContext.getResources().getString(R.string.apiSetCommuteSite));

            HttpURLConnection conn;
            // A nonzero useHttps needs an https URL, or the cast throws ClassCastException.
            if (useHttps == 0) {
                conn = (HttpURLConnection) url.openConnection();
            } else {
                conn = (HttpsURLConnection) url.openConnection();
            }


            // Ten seconds to establish the connection. Unlike the JSON requests, no Content-Type
            // header is set here.
            conn.setConnectTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);

            List<BasicNameValuePair> params = new ArrayList<>(3);
            params.add(new BasicNameValuePair("officeCode",officeCode));
            params.add(new BasicNameValuePair("settingFlag",settingFlag));
            params.add(new BasicNameValuePair("commuteSiteId",commuteSiteId));

            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, StandardCharsets.UTF_8));
            // Formatted by HttpUtils.getURLQuery rather than getJSONQuery, and written as UTF-8.
            writer.write(HttpUtils.getURLQuery(params));
            writer.flush();
            writer.close();
            os.close();
            conn.connect();

            StringBuilder result = new StringBuilder();
            // For any other status the reply is not read and result stays empty.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine drops line ends and each line gets one newline back, so [] is
                    // stored as [] plus a newline.
                    result.append(line + '\n') ;
                }
                reader.close();
            }
            conn.disconnect() ;

            this.mJsonResult = result.toString();
        } catch (IOException ex) {
            Toast.makeText(mContext, ex.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }

        // Prints the raw reply between brackets to standard output, which on Android reaches the
        // log.
        System.out.println("httpRequest =====> ["+this.mJsonResult+"]");

        return !(this.mJsonResult.equals("[]\n") || this.mJsonResult.isEmpty());
    }

    /**
     * Expects an object with string fields resultCode and resultReason. Calling it without a
     * usable reply parses an empty string, which throws JSONException and returns false.
     */
    public Boolean parserJSON() {
        try {
            JSONObject jsonObject = new JSONObject(this.mJsonResult);

            // resultCode is stored before resultReason is read, so a reply missing resultReason
            // leaves the server code beside the default reason.
            this.resultCode = jsonObject.getString("resultCode");
            this.resultReason = jsonObject.getString("resultReason");
        } catch (JSONException ex) {
            ex.printStackTrace();
            Toast.makeText(mContext, ex.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getResultReason() {
        return resultReason;
    }
}
