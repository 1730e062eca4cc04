/*
 * Reads and writes the app's own preferences file, keeping the signed-in user as one preference
 * per field and the week's work-state data as JSON text under single keys. Every getter returns a
 * usable value with defaults when nothing was stored, and every setter writes with apply. The
 * JSON-backed entries go through getMapPref and setMapPref, which use toMap to turn a stored
 * object back into a HashMap. The file also holds the empty check, a pressed-or-selected text
 * colour helper, a point-to-point distance in meters and a bitmap decoder that scales large images
 * down before loading them.
 */
package kr.co.melnozo.sewageApp.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kr.co.melnozo.sewageApp.adapter.user.UserInfoItem;

/**
 * Shared helpers: the empty check, the copies of the user and of the last work state kept in the
 * app's preferences, and a few view, location and bitmap helpers.
 */
public class ObjectUtils {

    /**
     * Name of the single preferences file shared by the user fields and the JSON entries below, so
     * their keys must not collide.
     */
    private static final String PREF_SWG_INFO = "PREF_SWG_INFO";

    /**
     * Keys of the JSON-text entries in that same file; each key holds one whole object or array.
     */
    private static final String PREF_USER_WORK_STATE = "userWorkStateInfoItem";
    private static final String PREF_AVG_WORK_TIME_PER_WEEK = "avgWorkTimePerWeekItem";
    private static final String PREF_WORK_TIME_PER_WEEK = "workTimePerWeekItem";
    private static final String PREF_WEEK_WORK_LIST = "weekWorkListItem";

    /**
     * null and a text of length 0 are empty. "-" is not.
     */
    public static boolean isEmpty(Object object) {
        // Null is tested first so the instanceof check below never sees it.
        if (object == null)
            return true;

        // Covers String, StringBuilder and an EditText's Editable alike; " " has length 1 and is
        // therefore not empty.
        if (object instanceof CharSequence)
            return ((CharSequence) object).length() == 0;

        // Any other type counts as present, even an Integer 0 or an empty list.
        return false;
    }

    // 사용자 정보 ============================================================= //
    /**
     * Never null. Before anything was stored the item has no company and no office ("00000"),
     * privateGubun "N" (not yet decided), empty texts and false flags.
     */
    public static UserInfoItem getUserInfoItemPref(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_SWG_INFO, Context.MODE_PRIVATE);
        UserInfoItem item = new UserInfoItem();

        item.setUserID(pref.getString("userID", ""));
        item.setUserPasswd(pref.getString("userPasswd", ""));
        item.setUserName(pref.getString("userName", ""));
        item.setUserHP(pref.getString("userHP", ""));
        item.setCompanyName(pref.getString("companyName", ""));
        // "00000" stands for no company, so a device with nothing stored still has a non-empty id.
        item.setCompanyID(pref.getString("companyID", "00000"));
        item.setOfficeName(pref.getString("officeName", ""));
        item.setOfficeCode(pref.getString("officeCode", "00000"));
        item.setAuthGu(pref.getString("authGu", ""));
        item.setScheduleGu(pref.getString("scheduleGu", ""));
        item.setDeviceType(pref.getString("deviceType", ""));
        item.setDeviceAuthToken(pref.getString("deviceAuthToken", ""));
        // privateGubun defaults to "N" rather than "", unlike the other text fields.
        item.setPrivateGubun(pref.getString("privateGubun", "N"));
        item.setPushToken(pref.getString("pushToken", ""));
        item.setUUID(pref.getString("UUID", ""));
        item.setAppVersion(pref.getString("appVersion", ""));
        item.setAndroidVersion(pref.getString("androidVersion", ""));
        // The three flags default to false until a first save.
        item.setIsEnablePushToken(pref.getBoolean("isEnablePushToken", false));
        item.setIsDisablePopupNotice(pref.getBoolean("isDisablePopupNotice", false));
        item.setIsEnableIntroSlider(pref.getBoolean("isEnableIntroSlider", false));

        return item;
    }

    /**
     * Writes every field, so the item should come from getUserInfoItemPref and then be changed, or
     * fields left unset are stored as whatever the item holds. A null text is the same as removing
     * that key, so it reads back as its default, for example "00000" for companyID.
     */
    public static void setUserInfoItemPref(Context context, UserInfoItem item) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_SWG_INFO, Context.MODE_PRIVATE).edit();

        editor.putString("userID", item.getUserID());
        editor.putString("userPasswd", item.getUserPasswd());
        editor.putString("userName", item.getUserName());
        editor.putString("userHP", item.getUserHP());
        editor.putString("companyName", item.getCompanyName());
        editor.putString("companyID", item.getCompanyID());
        editor.putString("officeName", item.getOfficeName());
        editor.putString("officeCode", item.getOfficeCode());
        editor.putString("authGu", item.getAuthGu());
        editor.putString("scheduleGu", item.getScheduleGu());
        editor.putString("deviceType", item.getDeviceType());
        editor.putString("deviceAuthToken", item.getDeviceAuthToken());
        editor.putString("privateGubun", item.getPrivateGubun());
        editor.putString("pushToken", item.getPushToken());
        editor.putString("UUID", item.getUUID());
        editor.putString("appVersion", item.getAppVersion());
        editor.putString("androidVersion", item.getAndroidVersion());
        editor.putBoolean("isEnablePushToken", item.getIsEnablePushToken());
        editor.putBoolean("isDisablePopupNotice", item.getIsDisablePopupNotice());
        editor.putBoolean("isEnableIntroSlider", item.getIsEnableIntroSlider());

        // apply updates the in-memory copy at once and writes to disk later, so a
        // getUserInfoItemPref right after already sees the new values.
        editor.apply();
    }

    // 근무상태 정보 ============================================================= //
    // Stored as JSON text, which keeps each value's type: a String stays a String and an Integer
    // stays an Integer, so toString() of a value read back equals the value stored. Never null.

    public static Map<String, Object> getUserWorkStateInfoItemPref(Context context) {
        return getMapPref(context, PREF_USER_WORK_STATE);
    }

    public static void setUserWorkStateInfoItemPref(Context context, Map<String, Object> map) {
        setMapPref(context, PREF_USER_WORK_STATE, map);
    }

    public static Map<String, Object> getAvgWorkTimePerWeekItemPref(Context context) {
        return getMapPref(context, PREF_AVG_WORK_TIME_PER_WEEK);
    }

    public static void setAvgWorkTimePerWeekItemPref(Context context, Map<String, Object> map) {
        setMapPref(context, PREF_AVG_WORK_TIME_PER_WEEK, map);
    }

    public static Map<String, Object> getWorkTimePerWeekItemPref(Context context) {
        return getMapPref(context, PREF_WORK_TIME_PER_WEEK);
    }

    public static void setWorkTimePerWeekItemPref(Context context, Map<String, Object> map) {
        setMapPref(context, PREF_WORK_TIME_PER_WEEK, map);
    }

    /**
     * A missing key reads as "[]" and gives an empty list.
     */
    public static List<Map<String, Object>> getWeekWorkListItemPref(Context context) {
        List<Map<String, Object>> list = new ArrayList<>();
        String json = context.getSharedPreferences(PREF_SWG_INFO, Context.MODE_PRIVATE).getString(PREF_WEEK_WORK_LIST, "[]");

        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(toMap(jsonArray.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    public static void setWeekWorkListItemPref(Context context, List<Map<String, Object>> list) {
        JSONArray jsonArray = new JSONArray();
        for (Map<String, Object> map : list) {
            // Each map becomes one JSON object, so the list order is kept on reading back.
            jsonArray.put(new JSONObject(map));
        }

        // Replaces the whole stored list; nothing is merged with the old one.
        context.getSharedPreferences(PREF_SWG_INFO, Context.MODE_PRIVATE).edit()
                .putString(PREF_WEEK_WORK_LIST, jsonArray.toString())
                .apply();
    }

    private static Map<String, Object> getMapPref(Context context, String key) {
        // A missing key reads as "{}", which gives an empty map rather than null.
        String json = context.getSharedPreferences(PREF_SWG_INFO, Context.MODE_PRIVATE).getString(key, "{}");

        try {
            return toMap(new JSONObject(json));
        } catch (JSONException e) {
            // Text that is not a JSON object also gives an empty map, never null.
            e.printStackTrace();
            return new HashMap<>();
        }
    }

    /**
     * Overwrites the whole entry, so any key left out of map is gone after the next read.
     */
    private static void setMapPref(Context context, String key, Map<String, Object> map) {
        context.getSharedPreferences(PREF_SWG_INFO, Context.MODE_PRIVATE).edit()
                .putString(key, new JSONObject(map).toString())
                .apply();
    }

    /**
     * Only the top level is converted: a nested object stays a JSONObject, an array a JSONArray,
     * and a JSON null comes back as JSONObject.NULL rather than null.
     */
    private static Map<String, Object> toMap(JSONObject jsonObject) throws JSONException {
        Map<String, Object> map = new HashMap<>();

        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, jsonObject.get(key));
        }

        return map;
    }

    // 화면 ============================================================= //
    /**
     * The text takes pressedColor while the view is pressed or selected, and defaultColor
     * otherwise.
     */
    public static void setColorStateList(TextView view, int pressedColor, int defaultColor) {
        // ColorStateList takes the first matching state set, and the empty set matches every
        // state, so it must stay last or it would hide the pressed and selected colours.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_selected},
                new int[]{}
        };
        // Colours pair with states by index: pressed, selected, then the default.
        int[] colors = new int[]{pressedColor, pressedColor, defaultColor};

        view.setTextColor(new ColorStateList(states, colors));
    }

    /**
     * Distance in meters between two points.
     */
    public static float getLocationDistance(LatLng from, LatLng to) {
        float[] results = new float[1];
        // With a one-element array only the distance is written; a longer array would also receive
        // the bearings.
        Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, results);

        return results[0];
    }

    /**
     * Decodes an image resource scaled down by a power of two, as far as it stays at least
     * reqWidth x reqHeight.
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass reads only outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        // Calculate inSampleSize
        int inSampleSize = 1;
        // An image already within both bounds keeps inSampleSize 1 and is decoded at full size.
        if (options.outHeight > reqHeight || options.outWidth > reqWidth) {
            final int halfHeight = options.outHeight / 2;
            final int halfWidth = options.outWidth / 2;

            // Halves are compared so both sides stay at least the requested size: a 2000x1500
            // image asked at 500x500 gives halves 1000x750; at 1 both are at least 500, so it
            // doubles to 2; at 2, 750/2 = 375 is below 500, so it stops at 2 and decodes about
            // 1000x750.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        options.inSampleSize = inSampleSize;

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // Second pass with the bounds flag cleared, so the pixels are decoded at the chosen sample
        // size.
        return BitmapFactory.decodeResource(res, resId, options);
    }
}
