/*
 * Sends a phone number and a privateGu value as a POST to an endpoint built from two string
 * resources, then reads a JSON result code and reason from the reply. Callers construct it, call
 * httpRequest to store the raw body in mJsonResult, call parserJSON to extract the two fields, and
 * then use the getters. Until parsing succeeds, the getters return the "NOK" default and the
 * default message set in the constructor.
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

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import kr.co.melnozo.sewageApp.R;
import kr.co.melnozo.sewageApp.utils.HttpUtils;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class apiCheckPrivate {
    private final Context mContext;
    private final String userHP;
    private final String privateGu;
    private String resultCode;
    private String resultReason;
    private String mJsonResult;

    /**
     * Needs at least two values, read in order as userHP then privateGu. Fewer throws
     * ArrayIndexOutOfBoundsException, and any extra values are ignored.
     */
    public apiCheckPrivate(Context context, String... values) {
        this.mContext = context;
        this.userHP = values[0];
        this.privateGu = values[1];
        this.resultCode = "NOK";
        this.resultReason = "요청한 서비스를 처리할 수 없습니다.";
        this.mJsonResult = "";
    }

    /**
     * Returns false after an IOException, whose message is shown in a toast. It also returns false
     * after a non-200 reply, which leaves the body empty, or when the body was exactly "[]". A
     * reply of {"resultCode":"OK"} is stored with a trailing newline and returns true.
     */
    public Boolean httpRequest(int useHttps) {
        try {
            URL url = new URL(mContext.getResources().getString(R.string.apiServerURL) + mContext.getResources().getString(R.string.apiCheckPrivate));

            // 연결 설정 부분
            HttpURLConnection urlConnection;

            // 0 keeps a plain connection. Any other value casts to HttpsURLConnection, so the
            // configured URL must then be https, and hostnames are checked by the platform's
            // default verifier.
            if (useHttps == 0) {
                urlConnection = (HttpURLConnection) url.openConnection();
            } else {
                HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
                https.setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                });

                urlConnection = https;
            }
            urlConnection.setConnectTimeout(10000);
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);

            // Parameter 추가
            List<BasicNameValuePair> params = new ArrayList<>(2);
            params.add(new BasicNameValuePair("userHP", userHP));
            params.add(new BasicNameValuePair("privateGu", privateGu));

            OutputStream os = urlConnection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8));
            // The form body has to be written and closed before getResponseCode, which sends the
            // request and waits for the reply.
            writer.write(HttpUtils.getURLQuery(params));
            writer.flush();
            writer.close();
            os.close();

            urlConnection.connect();

            StringBuilder sb = new StringBuilder();

            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                String line = null;
                while ((line = br.readLine()) != null) {
                    // readLine strips line ends, so each line gets '\n' back. A one-line body "[]"
                    // therefore becomes "[]\n", the exact form compared at the return.
                    sb.append(line).append('\n');
                }
                br.close();
            }

            urlConnection.disconnect();
            mJsonResult = sb.toString();
        } catch (IOException e) {
            Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }

        System.out.println("httpRequest =====> [" + mJsonResult + "]");
        return !mJsonResult.equals("[]\n") && !mJsonResult.isEmpty();

    }

    /**
     * An empty body, a body that is not a JSON object, or a missing key raises JSONException,
     * which is toasted and turned into false. If only resultReason is missing, resultCode keeps
     * its newly parsed value.
     */
    public Boolean parserJSON() {
        try {
            JSONObject jsonObject = new JSONObject(mJsonResult);
            this.resultCode = jsonObject.getString("resultCode");
            this.resultReason = jsonObject.getString("resultReason");
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    public String getResultCode() {
        return this.resultCode;
    }

    public String getResultReason() {
        return this.resultReason;
    }

}
