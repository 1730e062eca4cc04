/*
 * Posts a new question entry to the API server as JSON and records the result code and reason the
 * server returns. The entry holds company, employee, type, title and body. The caller builds it
 * with five strings, calls httpRequest to send them and keep the raw body, and then calls
 * parserJSON to read the reply. Until that read succeeds, getResultCode and getResultReason give
 * NOK and the default failure reason.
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

// Q&A 정보 등록
public class apiInsertQA {
    private final Context mContext;

    // Send Parameter : 발신변수
    private final String companyId;
    private final String empId;
    private final String qaType;
    private final String qaTitle;
    private final String qaDesc;

    // Receive Parameter : 응답변수
    private String resultCode;
    private String resultReason;
    private String mJsonResult;

    /**
     * params must hold five strings in the order companyId, empId, qaType, qaTitle, qaDesc. Fewer
     * throw ArrayIndexOutOfBoundsException.
     */
    public apiInsertQA(Context context, String... params) {
        this.mContext = context;

        this.companyId = params[0];
        this.empId = params[1];
        this.qaType = params[2];
        this.qaTitle = params[3];
        this.qaDesc = params[4];

        this.resultCode = "NOK";
        this.resultReason = "요청한 서비스를 처리할 수 없습니다.";
        this.mJsonResult = "";
    }

    /**
     * Blocking call whose result says only whether a usable body arrived. It is false after an I/O
     * error, a non-200 status or an empty array.
     */
    public Boolean httpRequest(int useHttps) {
        try {
            URL url = new URL(mContext.getResources().getString(R.string.apiServerURL) + mContext.getResources().getString(R.string.apiInsertQA));

            HttpURLConnection conn;
            // A nonzero useHttps requires an https URL, since the cast throws ClassCastException
            // for a plain HTTP connection.
            if (useHttps == 0) {
                conn = (HttpURLConnection) url.openConnection();
            } else {
                conn = (HttpsURLConnection) url.openConnection();
            }


            conn.setConnectTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            // The header declares the body as JSON, consistent with getJSONQuery below.
            conn.setRequestProperty("Content-Type","application/json");

            List<BasicNameValuePair> params = new ArrayList<>(5);
            params.add(new BasicNameValuePair("companyId",companyId));
            params.add(new BasicNameValuePair("empId",empId));
            params.add(new BasicNameValuePair("qaType",qaType));
            params.add(new BasicNameValuePair("qaTitle",qaTitle));
            params.add(new BasicNameValuePair("qaDesc",qaDesc));

            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, StandardCharsets.UTF_8));
            // The title and description are sent as UTF-8 text in whatever form getJSONQuery gives
            // the pairs.
            writer.write(HttpUtils.getJSONQuery(params));
            writer.flush();
            writer.close();
            os.close();
            conn.connect();

            StringBuilder result = new StringBuilder();
            // For a status other than 200 nothing is read and result stays empty.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;
                while ((line = reader.readLine()) != null) {
                    // Each line is re-terminated with a newline, so an empty-array body is stored
                    // as [] plus a newline.
                    result.append(line + '\n') ;
                }
                reader.close();
            }
            conn.disconnect() ;

            this.mJsonResult = result.toString();
        } catch (IOException ex) {
            // The toast shows the exception message, and mJsonResult is left unchanged.
            Toast.makeText(mContext, ex.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }

        // Writes the raw body between brackets to standard output, which Android sends to the log.
        System.out.println("httpRequest =====> ["+this.mJsonResult+"]");

        return !(this.mJsonResult.equals("[]\n") || this.mJsonResult.isEmpty());
    }

    /**
     * Needs a JSON object with string fields resultCode and resultReason. An empty body, an array
     * or a missing key returns false after a toast.
     */
    public Boolean parserJSON() {
        try {
            JSONObject jsonObject = new JSONObject(this.mJsonResult);

            // If resultReason is missing, resultCode already holds the server's code while
            // resultReason keeps the default.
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
