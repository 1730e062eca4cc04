/*
 * Posts eight values for a site notice to the server and keeps the reply's result code and reason.
 * The caller constructs it with a Context and the values in a fixed order. It then calls
 * httpRequest, which writes them as a JSON body and saves the response text in mJsonResult.
 * parserJSON turns that text into resultCode and resultReason, and the getters expose them.
 * Without a successful parse, the getters still return the "NOK" defaults from the constructor.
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

public class apiUpdateSiteNotice {
    private final Context mContext;
    /**
     * Response text shared by httpRequest and parserJSON; it is "" until a 200 reply has been
     * read.
     */
    private String  mJsonResult;

    private final String siteNoticeId;
    private final String empHP;
    private final String siteId;
    private final String noticeDT;
    private final String electricPower;
    private final String dischargeWater;
    private final String flowRate;
    private final String siteDesc;
    private String  resultCode;
    private String  resultReason;

    /**
     * Reads values by index: siteNoticeId, empHP, siteId, noticeDT, electricPower, dischargeWater,
     * flowRate, then siteDesc. Passing fewer than eight throws ArrayIndexOutOfBoundsException, and
     * extra values are dropped.
     */
    public apiUpdateSiteNotice(Context context, String... values) {
        mContext = context;
        this.siteNoticeId    = values[0];
        this.empHP           = values[1];
        this.siteId          = values[2];
        this.noticeDT        = values[3];
        this.electricPower   = values[4];
        this.dischargeWater  = values[5];
        this.flowRate        = values[6];
        this.siteDesc        = values[7];
        // Fallback result kept when the request or the parse does not succeed.
        this.resultCode      = "NOK";
        this.resultReason    = "요청한 서비스를 처리할 수 없습니다.";
        this.mJsonResult     = "";
    }

    /**
     * Returns false after an IOException (its message is toasted), after a non-200 status (nothing
     * is read), or for a body of just "[]". Any other text returns true, whether or not it is
     * valid JSON.
     */
    public Boolean httpRequest(int useHttps) {
        try {
            URL url;
            /**
             * HttpURLConnection 클래스의 오브젝트 생성한다.
             * URL 연결을 초기화한다.
             * 연결은 connect()가 호출될때 일어난다.
             */
            HttpURLConnection httpConn;
            // Request URL is the apiServerURL resource joined with the apiInsertSiteNotice
            // resource.
            url = new URL(mContext.getResources().getString(R.string.apiServerURL)+mContext.getResources().getString(R.string.apiInsertSiteNotice));
            // 0 keeps the plain HttpURLConnection. Any other value casts to HttpsURLConnection, so
            // the resource URL must be https, or an uncaught ClassCastException is thrown.
            switch(useHttps) {
                case 0:// http
                    httpConn = (HttpURLConnection) url.openConnection();
                    break;
                default:// https
                    HttpsURLConnection httpsConn = (HttpsURLConnection) url.openConnection();
                    httpsConn.setHostnameVerifier(new HostnameVerifier() {
                        @Override
                        public boolean verify(String hostname, SSLSession session) {
                            // Delegates to the default verifier, so its answer decides each
                            // hostname.
                            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                        }});
                    httpConn = httpsConn;
                    break;
            }
            /**
             * URL 연결이 출력(데이터를 서버로 전송)에 사용될 수 있도록 설정
             * true 설정 시 자동으로 POST 방식 전환
             * setDoOutput(true); POST 방식 설정
             */
            httpConn.setConnectTimeout(10000);
            httpConn.setRequestMethod("POST");
            httpConn.setDoInput(true);
            httpConn.setDoOutput(true);
            httpConn.setRequestProperty("Content-Type", "application/json");
            //데이터 추가
            List< BasicNameValuePair > nameValuePairs = new ArrayList< BasicNameValuePair >( 8 );
            nameValuePairs.add(new BasicNameValuePair("siteNoticeId",   this.siteNoticeId));
            nameValuePairs.add(new BasicNameValuePair("empHP",          this.empHP));
            nameValuePairs.add(new BasicNameValuePair("siteId",         this.siteId));
            nameValuePairs.add(new BasicNameValuePair("noticeDT",       this.noticeDT));
            nameValuePairs.add(new BasicNameValuePair("electricPower",  this.electricPower));
            nameValuePairs.add(new BasicNameValuePair("dischargeWater", this.dischargeWater));
            nameValuePairs.add(new BasicNameValuePair("flowRate",       this.flowRate));
            nameValuePairs.add(new BasicNameValuePair("siteDesc",       this.siteDesc));

            /**
             * 서버에 데이터 전달하기
             * Java에서 HTTP 통신을 하기 위해서는 URL 클래스와 HttpURLConnection 클래스를 사용하면 간단하게 구현할 수 있다.
             */
            OutputStream outputStream = httpConn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, StandardCharsets.UTF_8));
            // Writes the JSON text HttpUtils produces from the pairs, encoded as UTF-8.
            writer.write(HttpUtils.getJSONQuery(nameValuePairs));
            writer.flush();
            writer.close();
            outputStream.close();
            httpConn.connect();
            /**
             * 서버로부터 json파일 요청 처리
             * getResponseCode()가 200이면 성공한 것이다. (웹서버 처리가 성공) -> ok
             */

            StringBuilder builder = new StringBuilder();
            // Any status other than 200 leaves the builder empty, which leads to a false return
            // below.
            if (httpConn.getResponseCode() == HttpsURLConnection.HTTP_OK) {
                // http 응답을 성공으로 받았다면 응답 바디를 읽는다.
                InputStreamReader responseBodyReader =
                        new InputStreamReader(httpConn.getInputStream());
                BufferedReader reader = new BufferedReader(responseBodyReader);
                String line = null;
                while ((line = reader.readLine()) != null) {
                    // Each line gets its "\n" back because readLine removes it; a one-line "[]"
                    // reply is stored as "[]\n".
                    builder.append(line).append("\n");
                }
                reader.close();
            }
            httpConn.disconnect();
            this.mJsonResult = builder.toString();
        } catch (IOException e) {
            Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }

        // Treats an empty array reply the same as no reply.
        if(this.mJsonResult.equals("[]\n") || this.mJsonResult.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * The JSONObject constructor needs an object; "" or "[]\n" throws JSONException, which is
     * toasted and gives false. resultCode is assigned before resultReason is read, so a reply that
     * lacks only resultReason changes the code but not the reason.
     */
    public Boolean parserJSON() {
        try {
            JSONObject json     = new JSONObject(mJsonResult);
            this.resultCode     = json.getString("resultCode");
            this.resultReason   = json.getString("resultReason");
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Stays "NOK" until parserJSON has read a resultCode.
     */
    public String getResultCode() {
        return this.resultCode;
    }
    public String getResultReason() {
        return this.resultReason;
    }
}
