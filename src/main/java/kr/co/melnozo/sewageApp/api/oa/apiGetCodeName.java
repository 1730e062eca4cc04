/*
 * Looks up the display name of one code for one company on the API server. The constructor takes
 * companyId and codeId. httpRequest sends them as a JSON body and stores the reply text in
 * mJsonResult. parserJSON reads one JSON object from that reply and keeps its codeName. Unlike the
 * form-encoded requests, this request sets Content-Type to application/json, and getCodeName
 * returns null until a parse succeeds.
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

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import kr.co.melnozo.sewageApp.R;
import kr.co.melnozo.sewageApp.utils.HttpUtils;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class apiGetCodeName {
    private final Context mContext;
    private final String companyId;
    private final String codeId;
    /**
     * The constructor leaves this null; only a successful parserJSON assigns it.
     */
    private String codeName;
    private String resultCode;
    private String resultReason;
    private String mJsonResult;
    //------------------------------------------------------------------------------
    public apiGetCodeName(Context ctx, String... args) {
        this.mContext = ctx;
        this.companyId = args[0];
        // Expects at least two args, companyId and then codeId; fewer throws
        // ArrayIndexOutOfBoundsException.
        this.codeId = args[1];

        this.resultCode = "NOK";
        this.resultReason = "요청한 서비스를 처리할 수 없습니다.";
        this.mJsonResult = "";
    }
    //------------------------------------------------------------------------------
    public Boolean httpRequest(int useHttps) {
        URL url;

        try {
            url = new URL(mContext.getResources().getString(R.string.apiServerURL) + mContext.getResources().getString(R.string.apiGetCodeName));
            HttpURLConnection conn;
            // Zero gives a plain connection; any other value needs an https URL, or the
            // HttpsURLConnection cast throws ClassCastException, which is not caught here.
            if (useHttps == 0) {
                conn = (HttpURLConnection) url.openConnection();
            } else {
                conn = (HttpsURLConnection) url.openConnection();
                ((HttpsURLConnection)conn).setHostnameVerifier(new HostnameVerifier() {
                    public boolean verify (String hostname, SSLSession session) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                });
            }
            // Allows ten seconds (10000 ms) to connect; a timeout ends in the IOException branch,
            // which returns false.
            conn.setConnectTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true); // Allow Inputs
            conn.setDoOutput(true); // Allow Outputs
            // Declares a JSON body, which matches the HttpUtils.getJSONQuery encoding used below.
            conn.setRequestProperty("Content-Type", "application/json");

            List<BasicNameValuePair> params = new ArrayList<>(2);
            params.add(new BasicNameValuePair("companyId", companyId));
            params.add(new BasicNameValuePair("codeId", codeId));

            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8));
            // The two pairs go through HttpUtils.getJSONQuery rather than the form encoder used by
            // the list requests.
            writer.write(HttpUtils.getJSONQuery(params));
            writer.flush();
            writer.close();
            os.close();

            // The connection was already opened by getOutputStream, so this call is ignored.
            conn.connect();

            // Server로 부터 전송된 메시지를 받기위한 객체를 설정
            StringBuilder responseOutput = new StringBuilder();

            // Any status other than 200 leaves responseOutput empty, and the check below then
            // returns false.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) { // 정상적으로 통신이 이루어졌으면
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                String line;
                while ((line = br.readLine()) != null) {
                    responseOutput.append(line).append('\n');
                }
                br.close();
            }

            conn.disconnect();
            mJsonResult = responseOutput.toString();

        } catch (IOException e) {
            Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }

        System.out.println("httpRequest =====> [" + mJsonResult + "]");

        // The reply should be an object, but an empty-array reply is still screened out here: []
        // arrives as "[]\n" because of the appended newline.
        if (mJsonResult.equals("[]\n") || mJsonResult.isEmpty()) return false;
        return true;
    }
    //------------------------------------------------------------------------------
    public Boolean parserJSON() {
        try {
            // An array reply, or the empty text left by a failed request, throws JSONException,
            // and the method returns false.
            JSONObject item = new JSONObject(mJsonResult);

            // Only codeName is read; if the key is missing, this throws and codeName and the
            // result fields stay unchanged.
            this.codeName = item.getString("codeName");

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }

        // The success fields are set here after parsing, not taken from the reply.
        this.resultCode = "OK";
        this.resultReason = "정상적으로 처리하였습니다.";

        return true;
    }
    //------------------------------------------------------------------------------
    public String getResultCode() {
        return this.resultCode;
    }

    public String getResultReason() {
        return this.resultReason;
   }
    //------------------------------------------------------------------------------
    public String getCodeName() {
        // Returns null if parserJSON has not yet succeeded.
        return this.codeName;
    }

}
