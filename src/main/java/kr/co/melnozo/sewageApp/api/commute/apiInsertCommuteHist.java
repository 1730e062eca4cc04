/*
 * Sends a new commute record to the API server and keeps the server's result code and reason. The
 * constructor takes ten strings. httpRequest POSTs them with a Content-Type of application/json
 * and a body built by HttpUtils.getJSONQuery, then buffers the reply, and parserJSON reads
 * resultCode and resultReason from its top level. Callers run httpRequest before parserJSON, and
 * until parsing succeeds the getters report "NOK" and the default message. Either step shows a
 * long Toast and returns false on failure.
 */
package kr.co.melnozo.sewageApp.api.commute;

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

public class apiInsertCommuteHist {
    private final Context mContext;
    private String mJsonResult;

    private final String companyId;
    private final String userHP;
    private final String dutyGubun;
    private final String workType;
    private final String workState;
    private final String workSite;
    private final String workLatitude;
    private final String workLongitude;
    private final String workDate;
    private final String workTime;

    private String resultCode;
    private String resultReason;

    /**
     * Ten strings in this order: companyId, userHP, dutyGubun, workType, workState, workSite,
     * workLatitude, workLongitude, workDate, workTime. Fewer throws
     * ArrayIndexOutOfBoundsException, and the coordinates stay strings and are sent as given.
     */
    public apiInsertCommuteHist(Context context, String... strings) {
        this.mContext = context;

        this.companyId = strings[0];
        this.userHP = strings[1];
        this.dutyGubun = strings[2];
        this.workType = strings[3];
        this.workState = strings[4];
        this.workSite = strings[5];
        this.workLatitude = strings[6];
        this.workLongitude = strings[7];
        this.workDate = strings[8];
        this.workTime = strings[9];

        this.resultCode = "NOK";
        this.resultReason = "요청한 서비스를 처리할 수 없습니다.";

        this.mJsonResult = "";
    }

    /**
     * Returns true only for HTTP 200 with a body that is neither empty nor exactly "[]\n"; a
     * useHttps other than 0 requires an https URL for the cast.
     */
    public Boolean httpRequest(int useHttps) {
        try {
            URL url = new URL( mContext.getResources().getString(R.string.apiServerURL) + mContext.getResources().getString(R.string.apiInsertCommuteHist) );
            HttpURLConnection urlConnection = null;

            if( useHttps == 0 ) {
                urlConnection = (HttpURLConnection) url.openConnection();
            } else {

                HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
                https.setHostnameVerifier( new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        // Delegates to the default verifier, so hostname checks are the same as
                        // without this override.
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                } );

                urlConnection = https;
            }

            urlConnection.setConnectTimeout( 10000 );
            urlConnection.setRequestMethod( "POST" );

            // 수신허용
            urlConnection.setDoInput( true );

            // 데이터기록 쓰기 가능여부
            urlConnection.setDoOutput( true );

            // Set before getOutputStream, since request headers cannot be changed once the
            // connection is open.
            urlConnection.setRequestProperty( "Content-Type","application/json" );

            // Ten fields in constructor order, with the capacity sized to match.
            List<BasicNameValuePair> params = new ArrayList<>( 10 );
            params.add( new BasicNameValuePair( "companyId", companyId ) );
            params.add( new BasicNameValuePair( "userHP", userHP ) );
            params.add( new BasicNameValuePair( "dutyGubun", dutyGubun ) );
            params.add( new BasicNameValuePair( "workType", workType ) );
            params.add( new BasicNameValuePair( "workState", workState ) );
            params.add( new BasicNameValuePair( "workSite", workSite ) );
            params.add( new BasicNameValuePair( "workLatitude", workLatitude ) );
            params.add( new BasicNameValuePair( "workLongitude", workLongitude ) );
            params.add( new BasicNameValuePair( "workDate", workDate ) );
            params.add( new BasicNameValuePair( "workTime", workTime ) );

            OutputStream os = urlConnection.getOutputStream();
            BufferedWriter writer = new BufferedWriter( new OutputStreamWriter( os, StandardCharsets.UTF_8 ) );
            // Uses getJSONQuery rather than the getURLQuery of the other request classes, paired
            // with the JSON content type set above.
            writer.write( HttpUtils.getJSONQuery( params ) );
            writer.flush();
            writer.close();
            os.close();

            // Already connected by getOutputStream, so this is ignored; getResponseCode below
            // waits for the reply.
            urlConnection.connect();

            StringBuilder sb = new StringBuilder();
            String line;

            // Only a 200 reply is read; otherwise mJsonResult ends up empty and false is returned.
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream is = urlConnection.getInputStream();
                BufferedReader br = new BufferedReader( new InputStreamReader( is ) );

                // The '\n' restores the terminator readLine strips, so a one-line "[]" reply
                // becomes "[]\n".
                while ((line = br.readLine()) != null)
                    sb.append(line).append('\n');
                br.close();
            }
            urlConnection.disconnect();

            mJsonResult = sb.toString();
        } catch (IOException e) {
            Toast.makeText( mContext, e.getMessage(), Toast.LENGTH_LONG ).show();
            return false;
        }

        System.out.println( "httpRequest" + " =====> [" + mJsonResult + "]" );

        if (!(mJsonResult.equals("[]\n") || mJsonResult.isEmpty())) {
            return true;
        }

        return false;
    }

    /**
     * Needs a buffered reply from httpRequest; parsing the initial empty string throws and returns
     * false, keeping the "NOK" default.
     */
    public Boolean parserJSON() {
        try {
            JSONObject jsonObj = new JSONObject(mJsonResult);

            // Reads top-level keys. If resultCode is read but resultReason is missing, the code is
            // updated yet false is returned.
            resultCode = jsonObj.getString( "resultCode" );
            resultReason = jsonObj.getString( "resultReason" );
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText( mContext, e.getMessage(), Toast.LENGTH_LONG ).show();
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
