/*
 * Fetches the notices for one company and notice type from the API server and turns them into a
 * list of maps. A caller builds it with the two request values and calls httpRequest to POST them
 * and keep the raw response text. It then calls parserJSON to fill the shared list and set the
 * result fields, and reads the getters last. Until parserJSON succeeds, the result code stays NOK
 * with the default failure reason.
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

import javax.net.ssl.HttpsURLConnection;

import kr.co.melnozo.sewageApp.R;
import kr.co.melnozo.sewageApp.utils.HttpUtils;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 오늘의공지 조회
public class apiGetTodayNotice {
    private final Context mContext;

    // Send Parameter : 발신변수
    private final String companyId;
    private final String noticeType;

    // Receive Parameter : 응답변수
    private static List<Map<String, Object>> listItem;
    private String resultCode;
    private String resultReason;
    private String mJsonResult;

    /**
     * params must hold at least two strings, companyId then noticeType; fewer throw
     * ArrayIndexOutOfBoundsException. Reassigning the static listItem here empties the list seen
     * by every instance, not just this one.
     */
    public apiGetTodayNotice(Context context,String... params) {
        this.mContext = context;

        this.companyId = params[0];
        this.noticeType = params[1];

        listItem = new ArrayList<>();

        this.resultCode = "NOK";
        this.resultReason = "요청한 서비스를 처리할 수 없습니다.";
        this.mJsonResult = "";
    }

    /**
     * Blocking call that posts the two fields and stores the response body in mJsonResult. It
     * returns true only when a non-empty body other than an empty JSON array came back.
     */
    public Boolean httpRequest(int useHttps) {
        try {
            URL url = new URL(mContext.getResources().getString(R.string.apiServerURL) + mContext.getResources().getString(R.string.apiGetTodayNotice));

            HttpURLConnection conn;
            // A nonzero useHttps needs the configured URL to be https, because the cast otherwise
            // throws ClassCastException.
            if (useHttps == 0) {
                conn = (HttpURLConnection) url.openConnection();
            } else {
                conn = (HttpsURLConnection) url.openConnection();
            }

            // Ten seconds to establish the connection.
            conn.setConnectTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);

            List<BasicNameValuePair> params = new ArrayList<>(2);
            params.add(new BasicNameValuePair("companyId",companyId));
            params.add(new BasicNameValuePair("noticeType",noticeType));

            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, StandardCharsets.UTF_8));
            // The pairs are formatted by HttpUtils.getURLQuery and sent as UTF-8, and the streams
            // are closed before the response is requested.
            writer.write(HttpUtils.getURLQuery(params));
            writer.flush();
            writer.close();
            os.close();
            conn.connect();

            StringBuilder result = new StringBuilder();
            // Any status other than 200 leaves result empty, so the method returns false without a
            // toast.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine strips line ends and one newline is added back per line, so a body
                    // of [] becomes [] plus a newline, which is the exact text the final check
                    // compares against.
                    result.append(line + '\n') ;
                }
                reader.close();
            }
            conn.disconnect() ;

            this.mJsonResult = result.toString();
        } catch (IOException ex) {
            // On an I/O failure the exception message is toasted and mJsonResult keeps its
            // previous value.
            Toast.makeText(mContext, ex.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }

        return !(this.mJsonResult.equals("[]\n") || this.mJsonResult.isEmpty());
    }

    /**
     * Reads mJsonResult as a JSON array in which every element must carry the four string keys. A
     * missing key throws JSONException and the method returns false. Calling this before a
     * successful httpRequest parses an empty string, which also fails.
     */
    public Boolean parserJSON() {
        try {
            JSONArray jsonArray = new JSONArray(this.mJsonResult);

            // The list is cleared only after the text parses as an array, so a non-array response
            // leaves the old items. Items added before a bad element stay in the list.
            listItem.clear();

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                Map<String, Object> item = new HashMap<>();
                item.put("noticeTitle",jsonObject.getString("noticeTitle"));
                item.put("noticeDesc",jsonObject.getString("noticeDesc"));
                item.put("noticePublishStartDT",jsonObject.getString("noticePublishStartDT"));
                item.put("noticePublishEndDT",jsonObject.getString("noticePublishEndDT"));

                listItem.add(item);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
            Toast.makeText(mContext, ex.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }
        // OK is set locally after any successful parse, including an empty array; it is not read
        // from the response.
        this.resultCode = "OK";
        this.resultReason = "정상적으로 처리하였습니다.";
        return true;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getResultReason() {
        return resultReason;
    }

    /**
     * Returns the static list itself, so its contents reflect the latest parse or construction by
     * any instance.
     */
    public List<Map<String, Object>> getListItem() {
        return listItem;
    }
}
