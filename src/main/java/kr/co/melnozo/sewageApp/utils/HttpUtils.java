package kr.co.melnozo.sewageApp.utils;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Request bodies for the api classes, and ThreadTask, the background task
 * every screen uses to call the server.
 */
public class HttpUtils {

    /**
     * Form body (application/x-www-form-urlencoded): name=value pairs joined by '&', both encoded as
     * UTF-8. A null value is sent as an empty value.
     */
    public static String getURLQuery(List<BasicNameValuePair> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (BasicNameValuePair pair : params) {
            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
        }

        return result.toString();
    }

    /**
     * JSON body: one object with every pair as a string member, in the order given. A null value
     * is sent as "" (JSONObject.put drops a key whose value is null).
     */
    public static String getJSONQuery(List<BasicNameValuePair> params) {
        JSONObject jsonObject = new JSONObject();

        try {
            for (BasicNameValuePair pair : params) {
                jsonObject.put(pair.getName(), pair.getValue() == null ? "" : pair.getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * A background task in the manner of AsyncTask. execute is called on the main thread:
     * onPreExecute runs at once on that thread, doInBackground then runs on a worker thread with
     * the arguments unchanged, and onPostExecute runs afterwards on the main thread (posted to the
     * main Looper) with the value doInBackground returned. Tasks run side by side, so their
     * finishing order is not fixed.
     */
    public static abstract class ThreadTask<Params, Result> {

        private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "ThreadTask");
            thread.setDaemon(true);
            return thread;
        });

        @SafeVarargs
        public final void execute(final Params... params) {
            final Handler mainHandler = new Handler(Looper.getMainLooper());

            onPreExecute();

            EXECUTOR.execute(() -> {
                // The api classes show a Toast from doInBackground when the connection fails,
                // and a Toast needs a Looper on the thread that makes it.
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }

                final Result result = doInBackground(params);

                mainHandler.post(() -> onPostExecute(result));
            });
        }

        protected void onPreExecute() {
        }

        @SuppressWarnings("unchecked")
        protected abstract Result doInBackground(Params... params);

        protected void onPostExecute(Result result) {
        }
    }
}
