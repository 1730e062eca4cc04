/*
 * Posts a user's work-list query to a server endpoint and turns the JSON array it returns into a
 * list of maps, one map per element. A caller constructs the object with positional arguments,
 * calls httpRequest, calls parserJSON only if that returned true, and then reads the result code,
 * reason and list through the getters. httpRequest leaves the raw reply in mJsonResult for
 * parserJSON to read. Only a complete parse in parserJSON changes resultCode to OK. The list lives
 * in a static field, so every instance of this class shares whichever list the latest constructor
 * created.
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

public class apiUserWorkList
{
    private final Context mContext;
    /**
     * Static, so each constructor's assignment replaces the list for all instances. Until another
     * instance is built, parserJSON calls clear and refill the list a caller already got from
     * getListItem.
     */
    private static List<Map<String, Object>> listItem;
    private final String searchType;
    private final String userHP;
    private final String yearMonth;
    private final String fromDate;
    private final String toDate;
    /**
     * These start as NOK and the default reason. Only a full parse in parserJSON changes them, so
     * a failed request or parse leaves them as they were.
     */
    private String resultCode, resultReason;
    /**
     * Raw response body. It stays empty unless httpRequest reads a 200 reply, and then it holds a
     * newline after each line.
     */
    private String mJsonResult;

    /**
     * Arguments are positional: userHP, searchType, yearMonth, fromDate, toDate. Fewer than five
     * throws ArrayIndexOutOfBoundsException. None of the values is checked here; they are sent as
     * given.
     */
    public apiUserWorkList(Context context, String...args)
    {
        mContext = context;
        userHP = args[0];
        searchType = args[1];
        yearMonth = args[2];
        fromDate = args[3];
        toDate = args[4];

        listItem = new ArrayList<>();

        resultCode = "NOK";

        // getResultReason reports this until parserJSON succeeds.
        resultReason = "\uc694\uccad\ud55c \uc11c\ube44\uc2a4\ub97c \ucc98\ub9ac\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.";
        mJsonResult = "";
    }

    /**
     * Returns true only for a 200 reply whose body is not the one-line empty array. Any other
     * status leaves the body empty, so the call returns false with no toast, the same as an empty
     * result. An IOException shows its message in a toast and returns false. Android throws
     * NetworkOnMainThreadException, which is not an IOException, when this runs on the main
     * thread.
     */
    public Boolean httpRequest(int useHttps)
    {
        OutputStream os;
        BufferedWriter writer;
        try
        {
            // The endpoint is the server base string from app resources followed by the path
            // string from app resources.
            URL url = new URL(mContext.getResources().getString(R.string.apiServerURL) +
                    mContext.getResources().getString(R.string.apiUserWorkList));

            HttpURLConnection httpURLConnection;

            // Any nonzero useHttps needs an https URL in the resources. Otherwise the cast below
            // throws ClassCastException, which the IOException handler does not catch.
            if(useHttps == 0)
                httpURLConnection = (HttpURLConnection) url.openConnection();    // 비보안 연결
            else
            {
                httpURLConnection = (HttpsURLConnection) url.openConnection(); // 보안 연결
            }

            // 10 * 1000 ms is a 10 second connect timeout; no read timeout is set here.
            httpURLConnection.setConnectTimeout(10 * 1000);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);

            List<BasicNameValuePair> params = new ArrayList<>(5);
            params.add(new BasicNameValuePair("userHP", userHP));
            params.add(new BasicNameValuePair("searchType", searchType));
            params.add(new BasicNameValuePair("yearMonth", yearMonth));
            params.add(new BasicNameValuePair("fromDate", fromDate));
            params.add(new BasicNameValuePair("toDate", toDate));

            // The body is the query string that HttpUtils.getURLQuery builds from the five pairs,
            // written as UTF-8. getOutputStream already opens the connection, so the later
            // connect() call has no further effect.
            os = httpURLConnection.getOutputStream();
            writer = new BufferedWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8));
            writer.write(HttpUtils.getURLQuery(params));
            writer.flush();
            writer.close();
            os.close();
            httpURLConnection.connect();

            StringBuilder sb;
            sb = new StringBuilder();

            // getResponseCode waits for the reply; for any status other than 200, sb stays empty.
            if(httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK)
            {
                //정상적인 응답 데이터
                BufferedReader br = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                String line;
                while((line = br.readLine()) != null)
                {
                    // readLine drops line ends, so a newline is put back after each line. A reply
                    // of [] is therefore stored as "[]\n", the exact form tested below.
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

        // An empty array is rejected only when it arrives as exactly [] on one line. "[ ]" or an
        // empty array split over lines passes, and parserJSON then yields an empty list.
        if(mJsonResult.equals("[]\n") || mJsonResult.isEmpty())
            return false;

        return true;
    }


    /**
     * Needs mJsonResult from httpRequest; an empty string makes new JSONArray throw, and this
     * returns false. Each element becomes a HashMap whose text fields are Strings and whose hour
     * and minute fields are Integers, so readers must cast to match.
     */
    public Boolean parserJSON()
    {
        try
        {
            JSONArray jsonarray = new JSONArray(mJsonResult);

            // The shared list is cleared before the loop. An exception part way through leaves it
            // holding only the elements read before the bad one.
            listItem.clear();
            Map<String, Object> listViewItem;

            for( int i = 0; i < jsonarray.length(); i++)
            {
                JSONObject jsonObject = jsonarray.getJSONObject(i);

                listViewItem = new HashMap<>();

                // getString throws JSONException when a key is missing, which fails the whole
                // parse; numeric values come back as their text.
                listViewItem.put("swgId", jsonObject.getString("swgId"));
                listViewItem.put("workYYMM", jsonObject.getString("workYYMM"));
                listViewItem.put("weekNum", jsonObject.getString("weekNum"));
                listViewItem.put("weekDay", jsonObject.getString("weekDay"));
                listViewItem.put("weekDayName", jsonObject.getString("weekDayName"));
                listViewItem.put("workDate", jsonObject.getString("workDate"));
                listViewItem.put("workState", jsonObject.getString("workState"));
                listViewItem.put("holidayCode", jsonObject.getString("holidayCode"));

                listViewItem.put("workTypeName", jsonObject.getString("workTypeName"));
                listViewItem.put("workStateName", jsonObject.getString("workStateName"));

                listViewItem.put("holidayName", jsonObject.getString("holidayName"));
                listViewItem.put("planStartTime", jsonObject.getString("planStartTime"));
                listViewItem.put("planEndTime", jsonObject.getString("planEndTime"));
                // getInt also accepts numeric strings such as "8", giving 8, and throws
                // JSONException for anything that is not a number.
                listViewItem.put("planTimeHour", jsonObject.getInt("planTimeHour"));
                listViewItem.put("planTimeMin", jsonObject.getInt("planTimeMin"));
                listViewItem.put("workStartTime", jsonObject.getString("workStartTime"));
                listViewItem.put("workEndTime", jsonObject.getString("workEndTime"));
                listViewItem.put("workTimeHour", jsonObject.getInt("workTimeHour"));
                listViewItem.put("workTimeMin", jsonObject.getInt("workTimeMin"));
                listViewItem.put("mealTimeHour", jsonObject.getInt("mealTimeHour"));
                listViewItem.put("mealTimeMin", jsonObject.getInt("mealTimeMin"));
                listViewItem.put("restTimeHour", jsonObject.getInt("restTimeHour"));
                listViewItem.put("restTimeMin", jsonObject.getInt("restTimeMin"));

                listViewItem.put("overStartDT", jsonObject.getString("overStartDT"));
                listViewItem.put("overStartTime", jsonObject.getString("overStartTime"));
                listViewItem.put("overEndDT", jsonObject.getString("overEndDT"));
                listViewItem.put("overEndTime", jsonObject.getString("overEndTime"));
                listViewItem.put("overTimeHour", jsonObject.getInt("overTimeHour"));
                listViewItem.put("overTimeMin", jsonObject.getInt("overTimeMin"));
                listViewItem.put("restOverTimeHour", jsonObject.getInt("restOverTimeHour"));
                listViewItem.put("restOverTimeMin", jsonObject.getInt("restOverTimeMin"));
                listViewItem.put("nightShiftStartDT", jsonObject.getString("nightShiftStartDT"));
                listViewItem.put("nightShiftStartTime", jsonObject.getString("nightShiftStartTime"));
                listViewItem.put("nightShiftEndDT", jsonObject.getString("nightShiftEndDT"));
                listViewItem.put("nightShiftEndTime", jsonObject.getString("nightShiftEndTime"));

                listViewItem.put("nightShiftTimeHour", jsonObject.getInt("nightShiftTimeHour"));
                listViewItem.put("nightShiftTimeMin", jsonObject.getInt("nightShiftTimeMin"));
                listViewItem.put("restNightShiftTimeHour", jsonObject.getInt("restNightShiftTimeHour"));
                listViewItem.put("restNightShiftTimeMin", jsonObject.getInt("restNightShiftTimeMin"));

                listViewItem.put("realWorkTimeHour", jsonObject.getInt("realWorkTimeHour"));
                listViewItem.put("realWorkTimeMin", jsonObject.getInt("realWorkTimeMin"));

                listItem.add(listViewItem);
            }
        }
        catch( JSONException e)
        {
            // Prints the trace, shows the parser message in a toast and returns false, leaving
            // resultCode unchanged.
            e.printStackTrace();
            Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }

        // Reached only after every element has parsed, including when the array is empty.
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
     * Returns the shared static list itself. Later parserJSON calls change what the caller holds,
     * until a new instance replaces the field.
     */
    public List<Map<String, Object>> getListItem()
    {
        return listItem;
    }
}
