/*
 * Posts an overtime-work request for one user to the server and reads back a status code and
 * reason. The caller builds it with six strings and then calls httpRequest, parserJSON and the
 * getters, in that order. httpRequest leaves the raw body in mJsonResult for parserJSON to read.
 * Until parserJSON succeeds, the getters return the "NOK" code and failure message set in the
 * constructor. Errors are shown as a Toast and reported by a false return rather than thrown.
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
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import kr.co.melnozo.sewageApp.R;
import kr.co.melnozo.sewageApp.utils.HttpUtils;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class apiAuthOvertimeWork {
    /**
     * Holds "NOK" from construction until parserJSON copies the server's value in.
     */
    private String resultCode;
    private String resultReason;

    /**
     * Raw response body; stays empty if the request failed or the status was not 200.
     */
    private String mJsonResult;

    private final Context mContext;
    private final String userHP;
    private final String workDate;
    private final String startTime;
    private final String endTime;
    private final String authReqReason;
    private final String swgId;

    /**
     * params must hold at least six values, in the order userHP, workDate, startTime, endTime,
     * authReqReason, swgId. Fewer throws ArrayIndexOutOfBoundsException, and extra values are
     * ignored.
     */
    public  apiAuthOvertimeWork(Context context, String... params)
    {
        mContext = context;

        userHP = params[0];
        workDate = params[1];
        startTime = params[2];
        endTime = params[3];
        authReqReason = params[4];
        swgId = params[5];

        resultCode = "NOK";
        resultReason = "요청한 서비스를 처리할 수 없습니다.";
        mJsonResult = "";
    }

    /**
     * Builds the endpoint URL from two string resources, posts the fields as a UTF-8 form body and
     * stores the reply in mJsonResult. Returns false on an IOException, on a non-200 status (body
     * stays empty) or on a reply that is exactly "[]" on one line.
     */
    public Boolean httpRequest(int useHttps)
    {
        try {
            URL url = new URL(this.mContext.getResources().getString(R.string.apiServerURL) +
                    this.mContext.getResources().getString(R.string.apiAuthOvertimeWork));

            HttpURLConnection conn;

            // Any useHttps other than 0 needs the configured URL to be https. Otherwise the cast
            // throws ClassCastException, which the IOException handler does not catch.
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

            // Bounds only the connect phase, at 10 seconds; no read timeout is set, so a slow
            // reply can block this thread.
            conn.setConnectTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);      // InputStream으로 서버로 부터 응답을 받겠다는 의미
            conn.setDoOutput(true);     // OutputStream으로 POST 데이터를 넘겨 주겠다는 의미

            /* 서버 http요청 */
            List<BasicNameValuePair> sendData = new ArrayList<>(6);

            sendData.add(new BasicNameValuePair("userHP", this.userHP));
            sendData.add(new BasicNameValuePair("workDate", this.workDate));
            sendData.add(new BasicNameValuePair("startTime", this.startTime));
            sendData.add(new BasicNameValuePair("endTime", this.endTime));
            sendData.add(new BasicNameValuePair("authReqReason", this.authReqReason));
            sendData.add(new BasicNameValuePair("swgId", this.swgId));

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
                // No charset is given, so the platform default decodes the reply; on Android that
                // is UTF-8.
                BufferedReader reader = new BufferedReader(new InputStreamReader(istm));      //BufferedReader 생성

                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine strips line endings, so each line gets '\n' back. A non-empty body
                    // therefore always ends in '\n', which the final check relies on.
                    builder.append(line).append('\n');
                }

                reader.close();
            }

            conn.disconnect();

            mJsonResult = builder.toString();
        } catch (IOException e) {
            // The exception message goes straight to the user; nothing is logged.
            Toast.makeText(this.mContext, e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }

        System.out.println("httpRequest =====> [" + mJsonResult + "]");

        // Example: a reply of "[]" becomes "[]\n" and yields false, while a one-line object reply
        // yields true.
        return !mJsonResult.equals("[]\n") && !mJsonResult.isEmpty();
    }


    /**
     * Parses mJsonResult as a single JSON object; after a failed httpRequest the empty string
     * fails here and false is returned. A missing resultReason throws after resultCode was already
     * replaced, so the code can change while the reason keeps its default.
     */
    public  Boolean parserJSON() {
        try {
            JSONObject jsonObject = new JSONObject(mJsonResult);
            resultCode = jsonObject.getString("resultCode");
            resultReason = jsonObject.getString("resultReason");
        } catch(JSONException e) {
            e.printStackTrace();
            Toast.makeText(this.mContext, e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    public String  getResultCode() {
        return resultCode;
    }

    public String  getResultReason() {
        return resultReason;
    }
}
