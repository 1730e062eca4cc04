/*
 * Requests the details of a work site for one authorization. It converts the reply, a JSON array
 * of objects, into a list of string maps holding site name, coordinates, area, address and request
 * fields. Calls go httpRequest, then parserJSON, then the getters, with mJsonResult carrying the
 * raw body between the first two. The list is a static field, so all instances share it and each
 * constructor empties it. Failures show a Toast and return false.
 */
package kr.co.melnozo.sewageApp.api.auth;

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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class apiAuthWorkSiteDetail {
    private String resultCode;
    private String resultReason;
    /**
     * Static, so shared by all instances; each constructor replaces it, and parserJSON on any
     * instance clears and refills it.
     */
    private static List<Map<String, Object>> listItem;

    private String mJsonResult;

    private final Context mContext;
    private final String companyId;
    private final String siteId;
    private final String authId;

    /**
     * params order: companyId, siteId, authId. Fewer than three throws
     * ArrayIndexOutOfBoundsException.
     */
    public  apiAuthWorkSiteDetail(Context context, String... params)
    {
        mContext = context;

        companyId = params[0];
        siteId = params[1];
        authId = params[2];

        listItem = new ArrayList<>();

        resultCode = "NOK";
        resultReason = "요청한 서비스를 처리할 수 없습니다.";
        mJsonResult = "";
    }

    /**
     * Posts the three ids as a UTF-8 form body to the URL built from two string resources and
     * keeps the reply only on status 200. Returns false on an IOException, on an empty body or on
     * exactly "[]" plus a newline.
     */
    public Boolean httpRequest(int useHttps)
    {
        try {
            URL url = new URL(this.mContext.getResources().getString(R.string.apiServerURL) +
                    this.mContext.getResources().getString(R.string.apiAuthWorkSiteDetail));

            HttpURLConnection conn;

            // A useHttps other than 0 requires an https URL. Otherwise the cast fails with
            // ClassCastException, which the IOException handler does not catch.
            if (useHttps == 0) {
                conn = (HttpURLConnection) url.openConnection();
            } else {
                HttpsURLConnection httpsConn = (HttpsURLConnection) url.openConnection();
                // Forwards to the default verifier, so host names are checked exactly as without
                // it.
                httpsConn.setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                });
                conn = httpsConn;
            }

            // Only connecting is bounded, at 10 seconds; reading the reply has no timeout.
            conn.setConnectTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);      // InputStream으로 서버로 부터 응답을 받겠다는 의미
            conn.setDoOutput(true);     // OutputStream으로 POST 데이터를 넘겨 주겠다는 의미

            /* 서버 http요청 */
            List<BasicNameValuePair> sendData = new ArrayList<>(3);

            sendData.add(new BasicNameValuePair("companyId", this.companyId));
            sendData.add(new BasicNameValuePair("siteId", this.siteId));
            sendData.add(new BasicNameValuePair("authId", this.authId));

            /* 안드로이드 -> 서버 파라메터값 전달 */
            OutputStream outputStream = conn.getOutputStream();
            BufferedWriter writer;
            writer = new BufferedWriter(new OutputStreamWriter(outputStream, StandardCharsets.UTF_8));
            // This text is the entire request body; it is sent once the writer and stream are
            // closed and the status is read.
            writer.write(HttpUtils.getURLQuery(sendData));
            writer.flush();
            writer.close();
            outputStream.close();

            /* 서버 -> 안드로이드 파라메터값 전달 */
            conn.connect();

            /* 서버에서 전송받기 */
            StringBuilder builder = new StringBuilder();

            InputStream istm;
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // 정상적으로 데이터를 받은 경우
                istm = conn.getInputStream();       //데이터를 받기 위한 Stream 생성
                // No charset is given, so Android's default, UTF-8, decodes the reply.
                BufferedReader reader = new BufferedReader(new InputStreamReader(istm));      //BufferedReader 생성

                String line;
                while ((line = reader.readLine()) != null) {
                    // The appended '\n' replaces the ending readLine removed, which is why the
                    // final check compares against "[]\n".
                    builder.append(line).append('\n');
                }

                reader.close();
            }

            conn.disconnect();

            mJsonResult = builder.toString();
        } catch (IOException e) {
            // The failure reaches the user only as this Toast message.
            Toast.makeText(this.mContext, e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }

        // Example: a one-line reply "[]" becomes "[]\n" and gives false. This class prints no
        // debug copy of the body before returning.
        return !mJsonResult.equals("[]\n") && !mJsonResult.isEmpty();
    }


    /**
     * Parses the body as a JSON array; every object must carry all seven keys, or getString throws
     * and false is returned. Coordinates are kept as strings, not numbers.
     */
    public  Boolean parserJSON() {
        try {
            JSONArray datas = new JSONArray(mJsonResult);

            // Cleared after the array parsed, so malformed text keeps the old list, and a bad
            // element midway keeps the entries already added.
            listItem.clear();

            for (int i = 0; i < datas.length(); i++) {
                JSONObject data = datas.getJSONObject(i);
                // Example: a two-object reply gives two maps, each with the seven keys named as in
                // the JSON.
                Map<String, Object> listTmp = new HashMap<>();
                listTmp.put("authGubun", data.getString("authGubun"));
                listTmp.put("siteName", data.getString("siteName"));
                listTmp.put("siteLatitude", data.getString("siteLatitude"));
                listTmp.put("siteLongitude", data.getString("siteLongitude"));
                listTmp.put("areaName", data.getString("areaName"));
                listTmp.put("siteAddress", data.getString("siteAddress"));
                listTmp.put("authReq", data.getString("authReq"));
                listItem.add(listTmp);
            }
        } catch(JSONException e) {
            e.printStackTrace();
            Toast.makeText(this.mContext, e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }

        // Reached only after every element was read, so "OK" always comes with a complete list.
        resultCode = "OK";
        resultReason = "정상적으로 처리하였습니다.";

        return true;
    }

    public String  getResultCode() {
        return resultCode;
    }
    public String  getResultReason() {
        return resultReason;
    }
    /**
     * Returns the shared static list itself, not a copy.
     */
    public List<Map<String, Object>> getListItem() {
        return listItem;
    }
}
