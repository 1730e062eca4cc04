/*
 * Sends a login request as a URL-encoded POST of five credential and device fields to a URL built
 * from two string resources, then turns the JSON reply into a flat map of user attributes. Callers
 * construct it with the five values in order, call httpRequest to store the raw body, then call
 * parserJSON to read it. Before any request, parserJSON parses an empty string and fails.
 * resultCode and resultReason start as a failure code and message and are replaced once the
 * reply's result object is read. The attribute map lives in a static field, so all instances share
 * it.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import kr.co.melnozo.sewageApp.R;
import kr.co.melnozo.sewageApp.utils.HttpUtils;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class apiLoginUser {
    private final Context mContext;

    private final String userId;
    private final String userPasswd;
    private final String appVersion;
    private final String androidVersion;
    private final String deviceId;
    private String resultCode;
    private String resultReason;
    /**
     * Static, so every instance shares one map: each constructor swaps in a new empty HashMap, and
     * parserJSON clears and refills whichever map is current.
     */
    private static Map<String, Object> listItem;

    /**
     * Raw response body with a '\n' after each line; it stays empty unless a request gets an HTTP
     * 200 reply.
     */
    private String mJsonResult;

    /**
     * params must hold at least five values in this order: user id, password, app version, Android
     * version, device id. Fewer throws ArrayIndexOutOfBoundsException, and extra values are
     * ignored.
     */
    public apiLoginUser(Context pContext, String... params) {
        this.mContext = pContext;

        this.userId = params[0];
        this.userPasswd = params[1];
        this.appVersion = params[2];
        this.androidVersion = params[3];
        this.deviceId = params[4];

        listItem = new HashMap<>();
        // Failure defaults, so the getters report "NOK" and a generic reason until a reply is
        // parsed.
        resultCode = "NOK";
        resultReason = "요청한 서비스를 처리할 수 없습니다.";
        mJsonResult = "";
    }

    /**
     * useHttps 0 uses the connection as a plain HttpURLConnection; any other value requires the
     * resource URL to be https, since the connection is then cast to HttpsURLConnection.
     */
    public Boolean httpRequest(final int useHttps) {
        try {
            URL url = new URL(mContext.getResources().getString(R.string.apiServerURL) +
                    mContext.getResources().getString(R.string.apiLoginUser));

            HttpURLConnection conn;
            if(useHttps == 0) {
                conn = (HttpURLConnection) url.openConnection();
            } else {
                conn = (HttpsURLConnection) url.openConnection();
            }

            // Only the connect step is limited to 10 seconds; no read timeout is set here.
            conn.setConnectTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);

            List<BasicNameValuePair> nameValuePairs = new ArrayList<>(5);
            nameValuePairs.add(new BasicNameValuePair("userId", userId));
            nameValuePairs.add(new BasicNameValuePair("userPasswd", userPasswd));
            nameValuePairs.add(new BasicNameValuePair("appVersion", appVersion));
            nameValuePairs.add(new BasicNameValuePair("androidVersion", androidVersion));
            nameValuePairs.add(new BasicNameValuePair("deviceId", deviceId));

            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8));

            // The body is the string HttpUtils.getURLQuery builds from the five pairs, encoded as
            // UTF-8; closing the writer and stream finishes sending it, and connect() after
            // getOutputStream has no further effect.
            writer.write(HttpUtils.getURLQuery(nameValuePairs));

            writer.flush();
            writer.close();
            os.close();

            conn.connect();

            StringBuilder sb = new StringBuilder();
            // A non-200 status leaves sb empty, so mJsonResult becomes "" and the method returns
            // false.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;

                while ((line = br.readLine()) != null) {
                    // readLine strips line terminators and each line gets '\n' back, so a one-line
                    // body "[]" becomes "[]\n", the exact value tested below.
                    sb.append(line).append('\n');
                }
                br.close();
            }
            conn.disconnect();
            mJsonResult = sb.toString();
        } catch (IOException e) {
            // A network failure, timeout or bad URL shows its message as a toast and returns
            // false, and mJsonResult keeps its previous value.
            Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }

        System.out.println("httpRequest =====> [" + mJsonResult.length()  + "]");
        // Only an empty body or a bare "[]" counts as no data; any other body, even one that is
        // not JSON, returns true.
        if (mJsonResult.equals("[]\n") || mJsonResult.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    public Boolean parserJSON(){
        try {
            JSONObject jo = new JSONObject(mJsonResult);

            listItem.clear();

            // "result" is read as a string and parsed again as its own object; its code and reason
            // are stored before the user fields, so a reply missing a later field still updates
            // them while parserJSON returns false.
            JSONObject result = new JSONObject(jo.getString("result"));
            resultCode = result.getString("resultCode");
            resultReason = result.getString("resultReason");

            // Each of the 22 keys is copied as a string; a missing key throws JSONException at
            // that point, leaving the keys already put in the map.
            listItem.put("userId", jo.getString("userId"));
            listItem.put("userPasswd", jo.getString("userPasswd"));
            listItem.put("companyId", jo.getString("companyId"));
            listItem.put("companyName", jo.getString("companyName"));
            listItem.put("officeCode", jo.getString("officeCode"));
            listItem.put("officeName", jo.getString("officeName"));
            listItem.put("userName", jo.getString("userName"));
            listItem.put("userDeviceType", jo.getString("userDeviceType"));
            listItem.put("userHP", jo.getString("userHP"));
            listItem.put("appVersion", jo.getString("appVersion"));
            listItem.put("androidVersion", jo.getString("androidVersion"));
            listItem.put("deviceId", jo.getString("deviceId"));
            listItem.put("empAuthId", jo.getString("empAuthId"));
            listItem.put("authDeviceId", jo.getString("authDeviceId"));
            listItem.put("authGu", jo.getString("authGu"));
            listItem.put("scheduleGu", jo.getString("scheduleGu"));
            listItem.put("isPushToken", jo.getString("isPushToken"));
            listItem.put("pushToken", jo.getString("pushToken"));
            listItem.put("deviceAuthToken", jo.getString("deviceAuthToken"));
            listItem.put("privateGu", jo.getString("privateGu"));
            listItem.put("deleteGu", jo.getString("deleteGu"));
            listItem.put("isCreateWorkPlan", jo.getString("isCreateWorkPlan"));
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

    /**
     * Returns the shared static map itself, so a later parse or a new instance changes what the
     * caller sees.
     */
    public Map<String, Object> getListItem() {
        return listItem;
    }
}
