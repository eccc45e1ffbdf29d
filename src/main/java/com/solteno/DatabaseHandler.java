package com.solteno;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's SQLite database: the bookings made on this device.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "netcab";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_BOOKING = "booking";
    private static final String KEY_ID = "id";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_STATUS = "status";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_BOOKING + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_EMAIL + " TEXT, " + KEY_PASSWORD + " TEXT, " + KEY_STATUS + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_BOOKING);
        onCreate(db);
    }

    /** Records a booking. */
    public void addStatus(Booking booking) {
        ContentValues values = new ContentValues();
        values.put(KEY_EMAIL, booking.getEmail());
        values.put(KEY_PASSWORD, booking.getPassword());
        values.put(KEY_STATUS, booking.getStatus());
        SQLiteDatabase db = getWritableDatabase();
        db.insert(TABLE_BOOKING, null, values);
        db.close();
    }

}
