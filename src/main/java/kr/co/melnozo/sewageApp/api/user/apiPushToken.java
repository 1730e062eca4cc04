/*
 * Posts a phone number, push token and action code as a URL-encoded form to an endpoint built from
 * two string resources, and reads back a JSON result code and reason. Callers construct it with
 * the three values in order, call httpRequest, then call parserJSON. The getters return the "NOK"
 * defaults until a reply's codes are read. The request steps match the login call, but the reply
 * is a flat object and the whole body is logged, not its length.
 */
package kr.co.melnozo.sewageApp.api.user;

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

public class apiPushToken {
    private final Context mContext;

    private final String userHP;
    private final String pushToken;
    private final String actionGu;

    private String resultCode;
    private String resultReason;

    private String mJsonResult;

    /**
     * params must hold at least three values in the order phone number, push token, action code;
     * fewer throws ArrayIndexOutOfBoundsException.
     */
    public apiPushToken(Context pContext, String... params) {
        this.mContext = pContext;

        this.userHP = params[0];
        this.pushToken = params[1];
        this.actionGu = params[2];

        resultCode = "NOK";
        resultReason = "요청한 서비스를 처리할 수 없습니다.";
        mJsonResult = "";
    }

    /**
     * useHttps 0 keeps a plain HttpURLConnection; any other value needs an https resource URL,
     * because the connection is cast to HttpsURLConnection.
     */
    public Boolean httpRequest(final int useHttps) {
        try {
            URL url = new URL(mContext.getResources().getString(R.string.apiServerURL) +
                    mContext.getResources().getString(R.string.apiPushToken));

            HttpURLConnection conn;
            if(useHttps == 0) {
                conn = (HttpURLConnection) url.openConnection();
            } else {
                conn = (HttpsURLConnection) url.openConnection();
            }

            conn.setConnectTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);

            List<BasicNameValuePair> nameValuePairs = new ArrayList<>(3);
            nameValuePairs.add(new BasicNameValuePair("userHP", userHP));
            nameValuePairs.add(new BasicNameValuePair("pushToken", pushToken));
            nameValuePairs.add(new BasicNameValuePair("actionGu", actionGu));

            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8));

            writer.write(HttpUtils.getURLQuery(nameValuePairs));

            writer.flush();
            writer.close();
            os.close();

            conn.connect();

            StringBuilder sb = new StringBuilder();
            // On any status other than 200 the body is skipped, mJsonResult becomes "" and the
            // method returns false.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;

                while ((line = br.readLine()) != null) {
                    sb.append(line).append('\n');
                }
                br.close();
            }
            conn.disconnect();
            mJsonResult = sb.toString();
        } catch (IOException e) {
            // Network or URL errors show a toast and return false without touching mJsonResult.
            Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }

        // Prints the full response body to standard output, not just its length.
        System.out.println("httpRequest =====> [" + mJsonResult  + "]");
        // An empty body or exactly "[]" followed by one newline returns false; everything else
        // returns true, and parserJSON decides whether it is valid.
        if (mJsonResult.equals("[]\n") || mJsonResult.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    public Boolean parserJSON(){
        try {
            JSONObject jo = new JSONObject(mJsonResult);
            // Both codes are read from the top level of the reply; if resultReason is missing,
            // resultCode is already updated when false is returned.
            resultCode = jo.getString("resultCode");
            resultReason = jo.getString("resultReason");
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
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
