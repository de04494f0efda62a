/*
 * Keeps two string values in one private SharedPreferences file named by PREF_NAME: a login token
 * and a boarding image path, each under its own key. Each setter and its paired getter open the
 * same file by that name, so a saved value is read back by its getter. clearPref wipes both keys
 * together.
 */
package com.adobe.abc.pref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * This class is for saving/removing user login info.
 */
public class PreferenceService {

    /**
     * Every method looks this name up at call time, so reassigning it points all later reads and
     * writes at a different file.
     */
    public static String PREF_NAME = "AIR-TRAVEL";

    public static String PREF_BOARDING_IMAGE = "boarding-image";

    public static String LOGIN_TOKEN = "login-token";

    public static String PREF_USER_TYPE = "user-type";

    public static void initPref(Context mContext) {
    }

    /**
     * Stores the login token; a null token is ignored.
     */
    public static void setLoginToken (Context mContext, String loginToken) {
        if (loginToken == null) return;
        SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor preferenceEdit = pref.edit();
        preferenceEdit.putString(LOGIN_TOKEN, loginToken);
        // commit saves synchronously on the calling thread before returning.
        preferenceEdit.commit();
    }

    /**
     * Get Login token for particular user
     */
    public static String getToken (Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Returns null when no token was ever stored or after clearPref.
        return pref.getString(LOGIN_TOKEN, null);
    }

    /**
     * Clears all stored preferences, including the login token.
     */
    public static void clearPref (Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor preferenceEdit = pref.edit();
        // clear removes every key in the file, the boarding image path included, not only the
        // token.
        preferenceEdit.clear();
        preferenceEdit.commit();
    }

    public static void setBoardingDetail (Context mContext, String imagePath) {
        // A null path returns early and leaves any stored path in place; within this class, only
        // clearPref removes it.
        if (imagePath == null) return;
        SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor preferenceEdit = pref.edit();
        preferenceEdit.putString(PREF_BOARDING_IMAGE, imagePath);
        preferenceEdit.commit();
    }

    /**
     * @return image path of boarding profile picture.
     */
    public static String getImagePath (Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Returns null when no path has been set.
        return pref.getString(PREF_BOARDING_IMAGE, null);
    }

}
