/*
 * Looks up a user's commute record for a given date and time on the API server and exposes the
 * server's verdict plus the record's fields. A caller builds it with a user id, date and time. It
 * then calls httpRequest, which POSTs those values as a URL-encoded form and buffers the reply.
 * Next it calls parserJSON, which fills resultCode, resultReason and the shared map returned by
 * getListItem. Until parserJSON succeeds the result stays at the "NOK" default, and a failure in
 * either step shows a long Toast with the exception message and returns false.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import kr.co.melnozo.sewageApp.R;
import kr.co.melnozo.sewageApp.utils.HttpUtils;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class apiCheckCommuteHist {
    private final Context mContext;
    private String mJsonResult;

    private final String userId;
    private final String currDate;
    private final String currTime;

    private String resultCode;
    private String resultReason;
    /**
     * Static, so every instance shares one map: each constructor call replaces it with a fresh
     * empty HashMap, and each parserJSON clears and refills it.
     */
    private static Map<String, Object> listItem;

    /**
     * Expects at least three strings in the order userId, currDate, currTime; fewer throws
     * ArrayIndexOutOfBoundsException. The values are stored and sent unchanged.
     */
    public apiCheckCommuteHist(Context context, String... strings) {
        this.mContext = context;

        this.userId = strings[0];
        this.currDate = strings[1];
        this.currTime = strings[2];

        listItem = new HashMap<>();

        // Defaults reported by the getters whenever the request or the parse fails before the
        // server's values are read.
        this.resultCode = "NOK";
        this.resultReason = "요청한 서비스를 처리할 수 없습니다.";

        this.mJsonResult = "";
    }

    /**
     * Returns true only when the server answered HTTP 200 with a body that is neither empty nor
     * exactly "[]" on one line. A useHttps of 0 picks a plain connection; any other value casts to
     * HttpsURLConnection, so the configured URL must then be https.
     */
    public Boolean httpRequest(int useHttps) {
        try {
            // The endpoint is the shared apiServerURL resource followed by this call's path
            // resource; a malformed result throws MalformedURLException, an IOException, so it
            // lands in the catch below.
            URL url = new URL( mContext.getResources().getString(R.string.apiServerURL) + mContext.getResources().getString(R.string.apiCheckCommuteHist) );
            HttpURLConnection urlConnection = null;

            if( useHttps == 0 ) {
                urlConnection = (HttpURLConnection) url.openConnection();
            } else {
                HttpsURLConnection https = (HttpsURLConnection) url.openConnection();

                https.setHostnameVerifier( new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        // Forwards to the platform default verifier, so hostname checks behave as
                        // if no verifier had been set.
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                } );

                urlConnection = https;
            }

            // Connect timeout in milliseconds, 10 seconds; expiry surfaces as an IOException and
            // the catch returns false.
            urlConnection.setConnectTimeout( 10000 );
            urlConnection.setRequestMethod( "POST" );

            // 수신허용
            urlConnection.setDoInput( true );
            // 데이터기록 쓰기 가능여부
            urlConnection.setDoOutput( true );

            // Capacity 3 matches the three form fields; HttpUtils.getURLQuery turns them into the
            // request body written below.
            List<BasicNameValuePair> params = new ArrayList<>( 3 );
            params.add( new BasicNameValuePair( "userId", userId ) );
            params.add( new BasicNameValuePair( "currDate", currDate ) );
            params.add( new BasicNameValuePair( "currTime", currTime ) );

            // Opening the output stream opens the connection, so method and flags must already be
            // set here; the later connect() call is then ignored.
            OutputStream os = urlConnection.getOutputStream();
            BufferedWriter writer = new BufferedWriter( new OutputStreamWriter( os, StandardCharsets.UTF_8 ) );
            writer.write( HttpUtils.getURLQuery( params ) );
            writer.flush();
            writer.close();
            os.close();

            urlConnection.connect();

            StringBuilder sb = new StringBuilder();
            String line;

            // Any non-200 status skips the read and leaves sb empty, which the check after the
            // catch turns into false.
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream is = urlConnection.getInputStream();
                BufferedReader br = new BufferedReader( new InputStreamReader( is ) );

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

        System.out.println( "httpRequest " + "checkCommuteHist" + " =====> [" + mJsonResult + "]" );

        // Example: body "[]" is buffered as "[]\n" and returns false; a one-line "{...}" returns
        // true. Only that exact form counts as no data, so "[ ]" returns true.
        if (!(mJsonResult.equals("[]\n") || mJsonResult.isEmpty())) {
            return true;
        }

        return false;
    }

    /**
     * Needs a buffered reply from httpRequest; with the initial empty mJsonResult the JSONObject
     * constructor throws and this returns false.
     */
    public Boolean parserJSON() {
        try {
            JSONObject jsonObj = new JSONObject(mJsonResult);

            listItem.clear();

            // getString coerces a nested object to its JSON text, so
            // {"result":{"resultCode":"OK",...}} yields that inner text, which is parsed again
            // into resultObj.
            JSONObject resultObj = new JSONObject( jsonObj.getString( "result" ) );

            // Code and reason are stored before the record fields, so if a later key is missing
            // they keep the server's values while the map holds only the entries put so far and
            // false is returned.
            resultCode = resultObj.getString( "resultCode" );
            resultReason = resultObj.getString( "resultReason" );

            // Every map value is a String, coordinates and times included, since each key is read
            // with getString.
            listItem.put( "swgId", jsonObj.getString( "swgId" ) );
            listItem.put( "companyId", jsonObj.getString( "companyId" ) );
            listItem.put( "officeCode", jsonObj.getString( "officeCode" ) );

            listItem.put( "flexPlanId", jsonObj.getString( "flexPlanId" ) );
            listItem.put( "userHP", jsonObj.getString( "userHP" ) );

            listItem.put( "workType", jsonObj.getString( "workType" ) );
            listItem.put( "workState", jsonObj.getString( "workState" ) );

            listItem.put( "workInSite", jsonObj.getString( "workInSite" ) );
            listItem.put( "workInLatitude", jsonObj.getString( "workInLatitude" ) );
            listItem.put( "workInLongitude", jsonObj.getString( "workInLongitude" ) );

            listItem.put( "workOutSite", jsonObj.getString( "workInSite" ) );
            listItem.put( "workOutLatitude", jsonObj.getString( "workInLatitude" ) );
            listItem.put( "workOutLongitude", jsonObj.getString( "workInLongitude" ) );

            listItem.put( "workDate", jsonObj.getString( "workDate" ) );
            listItem.put( "workStartTime", jsonObj.getString( "workStartTime" ) );
            listItem.put( "workEndTime", jsonObj.getString( "workEndTime" ) );

            listItem.put( "planStartTime", jsonObj.getString( "planStartTime" ) );
            listItem.put( "planEndTime", jsonObj.getString( "planEndTime" ) );
        } catch (JSONException e) {
            // Any missing key or malformed text ends here, with the map already cleared or partly
            // refilled.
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

    /**
     * Returns the shared static map itself, not a copy, so later clear and put calls on it are
     * visible to the caller.
     */
    public Map<String, Object> getListItem() {
        return this.listItem;
    }
}
