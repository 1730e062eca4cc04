/*
 * Fetches a company's contact list for one office code from the app's API server by HTTP POST and
 * turns the JSON array reply into a list of maps. The caller builds it with the two strings and
 * calls httpRequest, which stores the reply body in mJsonResult. Only after that returns true
 * should the caller call parserJSON, which reads that body, fills the static listItem and sets the
 * result code to "OK". Failures show a Toast and return false instead of throwing.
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

public class apiGetContractList {    // 연락처 정보

    private final Context mContext;
    private final String companyId;
    private final String officeCode;

    private String resultCode;
    private String resultReason;
    /**
     * Static, so it is shared by every instance: each constructor swaps in a fresh list, and
     * parserJSON on any instance clears and refills whatever list the field holds at that moment.
     */
    private static List<Map<String, Object>> listItem;
    private String mJsonResult;

    /**
     * Needs at least two params, taken in order as company id then office code; fewer throws
     * ArrayIndexOutOfBoundsException.
     */
    public apiGetContractList(Context context, String... params) {

        mContext = context;
        companyId = params[0];
        officeCode = params[1];

        listItem = new ArrayList();
        resultCode = "NOK";
        resultReason = "요청한 서비스를 처리할 수 없습니다.";
        mJsonResult = "";
    }

    /**
     * Returns false on an I/O error, on a non-200 reply (the body stays empty) or on a reply of
     * just "[]". True means only that some body was stored, not that it is valid JSON.
     */
    public Boolean httpRequest(int useHttps) {

        // httpRequest 실행.
        try {

            // The endpoint is the server base string resource followed by this call's path
            // resource.
            URL url = new URL(mContext.getResources().getString(R.string.apiServerURL) + mContext.getResources().getString(R.string.apiGetContractList));
            HttpURLConnection conn;
            // Json 자료를 요청한다.
            if (useHttps == 0) {
                conn = (HttpURLConnection) url.openConnection();
            } else {
                // A nonzero useHttps needs an https URL, or this cast throws ClassCastException.
                conn = (HttpsURLConnection) url.openConnection();

            }

            // The 10000 ms (10 s) limit applies to opening the connection only.
            conn.setConnectTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);

            List<BasicNameValuePair> params = new ArrayList<>(2);
            params.add(new BasicNameValuePair("companyId", companyId));
            params.add(new BasicNameValuePair("officeCode", officeCode));

            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, StandardCharsets.UTF_8));
            writer.write(HttpUtils.getURLQuery(params));
            writer.flush();
            writer.close();
            os.close();

            // Server에서 보낸 JSON 데이터를 받기위한 작업
            conn.connect();
            StringBuilder sb = new StringBuilder();
            // 데이터를 성공적으로 수신했다면.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                while (true) {
                    String strline = br.readLine();
                    if (strline == null) break;
                    // readLine drops line endings, so each line, the last included, gets one '\n'.
                    // A body "[]" therefore becomes "[]\n", which is the value the empty check
                    // below compares against.
                    sb.append(strline).append('\n');
                }
                br.close();
            }
            conn.disconnect();
            mJsonResult = sb.toString();
        } catch (IOException e) {
            Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }
        System.out.println("httpRequest =====> [" + mJsonResult + "]");
        if (mJsonResult.equals("[]\n") || mJsonResult.isEmpty() ) {
            return false;
        }
        return true;

    }

    public Boolean parserJSON() {

        // parserJSON 실행.
        try {

            // If httpRequest never stored a body, mJsonResult is "", which fails to parse and ends
            // in the catch with false.
            JSONArray jArray = new JSONArray(mJsonResult);

            listItem.clear(); // 리스트를 초기화 한후 선언한다.

            // Each element must be an object with all seven keys. A missing key throws, leaving
            // the items already added in listItem while the method returns false.
            for ( int i = 0 ; i < jArray.length() ; i++ ) {

                JSONObject jObject = jArray.getJSONObject(i);
                Map item = new HashMap();

                item.put("contractId", jObject.getString("contractId"));
                item.put("officeName", jObject.getString("officeName"));
                item.put("regionName", jObject.getString("regionName"));
                item.put("contractName", jObject.getString("contractName"));
                item.put("positionName", jObject.getString("positionName"));
                item.put("contractTel", jObject.getString("contractTel"));
                item.put("contractDesc", jObject.getString("contractDesc"));
                listItem.add(item);

            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }

        // Reached only when the whole array parsed; "OK" is never set back to "NOK" by a later
        // failure on the same instance.
        resultCode = "OK";
        resultReason = "정상적으로 처리하였습니다.";
        return true;

    }

    public String getResultCode() {
        return resultCode;
    }

    public String getResultReason() {
        return resultReason;
    }

    /**
     * Hands out the shared list itself, so a later parserJSON call on any instance changes what
     * the caller holds.
     */
    public List<Map<String, Object>> getListItem() {
        return listItem;
    }

}
