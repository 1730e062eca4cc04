/*
 * Posts a companyId, userHP, search type and date range to a server endpoint and turns the JSON
 * array reply into a list of per-user total maps. Each map holds plan, work, meal, rest, overtime
 * and night-shift totals as hour and minute pairs, plus day counts and averages. The caller runs
 * httpRequest, then parserJSON if that returned true, and then reads the code, reason and list
 * through the getters. The two steps share the raw reply through mJsonResult. The list is a static
 * field shared by every instance of the class.
 */
package kr.co.melnozo.sewageApp.api.report;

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

public class apiUserWorkStatic
{
    private final Context mContext;
    /**
     * Static: every constructor swaps in a new list for all instances, and parserJSON clears and
     * refills whichever list is current at the time.
     */
    private static List<Map<String, Object>> listItem;
    private final String companyId;
    private final String searchType;
    private final String userHP;
    private final String yearMonth;
    private final String fromDate;
    private final String toDate;
    /**
     * Stay at NOK and the default reason unless parserJSON parses the whole reply.
     */
    private String resultCode, resultReason;
    private String mJsonResult;

    /**
     * Arguments are positional: companyId, userHP, searchType, yearMonth, fromDate, toDate. Fewer
     * than six throws ArrayIndexOutOfBoundsException. Which of yearMonth or the from/to dates
     * matters is left to the server, since all six are always sent.
     */
    public apiUserWorkStatic(Context context, String...args)
    {
        mContext = context;
        companyId = args[0];
        userHP = args[1];
        searchType = args[2];
        yearMonth = args[3];
        fromDate = args[4];
        toDate = args[5];

        listItem = new ArrayList<>();

        resultCode = "NOK";

        resultReason = "\uc694\uccad\ud55c \uc11c\ube44\uc2a4\ub97c \ucc98\ub9ac\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.";
        mJsonResult = "";
    }

    /**
     * Returns true only for a 200 reply whose body is not exactly "[]" on one line. Any other
     * status leaves the body empty and returns false with no toast. An IOException shows its
     * message in a toast and returns false. On Android's main thread the network calls throw
     * NetworkOnMainThreadException, which this handler does not catch.
     */
    public Boolean httpRequest(int useHttps)
    {
        OutputStream os;
        BufferedWriter writer;
        try
        {
            URL url = new URL(mContext.getResources().getString(R.string.apiServerURL) +
                    mContext.getResources().getString(R.string.apiUserWorkStatic));

            HttpURLConnection httpURLConnection;

            // A nonzero useHttps needs an https URL, since the cast throws ClassCastException,
            // which is not an IOException.
            if(useHttps == 0)
                httpURLConnection = (HttpURLConnection) url.openConnection();    // 비보안 연결
            else
            {
                httpURLConnection = (HttpsURLConnection) url.openConnection(); // 보안 연결
            }

            // 10 * 1000 ms gives a 10 second connect timeout; reading has no timeout set here.
            httpURLConnection.setConnectTimeout(10 * 1000);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);

            List<BasicNameValuePair> params = new ArrayList<>(6);
            params.add(new BasicNameValuePair("companyId", companyId));
            params.add(new BasicNameValuePair("userHP", userHP));
            params.add(new BasicNameValuePair("searchType", searchType));
            params.add(new BasicNameValuePair("yearMonth", yearMonth));
            params.add(new BasicNameValuePair("fromDate", fromDate));
            params.add(new BasicNameValuePair("toDate", toDate));

            // The six pairs are sent as UTF-8 in the string HttpUtils.getURLQuery builds. The
            // connection opens at getOutputStream, so connect() below has no further effect.
            os = httpURLConnection.getOutputStream();
            writer = new BufferedWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8));
            writer.write(HttpUtils.getURLQuery(params));
            writer.flush();
            writer.close();
            os.close();
            httpURLConnection.connect();

            StringBuilder sb;
            sb = new StringBuilder();

            if(httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK)
            {
                //정상적인 응답 데이터
                BufferedReader br = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                String line;
                while((line = br.readLine()) != null)
                {
                    // readLine strips line ends, so each line gets a newline back; a reply of []
                    // ends up as "[]\n".
                    sb.append(line).append('\n');
                }
                br.close();
            }
            httpURLConnection.disconnect();

            mJsonResult = sb.toString();
        }
        catch(IOException e)
        {
            Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }

        System.out.println("httpRequest =====> [" + mJsonResult + "]");

        // A spaced or multi-line empty array is not caught here; it passes and parses to an empty
        // list.
        if(mJsonResult.equals("[]\n") || mJsonResult.isEmpty())
            return false;

        return true;
    }


    /**
     * Needs the body from httpRequest; with an empty body new JSONArray throws and this returns
     * false. userHP and userName are stored as Strings and every other field as an Integer, so
     * consumers must cast accordingly.
     */
    public Boolean parserJSON()
    {
        try
        {
            JSONArray jsonarray = new JSONArray(mJsonResult);

            // The shared list is emptied before parsing. If an element fails, the list keeps only
            // the maps added before it, while resultCode stays as it was.
            listItem.clear();
            Map<String, Object> listViewItem;

            for( int i = 0; i < jsonarray.length(); i++)
            {
                JSONObject jsonObject = jsonarray.getJSONObject(i);

                listViewItem = new HashMap<>();

                listViewItem.put("userHP", jsonObject.getString("userHP"));
                listViewItem.put("userName", jsonObject.getString("userName"));
                // getInt accepts a number or numeric text such as "5" and throws JSONException for
                // a missing key or non-numeric value, failing the whole parse.
                listViewItem.put("planDay", jsonObject.getInt("planDay"));
                listViewItem.put("avgPlanDayTimeHour", jsonObject.getInt("avgPlanDayTimeHour"));
                listViewItem.put("avgPlanDayTimeMin", jsonObject.getInt("avgPlanDayTimeMin"));
                listViewItem.put("avgPlanWeekTimeHour", jsonObject.getInt("avgPlanWeekTimeHour"));
                listViewItem.put("avgPlanWeekTimeMin", jsonObject.getInt("avgPlanWeekTimeMin"));
                listViewItem.put("planTimeHour", jsonObject.getInt("planTimeHour"));
                listViewItem.put("planTimeMin", jsonObject.getInt("planTimeMin"));

                listViewItem.put("workDay", jsonObject.getInt("workDay"));
                listViewItem.put("workTimeHour", jsonObject.getInt("workTimeHour"));
                listViewItem.put("workTimeMin", jsonObject.getInt("workTimeMin"));
                listViewItem.put("mealTimeHour", jsonObject.getInt("mealTimeHour"));
                listViewItem.put("mealTimeMin", jsonObject.getInt("mealTimeMin"));
                listViewItem.put("restTimeHour", jsonObject.getInt("restTimeHour"));
                listViewItem.put("restTimeMin", jsonObject.getInt("restTimeMin"));
                listViewItem.put("overTimeHour", jsonObject.getInt("overTimeHour"));
                listViewItem.put("overTimeMin", jsonObject.getInt("overTimeMin"));
                listViewItem.put("restOverTimeHour", jsonObject.getInt("restOverTimeHour"));
                listViewItem.put("restOverTimeMin", jsonObject.getInt("restOverTimeMin"));
                listViewItem.put("nightShiftHour", jsonObject.getInt("nightShiftHour"));
                listViewItem.put("nightShiftMin", jsonObject.getInt("nightShiftMin"));
                listViewItem.put("restNightShiftHour", jsonObject.getInt("restNightShiftHour"));
                listViewItem.put("restNightShiftMin", jsonObject.getInt("restNightShiftMin"));
                listViewItem.put("realWorkTimeHour", jsonObject.getInt("realWorkTimeHour"));
                listViewItem.put("realWorkTimeMin", jsonObject.getInt("realWorkTimeMin"));

                listViewItem.put("avgWorkDayTimeHour", jsonObject.getInt("avgWorkDayTimeHour"));
                listViewItem.put("avgWorkDayTimeMin", jsonObject.getInt("avgWorkDayTimeMin"));
                listViewItem.put("avgWorkWeekTimeHour", jsonObject.getInt("avgWorkWeekTimeHour"));
                listViewItem.put("avgWorkWeekTimeMin", jsonObject.getInt("avgWorkWeekTimeMin"));

                // Only this field has no hour and minute pair; it is a single Integer.
                listViewItem.put("deemedWorkDay", jsonObject.getInt("deemedWorkDay"));

                listItem.add(listViewItem);
            }
        }
        catch( JSONException e)
        {
            e.printStackTrace();
            Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }

        // Reached only after all elements parsed, so an empty array also sets OK with an empty
        // list.
        resultCode = "OK";
        resultReason = "\uc815\uc0c1\uc801\uc73c\ub85c \ucc98\ub9ac\ud558\uc600\uc2b5\ub2c8\ub2e4.";

        return true;
    }

    public String getResultCode()
    {
        return resultCode;
    }
    public String getResultReason()
    {
        return resultReason;
    }
    /**
     * Hands out the shared static list, not a copy, so later parserJSON calls change it until a
     * new instance replaces the field.
     */
    public List<Map<String, Object>> getListItem()
    {
        return listItem;
    }
}
