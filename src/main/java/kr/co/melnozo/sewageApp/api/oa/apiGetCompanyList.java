/*
 * Fetches the company list from the API server, filtered by the single useYN flag, and keeps each
 * company as a map of codeId and codeName. The constructor takes the flag. httpRequest POSTs it
 * form-encoded and stores the reply text. parserJSON parses that reply as a JSON array into
 * listItem and marks OK only when every element parsed. As in the commute site lookup, listItem is
 * static and is replaced by each constructor, so all instances see the list of the most recently
 * created one.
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

public class apiGetCompanyList {
    /**
     * Static: shared by every instance, and reset to a new empty list by each constructor.
     */
    private static List<Map<String, Object>> listItem;
    private final Context mContext;
    private final String useYN;
    private String resultCode;
    private String resultReason;
    private String mJsonResult;
    //------------------------------------------------------------------------------
    public apiGetCompanyList(Context ctx, String... args) {
        this.mContext = ctx;
        // Only the first argument is read and is sent unchanged; an empty args array throws
        // ArrayIndexOutOfBoundsException.
        this.useYN = args[0];

        // Replaces the shared list, so a list fetched earlier through getListItem is no longer the
        // one that gets refilled.
        listItem = new ArrayList<>();

        this.resultCode = "NOK";
        this.resultReason = "요청한 서비스를 처리할 수 없습니다.";
        this.mJsonResult = "";
    }
    //------------------------------------------------------------------------------
    public Boolean httpRequest(int useHttps) {
        URL url;

        try {
            url = new URL(mContext.getResources().getString(R.string.apiServerURL) + mContext.getResources().getString(R.string.apiGetCompanyList));
            HttpURLConnection conn;
            // Zero gives a plain connection; any other value needs an https URL, or the
            // HttpsURLConnection cast throws ClassCastException, which is not caught here.
            if (useHttps == 0) {
                conn = (HttpURLConnection) url.openConnection();
            } else {
                conn = (HttpsURLConnection) url.openConnection();
                ((HttpsURLConnection)conn).setHostnameVerifier(new HostnameVerifier() {
                    public boolean verify (String hostname, SSLSession session) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                });
            }
            // Allows ten seconds (10000 ms) to connect; a failure shows a toast and returns false.
            conn.setConnectTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true); // Allow Inputs
            conn.setDoOutput(true); // Allow Outputs

            List<BasicNameValuePair> params = new ArrayList<>(1);
            params.add(new BasicNameValuePair("useYN", useYN));

            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8));
            // HttpUtils.getURLQuery encodes the single pair, and the body is written as UTF-8.
            writer.write(HttpUtils.getURLQuery(params));
            writer.flush();
            writer.close();
            os.close();

            // Already connected by getOutputStream, so this call is ignored.
            conn.connect();

            // Server로 부터 전송된 메시지를 받기위한 객체를 설정
            StringBuilder responseOutput = new StringBuilder();

            // A non-200 status leaves responseOutput empty, which makes the method return false.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) { // 정상적으로 통신이 이루어졌으면
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                String line;
                while ((line = br.readLine()) != null) {
                    // The newline per line is why an empty-array reply has to be compared as
                    // "[]\n".
                    responseOutput.append(line).append('\n');
                }
                br.close();
            }

            conn.disconnect();
            mJsonResult = responseOutput.toString();

        } catch (IOException e) {
            Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }

        System.out.println("httpRequest =====> [" + mJsonResult + "]");

        // An empty or empty-array reply returns false; any other text returns true, whether or not
        // it parses.
        if (mJsonResult.equals("[]\n") || mJsonResult.isEmpty()) return false;
        return true;
    }
    //------------------------------------------------------------------------------
    public Boolean parserJSON() {
        try {
            // Throws for a non-array reply before the shared list is cleared, so the old entries
            // survive.
            JSONArray jsonarray = new JSONArray(mJsonResult);

            // Clears the list that every instance shares.
            listItem.clear();

            for (int i=0; i<jsonarray.length(); i++) {

                JSONObject item = jsonarray.getJSONObject(i);

                Map<String, Object> map = new HashMap<>();
                map.put("codeId", item.getString("codeId"));
                // Companies are stored under the keys codeId and codeName, so readers look them up
                // by those names.
                map.put("codeName", item.getString("codeName"));
                listItem.add(map);

            }

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }
        
        // Set here only after every element supplied both keys.
        this.resultCode = "OK";
        this.resultReason = "정상적으로 처리하였습니다.";

        return true;
    }
    //------------------------------------------------------------------------------
    public String getResultCode() {
        return this.resultCode;
    }

    public String getResultReason() {
        return this.resultReason;
   }

    public List<Map<String, Object>> getListItem() {
        // Returns the live shared list, not a copy.
        return listItem;
    }

}
