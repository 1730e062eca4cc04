/*
 * Submits a night-shift request of eight string fields to the server as a POST form and reads back
 * one JSON object holding resultCode and resultReason. The constructor captures the fields.
 * httpRequest sends them and stores the raw body in mJsonResult, and parserJSON then pulls the two
 * result fields from that body, so the calls must run in that order. The getters report the NOK
 * defaults until parserJSON succeeds. Failures appear as a Toast with the exception message and a
 * false return.
 */
package kr.co.melnozo.sewageApp.api.auth;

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

public class apiAuthNightShiftWork {
    private final Context mContext;
    /**
     * Request values, each sent as a form parameter under its own field name.
     */
    private final String userHP, workDate, nightShiftStartDate, nightShiftStartTime, nightShiftEndDate, nightShiftEndTime, authReqReason,  swgId;
    private String resultCode, resultReason, mJsonResult;

    /**
     * data must hold at least eight values in the order phone number, work date, shift start date,
     * shift start time, shift end date, shift end time, reason, swgId. A shorter array throws
     * ArrayIndexOutOfBoundsException.
     */
    public apiAuthNightShiftWork(Context context, String... data) {

        this.mContext 				        = context;          // 화면

        this.userHP                         = data[0];          // 핸드폰번호
        this.workDate                       = data[1];          // 근무일자
        this.nightShiftStartDate            = data[2];          // 야근 시작일자
        this.nightShiftStartTime            = data[3];          // 야근 시작시간
        this.nightShiftEndDate              = data[4];          // 야근 종료일자
        this.nightShiftEndTime              = data[5];          // 야근 종료시간
        this.authReqReason                  = data[6];          // 신청사유
        this.swgId                          = data[7];

        // Defaults returned by the getters when parserJSON was not run or failed before reading
        // resultCode.
        this.resultCode       		= "NOK";
        this.resultReason     		= "요청한 서비스를 처리할 수 없습니다.";
        this.mJsonResult      		= new String();
    }

    /**
     * Returns true only for a 200 reply whose body is non-empty and not an empty JSON array. An
     * IOException gives a Toast and false.
     */
    public Boolean httpRequest(int useHttps) {

        try {

            URL url;

            // The URL joins the server base URL resource with the night-shift path resource.
            url = new URL(mContext.getResources().getString(R.string.apiServerURL) + mContext.getResources().getString(R.string.apiAuthNightShiftWork));
            HttpURLConnection conn = null;

            // A value of 0 opens plain HTTP. Any other value takes the HTTPS branch, which only
            // works when the configured URL is https, since the connection is cast to
            // HttpsURLConnection.
            if(useHttps == 0) { // http
                conn = (HttpURLConnection) url.openConnection();
            }
            else { // https
                HttpsURLConnection httpsConnection = (HttpsURLConnection) url.openConnection();
                // The verifier defers each check to the platform default verifier.
                httpsConnection.setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                });
                conn = httpsConnection;
            }

            // The connection attempt times out after 10 seconds.
            conn.setConnectTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);

            // The eight pairs keep the constructor's order; the capacity of 8 matches that count.
            List<BasicNameValuePair> parameters = new ArrayList<>(8);
            parameters.add(new BasicNameValuePair("userHP",                     userHP));
            parameters.add(new BasicNameValuePair("workDate",                   workDate));
            parameters.add(new BasicNameValuePair("nightShiftStartDate",        nightShiftStartDate));
            parameters.add(new BasicNameValuePair("nightShiftStartTime",        nightShiftStartTime));
            parameters.add(new BasicNameValuePair("nightShiftEndDate",          nightShiftEndDate));
            parameters.add(new BasicNameValuePair("nightShiftEndTime",          nightShiftEndTime));
            parameters.add(new BasicNameValuePair("authReqReason",              authReqReason));
            parameters.add(new BasicNameValuePair("swgId",                      swgId));

            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, StandardCharsets.UTF_8));
            // The form string from HttpUtils.getURLQuery is written as UTF-8, and the streams are
            // closed so the body is complete before the status is requested.
            writer.write(HttpUtils.getURLQuery(parameters));
            writer.flush();
            writer.close();
            os.close();

            conn.connect();
            StringBuilder sb = new StringBuilder();
            // When the status is not 200, nothing is read and mJsonResult becomes "".
            if (conn.getResponseCode() == HttpsURLConnection.HTTP_OK) {
                String line;
                BufferedReader br=new BufferedReader(new InputStreamReader(conn.getInputStream()));
                // Each line gets a newline back because readLine removes it. A reply of [] is
                // stored as "[]\n".
                while ((line=br.readLine()) != null) {
                    sb.append(line).append('\n');
                }
                br.close();
            }
            conn.disconnect();
            // The body is kept even when empty, so parserJSON later sees the empty string.
            mJsonResult = sb.toString();
        }
        catch(IOException ioe) {
            Toast.makeText(mContext, ioe.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }

        // Prints the raw body between brackets to standard output, so an empty reply shows as [].
        System.out.println("httpRequest =====> [" + mJsonResult + "]");

        // Example: "" gives false, "[]\n" gives false, and an object reply gives true.
        return (!mJsonResult.equals("[]\n") && !mJsonResult.isEmpty());
    }


    /**
     * Reads mJsonResult as a JSON object. An empty or non-object body throws JSONException, which
     * is shown in a Toast, and false is returned.
     */
    public Boolean parserJSON() {

        try {
            JSONObject jsonObject = new JSONObject(mJsonResult);

            // A missing key makes getString throw. If only resultReason is absent, resultCode has
            // already changed while resultReason stays at its default.
            resultCode          = jsonObject.getString("resultCode");
            resultReason        = jsonObject.getString("resultReason");
        }
        catch(JSONException je) {
            je.printStackTrace();
            Toast.makeText(mContext, je.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    /**
     * Returns "NOK" until a successful parserJSON replaces it.
     */
    public String getResultCode( ) {
        return resultCode;
    }
    public String getResultReason( ) {
        return resultReason;
    }
}
