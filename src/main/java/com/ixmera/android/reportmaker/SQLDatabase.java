package com.ixmera.android.reportmaker;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The app's database. data1 holds the report setups (ids 1 to 8 are the built-in templates),
 * data2 the report rows (reportid = the data1 id) and data3 the selected report's id in its
 * single row. Callers read SELECT * by index, so the column order is fixed, and every value comes
 * back as text, NULL as "".
 */
public class SQLDatabase extends SQLiteOpenHelper {

    private static final String DB_NAME = "reportmaker.db";
    private static final int DB_VERSION = 1;

    /** Name, description, then each column as caption and type code (the Format spinner's
     * positions: 0 Text, 1 Numeric, 2 Date, 3 Time, 4 List Text, 5 Camera, 6 Upload Image,
     * 7 Signature). */
    private static final String[][] TEMPLATES = {
            {"Sales", "Daily sales by item", "Date", "2", "Item", "4", "Qty", "1", "Price", "1"},
            {"Attendance", "Who came in and when, signed", "Date", "2", "Name", "4", "Time In", "3",
                    "Signature", "7"},
            {"Inventory", "Stock on hand per item", "Item", "0", "Category", "4", "Stock", "1",
                    "Location", "0"},
            {"Expenses", "Spending with a photo of the receipt", "Date", "2", "Description", "0",
                    "Amount", "1", "Receipt", "6"},
            {"Visitors", "Visitors with a photo", "Date", "2", "Name", "0", "Purpose", "4",
                    "Photo", "5"},
            {"Customers", "Customer contacts", "Name", "0", "Phone", "0", "Email", "0", "City", "4"},
            {"Inspection", "Site checks with photo and sign-off", "Date", "2", "Area", "4",
                    "Condition", "0", "Photo", "5", "Inspector", "7"},
            {"Delivery", "Deliveries signed by the receiver", "Date", "2", "Time", "3",
                    "Receiver", "0", "Packages", "1", "Signature", "7"},
    };

    public SQLDatabase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder data1 = new StringBuilder("CREATE TABLE data1 (col0 INTEGER PRIMARY KEY");
        for (int i = 1; i <= 20; i++) data1.append(", col").append(i).append(" TEXT");
        data1.append(", reportcol TEXT, reportname TEXT, reportheader1 TEXT, reportheader2 TEXT,"
                + " reportheader3 TEXT, reportcount TEXT, reportcreate TEXT, reportupdate TEXT,"
                + " reportuser TEXT)");
        db.execSQL(data1.toString());

        StringBuilder data2 = new StringBuilder("CREATE TABLE data2 (col0 INTEGER PRIMARY KEY");
        for (int i = 1; i <= 10; i++) data2.append(", col").append(i).append(" TEXT");
        data2.append(", reportid TEXT, reportupdate TEXT)");
        db.execSQL(data2.toString());

        db.execSQL("CREATE TABLE data3 (col0 INTEGER)");
        db.execSQL("INSERT INTO data3 (col0) VALUES (0)");

        String date = new SimpleDateFormat("dd-MMM-yyyy hh.mm.ss").format(new Date());
        for (int t = 0; t < TEMPLATES.length; t++) {
            String[] template = TEMPLATES[t];
            ContentValues values = new ContentValues();
            values.put("col0", t + 1);
            int columns = (template.length - 2) / 2;
            for (int c = 1; c <= columns; c++) {
                values.put("col" + c, template[2 * c]);
                values.put("col" + (c + 10), template[2 * c + 1]);
            }
            values.put("reportcol", String.valueOf(columns));
            values.put("reportname", template[0]);
            values.put("reportheader3", template[1]);
            values.put("reportcreate", date);
            values.put("reportupdate", date);
            db.insert("data1", null, values);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Runs a statement that returns no rows (INSERT, UPDATE, DELETE). */
    public void SQL(String query) {
        getWritableDatabase().execSQL(query);
    }

    /** The first column of the first row as an int; 0 when there is no row or it is NULL. */
    public int getInt(String query) {
        String value = getString(query);
        return value.equals("") ? 0 : Integer.parseInt(value);
    }

    /** The first column of the first row as text; "" when there is no row or it is NULL. */
    public String getString(String query) {
        ArrayList<Object> row = getRow(query, 0);
        return row.isEmpty() ? "" : row.get(0).toString();
    }

    /** Every row, each with every column in order. */
    public ArrayList<ArrayList<Object>> getGuest(String query) {
        return read(query, Integer.MAX_VALUE);
    }

    private ArrayList<ArrayList<Object>> read(String query, int most) {
        ArrayList<ArrayList<Object>> rows = new ArrayList<ArrayList<Object>>();
        Cursor cursor = getWritableDatabase().rawQuery(query, null);
        try {
            while (rows.size() < most && cursor.moveToNext()) {
                ArrayList<Object> row = new ArrayList<Object>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    String value = cursor.getString(i);
                    row.add(value == null ? "" : value);
                }
                rows.add(row);
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    /** Every row of a one-column (DISTINCT) query, the value at index 0. */
    public ArrayList<ArrayList<Object>> getKategori(String query) {
        return getGuest(query);
    }

    /**
     * The first row, every column in order (empty when there is none). lastIndex is the last
     * index the caller reads; the row is not cut there.
     */
    public ArrayList<Object> getRow(String query, int lastIndex) {
        ArrayList<ArrayList<Object>> rows = read(query, 1);
        return rows.isEmpty() ? new ArrayList<Object>() : rows.get(0);
    }
}
