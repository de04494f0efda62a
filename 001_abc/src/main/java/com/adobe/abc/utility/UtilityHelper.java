/*
 * Static helpers that check whether a string parses as a JSON object and format the current time.
 */
package com.adobe.abc.utility;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class UtilityHelper {

    public static boolean isValidJson (String response) {
        try {
            new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public static String getCurrentDate () {
        String currentDateTimeString = new SimpleDateFormat("E MMM dd yyyy HH:mm:ss z").format(new Date());
        // Removes the zone name IST, which leaves a trailing space where it stood; other zone
        // names stay in the string.
        currentDateTimeString = currentDateTimeString.replace("IST","");
        return currentDateTimeString;
    }
}
