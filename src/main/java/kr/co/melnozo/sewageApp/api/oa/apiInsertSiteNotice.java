/*
 * Registers a site notice on the API server and keeps the result code and reason the server sends
 * back. The notice holds company, employee phone, site, notice time and three readings (electric
 * power, discharge water, flow rate) with a description, all posted as JSON. A caller builds it
 * with eight strings, calls httpRequest to send them and keep the raw reply, then calls parserJSON
 * to read the verdict. Before that read succeeds, the getters return NOK and the default failure
 * reason.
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

// 현장 공지 등록
public class apiInsertSiteNotice {
    private final Context mContext;

    // Send Parameter : 발신변수
    private final String companyId;
    private final String empHP;
    private final String siteId;
    private final String noticeDT;
    private final String electricPower;
    private final String dischargeWater;
    private final String flowRate;
    private final String siteDesc;

    // Receive Parameter : 응답변수
    private String resultCode;
    private String resultReason;
    private String mJsonResult;

    /**
     * params must hold eight strings in the order companyId, empHP, siteId, noticeDT,
     * electricPower, dischargeWater, flowRate, siteDesc. Fewer throw
     * ArrayIndexOutOfBoundsException. The readings and noticeDT are stored as given, and nothing
     * here checks their format or that they are numbers.
     */
    public apiInsertSiteNotice(Context context, String... params) {
        this.mContext = context;

        this.companyId = params[0];
        this.empHP = params[1];
        this.siteId = params[2];
        this.noticeDT = params[3];
        this.electricPower = params[4];
        this.dischargeWater = params[5];
        this.flowRate = params[6];
        this.siteDesc = params[7];

        this.resultCode = "NOK";
        this.resultReason = "요청한 서비스를 처리할 수 없습니다.";
        this.mJsonResult = "";
    }

    /**
     * Blocking call that posts the eight fields and keeps the response text in mJsonResult. It
     * returns false on an I/O error, a non-200 status or an empty-array body.
     */
    public Boolean httpRequest(int useHttps) {
        try {
            URL url = new URL(mContext.getResources().getString(R.string.apiServerURL) + mContext.getResources().getString(R.string.apiInsertSiteNotice));

            HttpURLConnection conn;
            // A nonzero useHttps works only with an https URL, because the cast otherwise throws
            // ClassCastException.
            if (useHttps == 0) {
                conn = (HttpURLConnection) url.openConnection();
            } else {
                conn = (HttpsURLConnection) url.openConnection();
            }


            // Ten seconds to establish the connection.
            conn.setConnectTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            // The header declares a JSON body, matching the getJSONQuery call below.
            conn.setRequestProperty("Content-Type","application/json");

            List<BasicNameValuePair> params = new ArrayList<>(8);
            params.add(new BasicNameValuePair("companyId",companyId));
            params.add(new BasicNameValuePair("empHP",empHP));
            params.add(new BasicNameValuePair("siteId",siteId));
            params.add(new BasicNameValuePair("noticeDT",noticeDT));
            params.add(new BasicNameValuePair("electricPower",electricPower));
            params.add(new BasicNameValuePair("dischargeWater",dischargeWater));
            params.add(new BasicNameValuePair("flowRate",flowRate));
            params.add(new BasicNameValuePair("siteDesc",siteDesc));

            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, StandardCharsets.UTF_8));
            // The pairs go to HttpUtils.getJSONQuery in the order added above and are written as
            // UTF-8.
            writer.write(HttpUtils.getJSONQuery(params));
            writer.flush();
            writer.close();
            os.close();
            conn.connect();

            StringBuilder result = new StringBuilder();
            // For a status other than 200 the body is skipped, result stays empty, and the method
            // returns false.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;
                while ((line = reader.readLine()) != null) {
                    // Each line gets one newline back, so a reply of [] is stored as [] plus a
                    // newline, the exact text tested below.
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

        // Prints the raw reply between brackets to standard output, which Android routes to the
        // log.
        System.out.println("httpRequest =====> ["+this.mJsonResult+"]");

        // Text that is neither empty nor an empty array passes, whether or not it is valid JSON.
        return !(this.mJsonResult.equals("[]\n") || this.mJsonResult.isEmpty());
    }

    /**
     * Reads resultCode and resultReason from the reply object and stores whatever code the server
     * sent. A parse error or a missing key returns false after a toast.
     */
    public Boolean parserJSON() {
        try {
            JSONObject jsonObject = new JSONObject(this.mJsonResult);

            // resultCode is set before resultReason is read, so losing only resultReason leaves a
            // server code beside the default reason.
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
