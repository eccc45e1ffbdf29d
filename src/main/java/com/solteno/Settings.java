/*
 * Keeps per-user values in the app's default SharedPreferences file through one lazily created
 * instance. These values are account fields, current and destination coordinates, a location
 * string, an app user id, a login flag, a payment type number and two identifiers. Each getter
 * reads one key and falls back to a constant when the key is absent. Each setter opens an editor,
 * puts one value and calls apply(). Coordinate fallbacks come from AppSettings, and one user id
 * getter is gated by AppSettings' ekstra mode. UnregisterSettings opens the same file and reads
 * and writes the latitude and longitude keys too.
 */
package com.solteno;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.solteno.payment.PaymentClass;
import com.solteno.util.AppSettings;

public class Settings {

    /**
     * The key strings, not the constant names, decide where a value lives. Changing a string
     * leaves values already stored under the old key unreachable. A new key must not reuse a name
     * UnregisterSettings uses unless the value is meant to be shared.
     */
    private final static String PREF_EMAIL = "email";
    private final static String PREF_PASSWORD = "password";
    private final static String PREF_NAME = "name";
    private final static String PREF_SURNAME = "surname";
    private final static String PREF_MOBILE = "mobile";
    private final static String PREF_LAT = "latitude";
    private final static String PREF_LON = "longitude";
    private final static String PREF_DESTINATION_LAT = "destination_lat";
    private final static String PREF_DESTINATION_LON = "destination_lon";
    private final static String PREF_LOCATION = "location";
    private final static String PREF_ID_APP_USER = "id_app_user";
    private final static String PREF_LOGIN_ACTIVE = "login_active";
    private final static String PREF_PAYMENT_TYPE = "payment_type";
    private final static String PREF_AUTHENTICATED_USER_ID = "authenticated_user_id";
    private final static String PREF_PUSH_NOTIFICATION_TOKEN = "push_notification_token";

    /**
     * A fallback is returned only for an absent key, so an empty string that was stored reads the
     * same as no value at all.
     */
    private final static String DEFAULT_EMAIL = "";
    private final static String DEFAULT_PASSWORD = "";
    private final static String DEFAULT_NAME = "";
    private final static String DEFAULT_SURNAME = "";
    private final static String DEFAULT_MOBILE = "";
    private final static String DEFAULT_LAT = "";
    private final static String DEFAULT_LON = "";
    private final static String DEFAULT_LOCATION = "";
    private final static int DEFAULT_ID_APP_USER = 0;
    private final static boolean DEFAULT_LOGIN_ACTIVE = false;
    private final static PaymentClass.PaymentType DEFAULT_PAYMENT_TYPE = PaymentClass.PaymentType.Cash;
    private final static String DEFAULT_AUTHENTICATED_USER_ID = "";
    private final static String DEFAULT_PUSH_NOTIFICATION_TOKEN = "";

    /**
     * Created on the first getInstance call and kept for the rest of the process.
     */
    private static Settings settings;
    private final SharedPreferences preferences;

    /**
     * Only the Context passed on the first call is used to open the preferences; contexts passed
     * on later calls are ignored.
     */
    public static Settings getInstance(Context context) {
        if (settings == null){
            settings = new Settings(context);
        }
        return settings;
    }

    private Settings(Context ctx) {
        preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    public String getEmail() {
        return preferences.getString(PREF_EMAIL,DEFAULT_EMAIL);
    }

    public void setEmail(String email) {
        // Every setter here follows this pattern. apply() updates the in-memory values at once, so
        // a getter called right after sees the new value, and it writes to disk in the background
        // without reporting failure. Passing null to putString removes the key, so setEmail(null)
        // makes getEmail return the empty default.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREF_EMAIL,email);
        editor.apply();
    }

    public String getPassword() {
        return preferences.getString(PREF_PASSWORD,DEFAULT_PASSWORD);
    }

    public void setPassword(String password) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREF_PASSWORD,password);
        editor.apply();
    }

    public String getName(){
        return preferences.getString(PREF_NAME,DEFAULT_NAME);
    }

    public void setName(String name){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREF_NAME,name);
        editor.apply();
    }

    public String getSurname(){
        return preferences.getString(PREF_SURNAME,DEFAULT_SURNAME);
    }

    public void setSurname(String surname){
        SharedPreferences.Editor editor =preferences.edit();
        editor.putString(PREF_SURNAME,surname);
        editor.apply();
    }

    public String getMobile(){
        return preferences.getString(PREF_MOBILE,DEFAULT_MOBILE);
    }

    public void setMobile(String mobile){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREF_MOBILE,mobile);
        editor.apply();
    }

    /**
     * The fallback applies only when no latitude is stored. It is AppSettings.getDefaultLat() if
     * that is non-null, otherwise the empty string. The key "latitude" is also read and written by
     * UnregisterSettings.getLat and setLat.
     */
    public String getLat(){
        return preferences.getString(PREF_LAT, AppSettings.getDefaultLat()!=null?AppSettings.getDefaultLat():DEFAULT_LAT);
    }

    public void setLat(String latitude){
       SharedPreferences.Editor editor = preferences.edit();
       // setLat(null) removes the key, after which getLat falls back to
       // AppSettings.getDefaultLat() again rather than to an empty string.
       editor.putString(PREF_LAT, latitude);
       editor.apply();
    }

    public String getLon(){
        // With nothing stored, this returns AppSettings.getDefaultLon() if it is non-null,
        // otherwise the empty string. UnregisterSettings.getLon reads the same key but falls back
        // to the empty string only.
        return preferences.getString(PREF_LON,AppSettings.getDefaultLon()!=null?AppSettings.getDefaultLon():DEFAULT_LON);
    }

    public void setLon(String longitude){
       SharedPreferences.Editor editor = preferences.edit();
       editor.putString(PREF_LON, longitude);
       editor.apply();
    }

    public String getDestinationLat(){
        // Falls back to the same AppSettings latitude as getLat. With neither key stored, both
        // getters return the same value. The destination_lat key itself is used only by this
        // class.
        return preferences.getString(PREF_DESTINATION_LAT, AppSettings.getDefaultLat()!=null?AppSettings.getDefaultLat():DEFAULT_LAT);
    }

    public void setDestinationLat(String latitude){
       SharedPreferences.Editor editor = preferences.edit();
       editor.putString(PREF_DESTINATION_LAT, latitude);
       editor.apply();
    }

    public String getDestinationLon(){
        return preferences.getString(PREF_DESTINATION_LON,AppSettings.getDefaultLon()!=null?AppSettings.getDefaultLon():DEFAULT_LON);
    }

    public void setDestinationLon(String longitude){
       SharedPreferences.Editor editor = preferences.edit();
       editor.putString(PREF_DESTINATION_LON, longitude);
       editor.apply();
    }

    public String getLocation(){
        return preferences.getString(PREF_LOCATION,DEFAULT_LOCATION);
    }

    public void setLocation(String location){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREF_LOCATION,location);
        editor.apply();
    }

    public int getIdAppUser(){
        // Reads the same id_app_user key as getEkstraIdAppUser but ignores ekstra mode. It returns
        // 0 when nothing is stored.
        return preferences.getInt(PREF_ID_APP_USER,DEFAULT_ID_APP_USER);
    }

    // Stored user id only when ekstra mode is enabled, otherwise 0
    public int getEkstraIdAppUser(){
        return AppSettings.getEnableEkstraMode()?preferences.getInt(PREF_ID_APP_USER,DEFAULT_ID_APP_USER):0;
    }

    public void setEkstraIdAppUser(final int idAppUser){
       SharedPreferences.Editor editor = preferences.edit();
       // Writes whether or not ekstra mode is on. With the mode off, getEkstraIdAppUser still
       // returns 0 while getIdAppUser returns the stored id.
       editor.putInt(PREF_ID_APP_USER,idAppUser);
       editor.apply();
    }

    public boolean getLoginActive(){
        return preferences.getBoolean(PREF_LOGIN_ACTIVE,DEFAULT_LOGIN_ACTIVE);
    }

    public void setLoginActive(boolean active){
       SharedPreferences.Editor editor = preferences.edit();
       editor.putBoolean(PREF_LOGIN_ACTIVE, active);
       editor.apply();
    }

    public PaymentClass.PaymentType getDefaultPaymentType(){
        // The stored int is used as an index into PaymentType.values(). With nothing stored, the
        // index is Cash's ordinal, which gives Cash. A stored number outside 0 to values().length
        // - 1 throws ArrayIndexOutOfBoundsException. Reordering the enum constants changes which
        // type an already stored number maps to.
        return PaymentClass.PaymentType.values()[preferences.getInt(PREF_PAYMENT_TYPE,DEFAULT_PAYMENT_TYPE.ordinal())];
    }

    /**
     * Takes an ordinal rather than a PaymentType and is package-private. The value must be a valid
     * ordinal, or getDefaultPaymentType will throw when it indexes values().
     */
    void setDefaultPaymentType(int type){
       SharedPreferences.Editor editor = preferences.edit();
       editor.putInt(PREF_PAYMENT_TYPE, type);
       editor.apply();
    }

    public String getAuthenticatedUserId(){
        return preferences.getString(PREF_AUTHENTICATED_USER_ID, DEFAULT_AUTHENTICATED_USER_ID);
    }

    public void setAuthenticatedUserId(String authenticationId){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREF_AUTHENTICATED_USER_ID,authenticationId);
        editor.apply();
    }

    public String getPushNotificationToken(){
        return preferences.getString(PREF_PUSH_NOTIFICATION_TOKEN, DEFAULT_PUSH_NOTIFICATION_TOKEN);
    }

    public void setPushNotificationToken(String pushNotificationToken){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREF_PUSH_NOTIFICATION_TOKEN,pushNotificationToken);
        editor.apply();
    }
}
