/*
 * Persists an address, a status, coordinates, twenty numbered type slots, persons, a note, a time
 * seek value, a device book value, a book time and a flag. These live in the same default
 * SharedPreferences file that Settings uses. One lazily created instance wraps the preferences.
 * Every getter reads one key with a fallback, and every setter writes one key through an editor
 * and apply(). Because the file is shared, the latitude and longitude keys hold one value for both
 * classes, while every other key here is distinct from Settings' keys. Most fallbacks are the
 * empty string; the book time falls back to -1 and the flag to false.
 */
package com.solteno;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class UnregisterSettings {

    /**
     * The key strings decide where each value is stored in the shared file. Changing one leaves
     * values saved under the old string unreachable through this class.
     */
    private final static String PREF_ADDRESS = "address";
    private final static String PREF_STATUS = "status";
    /**
     * "latitude" and "longitude" are the same keys Settings uses for getLat and getLon, in the
     * same file. setLat therefore overwrites the value Settings.getLat returns, and
     * Settings.setLat overwrites what getLat returns.
     */
    private final static String PREF_LAT = "latitude";
    private final static String PREF_LON = "longitude";

    /**
     * The twenty type keys are independent slots, type1 to type20, each with its own getter and
     * setter. There is no indexed access, so code handling all of them has to call each pair by
     * name.
     */
    private final static String PREF_TYPE1 = "type1";
    private final static String PREF_TYPE2 = "type2";
    private final static String PREF_TYPE3 = "type3";
    private final static String PREF_TYPE4 = "type4";
    private final static String PREF_TYPE5 = "type5";
    private final static String PREF_TYPE6 = "type6";
    private final static String PREF_TYPE7 = "type7";
    private final static String PREF_TYPE8 = "type8";
    private final static String PREF_TYPE9 = "type9";
    private final static String PREF_TYPE10 = "type10";
    private final static String PREF_TYPE11 = "type11";
    private final static String PREF_TYPE12 = "type12";
    private final static String PREF_TYPE13 = "type13";
    private final static String PREF_TYPE14 = "type14";
    private final static String PREF_TYPE15 = "type15";
    private final static String PREF_TYPE16 = "type16";
    private final static String PREF_TYPE17 = "type17";
    private final static String PREF_TYPE18 = "type18";
    private final static String PREF_TYPE19 = "type19";
    private final static String PREF_TYPE20 = "type20";

    private final static String PREF_PERSONS = "persons";
    private final static String PREF_NOTE = "note";
    private final static String PREF_TIME_SEEK = "timeseek";
    private final static String PREF_DEVICEBOOK = "devicebook";
    /**
     * The constant is named PREF_TIME, but the key actually stored is booktime.
     */
    private final static String PREF_TIME = "booktime";
    private final static String PREF_V = "v";

    /**
     * An absent key and a key set to the empty string both read back as the empty string, so
     * callers cannot tell them apart.
     */
    private final static String DEFAULT_ADDRESS = "";
    private final static String DEFAULT_STATUS = "";
    private final static String DEFAULT_LAT = "";
    private final static String DEFAULT_LON = "";
    private final static String DEFAULT_TYPE1 = "";
    private final static String DEFAULT_TYPE2 = "";
    private final static String DEFAULT_TYPE3 = "";
    private final static String DEFAULT_TYPE4 = "";
    private final static String DEFAULT_TYPE5 = "";
    private final static String DEFAULT_TYPE6 = "";
    private final static String DEFAULT_TYPE7 = "";
    private final static String DEFAULT_TYPE8 = "";
    private final static String DEFAULT_TYPE9 = "";
    private final static String DEFAULT_TYPE10 = "";
    private final static String DEFAULT_TYPE11 = "";
    private final static String DEFAULT_TYPE12 = "";
    private final static String DEFAULT_TYPE13 = "";
    private final static String DEFAULT_TYPE14 = "";
    private final static String DEFAULT_TYPE15 = "";
    private final static String DEFAULT_TYPE16 = "";
    private final static String DEFAULT_TYPE17 = "";
    private final static String DEFAULT_TYPE18 = "";
    private final static String DEFAULT_TYPE19 = "";
    private final static String DEFAULT_TYPE20 = "";
    private final static String DEFAULT_PERSONS = "";
    private final static String DEFAULT_TIME_SEEK = "";
    private final static String DEFAULT_NOTE = "";
    /**
     * Boxed, and unboxed to false when passed to getBoolean.
     */
    private final static Boolean DEFAULT_V = false;
    private final static String DEFAULT_DEVICEBOOK = "";
    /**
     * Lets callers tell an unset book time apart from any stored non-negative value such as 0.
     */
    private final static long DEFAULT_TIME = -1;

    /**
     * Held separately from Settings' instance, though both wrap the same preferences file.
     */
    private static UnregisterSettings usettings;
    private final SharedPreferences preferences;

    /**
     * As in Settings, the Context from the first call opens the preferences and later contexts are
     * ignored.
     */
    public static UnregisterSettings getInstance(Context context) {
        if (usettings == null){
            usettings = new UnregisterSettings(context);
        }
        return usettings;
    }

    private UnregisterSettings(Context ctx) {
        // getDefaultSharedPreferences opens the app's default preferences file, the same one
        // Settings opens. This is why the keys of the two classes share one namespace.
        preferences = PreferenceManager.getDefaultSharedPreferences(ctx);

    }

    public String getStatus() {
        return preferences.getString(PREF_STATUS,DEFAULT_STATUS);
    }

    public void setStatus(String status) {
        // Every setter here follows this pattern. apply() makes the value visible to getters at
        // once and writes to disk in the background, without reporting a failed write. A null
        // value passed to putString removes the key, so the getter returns its fallback again.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREF_STATUS,status);
        editor.apply();
    }

    public String getAddress() {
        return preferences.getString(PREF_ADDRESS,DEFAULT_ADDRESS);
    }

    public void setAddress(String address) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREF_ADDRESS,address);
        editor.apply();
    }

    /**
     * Unlike Settings.getLat, the fallback here is the empty string. With nothing stored under
     * "latitude", getLat returns "" while Settings.getLat returns the AppSettings default for the
     * very same key.
     */
    public String getLat(){
        return preferences.getString(PREF_LAT,DEFAULT_LAT);
    }

    public void setLat(String latitude){
        SharedPreferences.Editor editor = preferences.edit();
        // setLat(null) removes the shared key. After that, getLat returns the empty string while
        // Settings.getLat returns the AppSettings default.
        editor.putString(PREF_LAT, latitude);
        editor.apply();
    }

    public String getLon(){
        // Settings.getLon reads this same key but falls back to the AppSettings longitude when it
        // is absent; this getter falls back to the empty string.
        return preferences.getString(PREF_LON,DEFAULT_LON);
    }

    public void setLon(String longitude){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREF_LON, longitude);
        editor.apply();
    }

    public String getType1(){
        // If another class has written type1 with a non-string put, getString throws
        // ClassCastException. Every setter in this class writes a string.
        return preferences.getString(PREF_TYPE1,DEFAULT_TYPE1);
    }

    public void setType1(String type){
        SharedPreferences.Editor editor = preferences.edit();
        // Writing one slot leaves the other nineteen type keys unchanged.
        editor.putString(PREF_TYPE1,type);
        editor.apply();
    }

    public String getType2(){
        return preferences.getString(PREF_TYPE2,DEFAULT_TYPE2);
    }

    public void setType2(String type){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREF_TYPE2,type);
        editor.apply();
    }

    public String getType3(){
        return preferences.getString(PREF_TYPE3,DEFAULT_TYPE3);
    }

    public void setType3(String type){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREF_TYPE3,type);
        editor.apply();
    }

    public String getType4(){
        return preferences.getString(PREF_TYPE4,DEFAULT_TYPE4);
    }

    public void setType4(String type){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREF_TYPE4,type);
        editor.apply();
    }

    public String getType5(){
        return preferences.getString(PREF_TYPE5,DEFAULT_TYPE5);
    }

    public void setType5(String type){
        SharedPreferences.Editor editor =preferences.edit();
        editor.putString(PREF_TYPE5,type);
        editor.apply();
    }

    public String getType6(){
        return preferences.getString(PREF_TYPE6,DEFAULT_TYPE6);
    }

    public void setType6(String type){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREF_TYPE6,type);
        editor.apply();
    }

    public String getType7(){
        return preferences.getString(PREF_TYPE7,DEFAULT_TYPE7);
    }

    public void setType7(String type){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREF_TYPE7,type);
        editor.apply();
    }

    public String getType8(){
        return preferences.getString(PREF_TYPE8,DEFAULT_TYPE8);
    }

    public void setType8(String type){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREF_TYPE8,type);
        editor.apply();
    }

    public String getType9(){
        return preferences.getString(PREF_TYPE9,DEFAULT_TYPE9);
    }

    public void setType9(String type){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREF_TYPE9,type);
        editor.apply();
    }

    /**
     * Reads only type10; no slot falls back to a neighbouring slot when it is empty.
     */
    public String getType10(){
        return preferences.getString(PREF_TYPE10,DEFAULT_TYPE10);
    }

    public void setType10(String type){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREF_TYPE10,type);
        editor.apply();
    }

    public String getType11(){
        return preferences.getString(PREF_TYPE11,DEFAULT_TYPE11);
    }

    public void setType11(String type){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREF_TYPE11,type);
        editor.apply();
    }

    public String getType12(){
        return preferences.getString(PREF_TYPE12,DEFAULT_TYPE12);
    }

    public void setType12(String type){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREF_TYPE12,type);
        editor.apply();
    }

    public String getType13(){
        return preferences.getString(PREF_TYPE13,DEFAULT_TYPE13);
    }

    public void setType13(String type){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREF_TYPE13,type);
        editor.apply();
    }

    public String getType14(){
        return preferences.getString(PREF_TYPE14,DEFAULT_TYPE14);
    }

    public void setType14(String type){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREF_TYPE14,type);
        editor.apply();
    }

    public String getType15(){
        return preferences.getString(PREF_TYPE15,DEFAULT_TYPE15);
    }

    public void setType15(String type){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREF_TYPE15,type);
        editor.apply();
    }

    public String getType16(){
        return preferences.getString(PREF_TYPE16,DEFAULT_TYPE16);
    }

    public void setType16(String type){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREF_TYPE16,type);
        editor.apply();
    }

    public String getType17(){
        return preferences.getString(PREF_TYPE17,DEFAULT_TYPE17);
    }

    public void setType17(String type){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREF_TYPE17,type);
        editor.apply();
    }

    public String getType18(){
        return preferences.getString(PREF_TYPE18,DEFAULT_TYPE18);
    }

    public void setType18(String type){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREF_TYPE18,type);
        editor.apply();
    }

    public String getType19(){
        return preferences.getString(PREF_TYPE19,DEFAULT_TYPE19);
    }

    public void setType19(String type){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREF_TYPE19,type);
        editor.apply();
    }

    public String getType20(){
        // type20 is the highest slot. Adding another slot needs a new key, default, getter and
        // setter.
        return preferences.getString(PREF_TYPE20,DEFAULT_TYPE20);
    }

    public void setType20(String type){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREF_TYPE20,type);
        editor.apply();
    }

    public String getPersons(){
        // Persons is kept as text rather than a number. Callers converting it have to handle the
        // fallback returned when nothing has been stored.
        return preferences.getString(PREF_PERSONS,DEFAULT_PERSONS);
    }

    public void setPersons(String persons){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREF_PERSONS,persons);
        editor.apply();
    }

    public long getTime(){
        // Returns -1 until setTime stores a value.
        return preferences.getLong(PREF_TIME,DEFAULT_TIME);
    }

    public void setTime(long booktime){
        SharedPreferences.Editor editor = preferences.edit();
        // Stored with putLong. Reading booktime through getInt or getString would throw
        // ClassCastException.
        editor.putLong(PREF_TIME,booktime);
        editor.apply();
    }

    public String getNote(){
        // Returns the empty string until setNote stores a value.
        return preferences.getString(PREF_NOTE,DEFAULT_NOTE);
    }

    public void setNote(String note){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREF_NOTE,note);
        editor.apply();
    }

    public void setTimeSeek(String timeSeek){
        SharedPreferences.Editor editor = preferences.edit();
        // Stored as text under the key timeseek.
        editor.putString(PREF_TIME_SEEK,timeSeek);
        editor.apply();
    }

    public String getDevicebook(){
        // Returns the empty string until setDevicebook stores a value.
        return preferences.getString(PREF_DEVICEBOOK,DEFAULT_DEVICEBOOK);
    }

    public void setDevicebook(String devicebook){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREF_DEVICEBOOK,devicebook);
        editor.apply();
    }

    public boolean getV(){
        // An absent key and a stored false read the same, so a false result does not show whether
        // setV was ever called.
        return preferences.getBoolean(PREF_V,DEFAULT_V);
    }

    public void setV(boolean valid){
        SharedPreferences.Editor editor = preferences.edit();
        // A boolean put, so the key v must be read with getBoolean.
        editor.putBoolean(PREF_V,valid);
        editor.apply();
    }
}
