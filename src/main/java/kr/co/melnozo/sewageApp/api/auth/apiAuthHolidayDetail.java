/*
 * Fetches the holiday entries for one request id and turns the JSON array reply into a list of
 * maps. The constructor takes company id, swgId and request id. httpRequest posts them and keeps
 * the raw body in mJsonResult, and parserJSON must follow to fill listItem and set the OK result.
 * After that, getListItem and the result getters can be read. listItem is static, so every
 * instance shares one list, and each construction replaces it with a new empty one. Failures show
 * the exception message in a Toast and return false.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import kr.co.melnozo.sewageApp.R;
import kr.co.melnozo.sewageApp.utils.HttpUtils;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class apiAuthHolidayDetail {
    private final Context mContext;
    private final String companyId, swgId, authId;

    private String resultCode, resultReason, mJsonResult;
    /**
     * A single static list shared by all instances. The constructor assigns a fresh list, so a
     * list obtained earlier from getListItem is no longer the one that later parses fill.
     */
    private static List<Map<String, Object>> listItem;

    /**
     * data must hold at least three values in the order company id, swgId, request id. Fewer
     * throws ArrayIndexOutOfBoundsException.
     */
    public apiAuthHolidayDetail(Context context, String... data) {

        this.mContext 				= context;          // 화면

        this.companyId              = data[0];          // 회사id
        this.swgId                  = data[1];
        this.authId                 = data[2];          // 신청 id

        this.listItem               = new ArrayList<>();

        // These defaults stay in place unless parserJSON gets through the whole array.
        this.resultCode       		= "NOK";
        this.resultReason     		= "요청한 서비스를 처리할 수 없습니다.";
        this.mJsonResult      		= new String();
    }

    /**
     * Posts the three ids and keeps the reply. Returns true only for a 200 reply whose body is not
     * an empty JSON array; an IOException gives a Toast and false.
     */
    public Boolean httpRequest(int useHttps) {

        try {

            URL url;

            url = new URL(mContext.getResources().getString(R.string.apiServerURL) + mContext.getResources().getString(R.string.apiAuthHolidayDetail));
            HttpURLConnection conn = null;

            // Any nonzero useHttps needs an https URL, because the connection is cast to
            // HttpsURLConnection.
            if(useHttps == 0) { // http
                conn = (HttpURLConnection) url.openConnection();
            }
            else { // https
                HttpsURLConnection httpsConnection = (HttpsURLConnection) url.openConnection();
                // Host checks go straight to the platform default verifier.
                httpsConnection.setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                });
                conn = httpsConnection;
            }

            // Only the connection attempt is bounded, at 10 seconds.
            conn.setConnectTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);

            List<BasicNameValuePair> parameters = new ArrayList<>(3);
            parameters.add(new BasicNameValuePair("companyId",                  companyId));
            parameters.add(new BasicNameValuePair("swgId",                      swgId));
            parameters.add(new BasicNameValuePair("authId",                     authId));

            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, StandardCharsets.UTF_8));
            // The pairs are turned into a form string by HttpUtils.getURLQuery and written as
            // UTF-8. Closing the writer ends the request body before the status is read.
            writer.write(HttpUtils.getURLQuery(parameters));
            writer.flush();
            writer.close();
            os.close();

            conn.connect();
            StringBuilder sb = new StringBuilder();
            // Non-200 statuses skip the body, which leaves mJsonResult empty and makes the return
            // false.
            if (conn.getResponseCode() == HttpsURLConnection.HTTP_OK) {
                String line;
                BufferedReader br=new BufferedReader(new InputStreamReader(conn.getInputStream()));
                while ((line=br.readLine()) != null) {
                    // A newline is added after each line because readLine strips it. This is why
                    // the empty-array test compares against "[]\n".
                    sb.append(line).append('\n');
                }
                br.close();
            }
            conn.disconnect();
            mJsonResult = sb.toString();
        }
        catch(IOException ioe) {
            Toast.makeText(mContext, ioe.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }

        // Example: a reply of [] yields false, so callers get no list to parse; a reply of [{...}]
        // yields true.
        return (!mJsonResult.equals("[]\n") && !mJsonResult.isEmpty());
    }

    /**
     * Parses mJsonResult as a JSON array and rebuilds listItem with one map per element. Each map
     * holds four string fields under the same key names used in the JSON.
     */
    public Boolean parserJSON() {

        try {
            JSONArray jsonArray = new JSONArray(mJsonResult);
            // Cleared only after the text parses as an array. Text that is not an array leaves the
            // earlier entries in place.
            listItem.clear();

            for(int i = 0; i < jsonArray.length(); i++) {
                // getJSONObject and getString throw when an element is not an object or lacks a
                // key. The loop then stops, and listItem keeps the maps added before that element.
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Map<String, Object> map = new HashMap<>();

                map.put("authGubun",            jsonObject.getString("authGubun"));
                map.put("holidayDate",          jsonObject.getString("holidayDate"));
                map.put("holidayName",          jsonObject.getString("holidayName"));
                map.put("authReq",              jsonObject.getString("authReq"));

                listItem.add(map);
            }
        }
        catch(JSONException je) {
            je.printStackTrace();
            Toast.makeText(mContext, je.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }

        // OK is set here rather than read from the reply, and only after every element was added.
        resultCode          = "OK";
        resultReason        = "정상적으로 처리하였습니다.";

        return true;
    }

    public String getResultCode( ) {
        return resultCode;
    }
    public String getResultReason( ) {
        return resultReason;
    }

    /**
     * Returns the static list itself, not a copy. A later parserJSON that works on the same list
     * clears and refills what the caller holds.
     */
    public List<Map<String, Object>> getListItem( ) {
        return listItem;
    }
}
