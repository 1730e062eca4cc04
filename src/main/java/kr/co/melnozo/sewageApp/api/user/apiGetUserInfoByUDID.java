/*
 * Looks up the account registered to a device id. It posts the id to an endpoint built from two
 * string resources, stores the raw reply, then parses a nested result status and twenty-two user
 * fields into a map. The call order is: construct, httpRequest, parserJSON, then the getters. The
 * map is a static field shared by every instance, and each constructor replaces it with a fresh
 * empty map.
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

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import kr.co.melnozo.sewageApp.R;
import kr.co.melnozo.sewageApp.utils.HttpUtils;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class apiGetUserInfoByUDID {

    /**
     * Because this field is static, all instances share one map. A map reference handed out
     * earlier by getListItem keeps pointing at the old map after a new instance is constructed.
     */
    private static Map<String, Object> listItem;
    private final Context mContext;
    private final String deviceId;
    private String resultCode;
    private String resultReason;
    private String mJsonResult;

    /**
     * Only values[0] is read, as deviceId. An empty array throws ArrayIndexOutOfBoundsException.
     */
    public apiGetUserInfoByUDID(Context context, String... values) {
        this.mContext = context;
        this.deviceId = values[0];
        listItem = new HashMap<>();
        this.resultCode = "NOK";
        this.resultReason = "요청한 서비스를 처리할 수 없습니다.";
        this.mJsonResult = "";
    }

    /**
     * Returns false on an IOException, on a non-200 reply, which leaves the body empty, or on a
     * body that was exactly "[]". Any other non-empty body returns true.
     */
    public Boolean httpRequest(int useHttps) {
        try {
            URL url = new URL(mContext.getResources().getString(R.string.apiServerURL) + mContext.getResources().getString(R.string.apiGetUserInfoByUDID));

            // 연결 설정 부분
            HttpURLConnection urlConnection;

            // 0 keeps a plain connection. Any other value casts to HttpsURLConnection, so the
            // configured URL must be https, and hostnames are checked by the platform default
            // verifier.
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
            List<BasicNameValuePair> params = new ArrayList<>(1);
            params.add(new BasicNameValuePair("deviceId", deviceId));

            OutputStream os = urlConnection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8));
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
                    // readLine strips line ends, so each line gets '\n' back. A one-line "[]"
                    // reply becomes "[]\n", the form compared at the return.
                    sb.append(line).append('\n');
                }
                br.close();
            }

            urlConnection.disconnect();
            mJsonResult = sb.toString();
        } catch (IOException e) {
            // A failed request is only printed to standard output, with no toast, so the caller
            // learns of it only through the false return.
            System.out.println("error =====> [" + e.getMessage() + "]");

            return false;
        }

        // The response carries the password and tokens, so only its length is logged
        System.out.println("httpRequest =====> [" + mJsonResult.length() + "]");
        return !mJsonResult.equals("[]\n") && !mJsonResult.isEmpty();

    }

    public Boolean parserJSON() {
        try {
            JSONObject jsonOuter = new JSONObject(mJsonResult);
            // The map is cleared before any key is read. A JSONException partway through therefore
            // leaves it holding only the fields stored before the failing key.
            listItem.clear();

            JSONObject jsonObject;

            // getString hands back the "result" value as text, and that text is parsed again. The
            // status therefore comes from this inner object while the user fields come from the
            // outer one, as in {"result":{"resultCode":"OK","resultReason":"..."},"userId":"..."}.
            jsonObject = new JSONObject(jsonOuter.getString("result"));

            this.resultCode = jsonObject.getString("resultCode");
            this.resultReason = jsonObject.getString("resultReason");

            // Each value is stored as a String under the same key it has in the reply. A single
            // missing key aborts the parse with a JSONException, which is toasted and returned as
            // false.
            listItem.put("userId", jsonOuter.getString("userId"));
            listItem.put("userPasswd", jsonOuter.getString("userPasswd"));
            listItem.put("companyId", jsonOuter.getString("companyId"));
            listItem.put("companyName", jsonOuter.getString("companyName"));
            listItem.put("officeCode", jsonOuter.getString("officeCode"));
            listItem.put("officeName", jsonOuter.getString("officeName"));
            listItem.put("userName", jsonOuter.getString("userName"));
            listItem.put("userDeviceType", jsonOuter.getString("userDeviceType"));
            listItem.put("userHP", jsonOuter.getString("userHP"));
            listItem.put("appVersion", jsonOuter.getString("appVersion"));
            listItem.put("androidVersion", jsonOuter.getString("androidVersion"));
            listItem.put("deviceId", jsonOuter.getString("deviceId"));
            listItem.put("empAuthId", jsonOuter.getString("empAuthId"));
            listItem.put("authDeviceId", jsonOuter.getString("authDeviceId"));
            listItem.put("authGu", jsonOuter.getString("authGu"));
            listItem.put("scheduleGu", jsonOuter.getString("scheduleGu"));
            listItem.put("isPushToken", jsonOuter.getString("isPushToken"));
            listItem.put("pushToken", jsonOuter.getString("pushToken"));
            listItem.put("deviceAuthToken", jsonOuter.getString("deviceAuthToken"));
            listItem.put("privateGu", jsonOuter.getString("privateGu"));
            listItem.put("deleteGu", jsonOuter.getString("deleteGu"));
            listItem.put("isCreateWorkPlan", jsonOuter.getString("isCreateWorkPlan"));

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

    /**
     * Returns the shared static map itself, so callers see any later clear and refill that
     * parserJSON makes on any instance.
     */
    public Map<String, Object> getListItem() {
        return listItem;
    }

}
