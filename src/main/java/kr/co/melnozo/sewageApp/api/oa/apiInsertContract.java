/*
 * Sends a contract record to the API server as JSON and keeps the server's own result code and
 * reason. The record holds office code, region, contract name, position, phone, description and
 * company. A caller builds it with seven strings, calls httpRequest to post them and capture the
 * raw body, then calls parserJSON to copy the result fields from the response object. Until
 * parserJSON reads them, the getters return NOK and the default failure reason.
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

// 계약정보 등록
public class apiInsertContract {
    private final Context mContext;

    // Send Parameter : 발신변수
    private final String officeCode;
    private final String regionName;
    private final String contractName;
    private final String positionName;
    private final String contractTel;
    private final String contractDesc;
    private final String companyId;

    // Receive Parameter : 응답변수
    private String resultCode;
    private String resultReason;
    private String mJsonResult;

    /**
     * params must hold seven strings in the order officeCode, regionName, contractName,
     * positionName, contractTel, contractDesc, companyId. Fewer throw
     * ArrayIndexOutOfBoundsException, and a different order silently sends values under the wrong
     * keys.
     */
    public apiInsertContract(Context context, String... params) {
        this.mContext = context;

        this.officeCode = params[0];
        this.regionName = params[1];
        this.contractName = params[2];
        this.positionName = params[3];
        this.contractTel = params[4];
        this.contractDesc = params[5];
        this.companyId = params[6];

        this.resultCode = "NOK";
        this.resultReason = "요청한 서비스를 처리할 수 없습니다.";
        this.mJsonResult = "";
    }

    /**
     * Blocking call that posts the seven fields and stores the response text in mJsonResult for
     * parserJSON. It returns false on an I/O error, on a non-200 status or on an empty array.
     */
    public Boolean httpRequest(int useHttps) {
        try {
            URL url = new URL(mContext.getResources().getString(R.string.apiServerURL) + mContext.getResources().getString(R.string.apiInsertContract));

            HttpURLConnection conn;
            // A nonzero useHttps needs the configured URL to be https, or the cast throws
            // ClassCastException.
            if (useHttps == 0) {
                conn = (HttpURLConnection) url.openConnection();
            } else {
                conn = (HttpsURLConnection) url.openConnection();
            }


            conn.setConnectTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            // This header declares the body as JSON, matching the getJSONQuery formatting below.
            conn.setRequestProperty("Content-Type","application/json");

            List<BasicNameValuePair> params = new ArrayList<>(7);
            params.add(new BasicNameValuePair("officeCode",officeCode));
            params.add(new BasicNameValuePair("regionName",regionName));
            params.add(new BasicNameValuePair("contractName",contractName));
            params.add(new BasicNameValuePair("positionName",positionName));
            params.add(new BasicNameValuePair("contractTel",contractTel));
            params.add(new BasicNameValuePair("contractDesc",contractDesc));
            params.add(new BasicNameValuePair("companyId",companyId));

            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, StandardCharsets.UTF_8));
            // HttpUtils.getJSONQuery receives the pairs in the order they were added, and the text
            // is written as UTF-8.
            writer.write(HttpUtils.getJSONQuery(params));
            writer.flush();
            writer.close();
            os.close();
            conn.connect();

            StringBuilder result = new StringBuilder();
            // For any status other than 200 the body is not read, leaving result empty.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;
                while ((line = reader.readLine()) != null) {
                    // One newline is appended per line, so a body of [] is stored as [] plus a
                    // newline.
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

        // Prints the raw body between brackets to standard output, which on Android goes to the
        // system log.
        System.out.println("httpRequest =====> ["+this.mJsonResult+"]");

        // Any other text, even text that is not JSON, gives true and is left to parserJSON to
        // reject.
        return !(this.mJsonResult.equals("[]\n") || this.mJsonResult.isEmpty());
    }

    /**
     * Expects a JSON object with string fields resultCode and resultReason. The server's code is
     * stored as is, so true here means only that both fields were read, not that the insert
     * succeeded.
     */
    public Boolean parserJSON() {
        try {
            JSONObject jsonObject = new JSONObject(this.mJsonResult);

            // resultCode is assigned before resultReason is read, so a response missing
            // resultReason pairs the server's code with the default reason and returns false.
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
