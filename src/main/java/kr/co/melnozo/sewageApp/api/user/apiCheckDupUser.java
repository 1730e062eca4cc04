/*
 * Posts checkValue and checkGubun to the endpoint named by R.string.apiCheckDupUser and keeps the
 * resultCode and resultReason the server answers with. httpRequest sends the two values as a UTF-8
 * form body and stores the reply text; parserJSON reads the two fields from that JSON object into
 * the values the getters return. Until parserJSON succeeds the getters give "NOK" and the default
 * failure reason.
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
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import kr.co.melnozo.sewageApp.R;
import kr.co.melnozo.sewageApp.utils.HttpUtils;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;


public class apiCheckDupUser {

    private final Context mContext;
    private final String checkValue;
    private final String checkGubun;

    private String resultCode;
    private String resultReason;

    private String mJsonResult;

    /**
     * args[0] is checkValue and args[1] checkGubun; fewer than two throws
     * ArrayIndexOutOfBoundsException.
     */
    public apiCheckDupUser(Context context, String... args) {
        mContext = context;

        checkValue = args[0];
        checkGubun = args[1];

        resultCode = "NOK";
        resultReason = "요청한 서비스를 처리할 수 없습니다.";
        mJsonResult = "";
    }

    /**
     * Returns false on an IOException, a non-200 reply or an empty reply. A nonzero
     * useHttps needs an https URL, or the cast throws ClassCastException.
     */
    public Boolean httpRequest(int useHttps) {

        try {
            URL url = new URL(mContext.getResources().getString(R.string.apiServerURL) + mContext.getResources().getString(R.string.apiCheckDupUser));

            HttpURLConnection connection;
            if(useHttps == 0)
                connection = (HttpURLConnection) url.openConnection();   // Using HTTP Connection
            else {
                connection = (HttpsURLConnection) url.openConnection();  // Using HTTPs Connection
            }

            // Only connecting is bounded, at 10 seconds; reading uses the connection's default
            // timeout.
            connection.setConnectTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoInput(true);
            connection.setDoOutput(true);

            // HttpUtils.getURLQuery builds the request body from these two pairs, written below in
            // UTF-8.
            List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("checkValue", checkValue));
            nameValuePairs.add(new BasicNameValuePair("checkGubun", checkGubun));

            OutputStream os = connection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8));
            writer.write(HttpUtils.getURLQuery(nameValuePairs));
            writer.flush();
            writer.close();
            os.close();

            connection.connect();

            StringBuilder output = new StringBuilder();
            // Any status other than 200 skips reading the body, so the stored text is "" and the
            // method returns false.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                String line;
                BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                while ((line = br.readLine()) != null) {
                    output.append(line).append('\n');
                }
                br.close();
            }

            connection.disconnect();
            mJsonResult = output.toString();
        } catch (IOException e) {
            Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }

        System.out.println("httpRequest =====> [" + mJsonResult + "]");

        // Example: a 200 reply "[]" is stored as "[]\n" and returns false; "{}" passes here and
        // then fails in parserJSON on the missing keys.
        if (mJsonResult.equals("[]\n") || mJsonResult.isEmpty())
            return false;

        return true;
    }

    /**
     * Needs a prior true httpRequest; the initial empty text makes the JSONObject constructor
     * throw, and false is returned after a toast.
     */
    public Boolean parserJSON() {
        JSONObject jsonObj;

        try {
            jsonObj = new JSONObject(mJsonResult);

            // resultCode is set before resultReason is read, so a reply lacking resultReason
            // leaves the server's code with the default reason while returning false.
            resultCode = jsonObj.getString("resultCode");
            resultReason = jsonObj.getString("resultReason");
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    /**
     * Gives the server's code after a successful parse, otherwise "NOK" or a code left by a parse
     * that stopped at resultReason.
     */
    public String getResultCode() {
        return resultCode;
    }
    public String getResultReason() {
        return resultReason;
    }
}
