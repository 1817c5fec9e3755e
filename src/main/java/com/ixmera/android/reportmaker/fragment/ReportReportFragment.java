/*
 * Lists guest-book rows in a table, filtered by date range and name, and exports the result as a
 * PNG snapshot or an .xls workbook that the user can share. onCreateView builds a default
 * condition (rows dated today or later) and calls wideReport. filterReport rebuilds the shared
 * kondisi string from the three input boxes and calls wideReport again, and saveExcelFile reuses
 * the same kondisi, so an export matches the last filter. A settings row read from data1 decides
 * which of eight text columns and three image columns appear. onClick must set namafile before
 * viewToBitmap, saveExcelFile or shareReport run, since all three read it.
 */
package com.ixmera.android.reportmaker.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmera.android.reportmaker.R;
import com.ixmera.android.reportmaker.SQLDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

public class ReportReportFragment extends Fragment implements View.OnClickListener {

	private View							viewRoot;
	private View							mview, viewChild1;
	private LayoutInflater					inflate;
	private ImageView						image;
	/**
	 * val and path are scratch strings that filterReport and wideReport overwrite step by step; no
	 * value carries between calls.
	 */
	private String							stringName, val, path;
	private SQLDatabase						dm;
	private Bitmap							picture;
	private TextView						col0, col1, col2, col3, col4, col5, col6, col7, col8, col9, col10, col11, textfilter, button1, button_check;
	private ImageView						gb1, gb2, gb3;
	private TextView						cgb1, cgb2, cgb3;
	private Switch							switch1;
	private TextView						nama, tanggal1, tanggal2, button2, button3, button4;

	/**
	 * id is never assigned in this class, so it stays 0 when wideReport uses it as a base for view
	 * ids.
	 */
	private int								intcek, id;
	private int								day, month, year;
	private TextView						periode;
	/**
	 * kondisi holds the WHERE clause, starting with " where", that both wideReport and
	 * saveExcelFile append to their data2 query.
	 */
	private String							tgl, kondisi, queryString, namafile;
	private LinearLayout					layoutRoot, layout1, layoutList;
	private DialogFragment					datePicker;
	private TextView						dateView;
	/**
	 * today is day, month and year joined with no separators or padding; month 3, day 7 gives "73"
	 * followed by the year. It only tags export file names and share text.
	 */
	private String							today, color, folder;
	private TableLayout						roottable;

	/**
	 * Factory with no arguments; the fragment keeps no constructor state, and everything is set up
	 * in onCreateView.
	 */
	public static ReportReportFragment newInstance() {
		return new ReportReportFragment();
	}

	public ReportReportFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Kept so that wideReport can inflate one list_row layout per data row after this method
		// returns.
		inflate = inflater;
		viewRoot = inflater.inflate(R.layout.fragment_guestreport2, container, false);
		
		
		layoutRoot = (LinearLayout) viewRoot.findViewById(R.id.rootlayout);
		// Same view as layoutRoot, held as a plain View; button3 snapshots this whole area into
		// the PNG.
		mview = viewRoot.findViewById(R.id.rootlayout);
		layout1 = (LinearLayout) viewRoot.findViewById(R.id.layout1);
		roottable = (TableLayout) viewRoot.findViewById(R.id.roottable);
		tanggal1 = (TextView) viewRoot.findViewById(R.id.tanggal1);
		tanggal2 = (TextView) viewRoot.findViewById(R.id.tanggal2);
		nama = (TextView) viewRoot.findViewById(R.id.nama);
		textfilter = (TextView) viewRoot.findViewById(R.id.textfilter);
		button1 = (TextView) viewRoot.findViewById(R.id.button1);
		button2 = (TextView) viewRoot.findViewById(R.id.button2);
		button3 = (TextView) viewRoot.findViewById(R.id.button3);
		button4 = (TextView) viewRoot.findViewById(R.id.button4);

		switch1 = (Switch) viewRoot.findViewById(R.id.switch1);

		textfilter.setOnClickListener(this);
		tanggal1.setOnClickListener(this);
		tanggal2.setOnClickListener(this);

		GregorianCalendar cal = new GregorianCalendar();
		year = cal.get(Calendar.YEAR);
		month = cal.get(Calendar.MONTH) + 1;
		day = cal.get(Calendar.DAY_OF_MONTH);

		// dateView is the date box last picked into, tanggal1 until then.
		dateView = tanggal1;

		today = "" + day + month + year;

		// Base folder for row images, the PNG and the .xls; every file name in this class resolves
		// under it.
		folder = Environment.getExternalStorageDirectory() + "/AppVisitor";
		// One picker instance serves both date boxes; onClick retargets it with the tapped box's
		// id before each show.
		datePicker = new DatePickerFragment();

		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		button3.setOnClickListener(this);
		button4.setOnClickListener(this);

		// Checked before the first wideReport so that image columns are listed by default. No
		// listener is attached here, so toggling the switch takes effect only on the next
		// wideReport.
		switch1.setChecked(true);

		dm = new SQLDatabase(getActivity());
		tgl = "" + year + "-";
		if (month < 10) {
			tgl = tgl + "0" + month + "-";
		} else {
			tgl = tgl + month + "-";
		}
		if (day < 10) {
			tgl = tgl + "0" + day;
		} else {
			tgl = tgl + day;
		}
		// By default only rows whose date (col9) is at or after today are listed. Today is written
		// as yyyy-MM-dd, so month 3, day 7 gives "-03-07".
		kondisi = " where 1=1 and col9>='" + tgl + "'";

		// WIDE REPORT
		wideReport();

		return viewRoot;
	}

	/**
	 * Rebuilds kondisi from scratch, so earlier filters never leak into the new one. With only the
	 * name box set to ab, the result is " where 1=1  and col1 like '%ab%'".
	 */
	private void filterReport() {
		kondisi = "";
		// Single quotes are doubled so the input cannot break out of the SQL literal
		val = tanggal1.getText().toString();
		if (!val.equals("")) {
			kondisi = kondisi + " and col9 >= '" + val.replace("'", "''") + "'";
		}
		val = tanggal2.getText().toString();
		if (!val.equals("")) {
			// col9 holds a date with a time, and the bounds compare as text, so " 23:59:59" is
			// appended to keep rows from later in the end day inside the range.
			kondisi = kondisi + " and col9 <= '" + val.replace("'", "''") + " 23:59:59'";
		}
		val = nama.getText().toString();
		if (!val.equals("")) {
			// The % on both sides matches the name text anywhere in col1.
			kondisi = kondisi + " and col1 like '%" + val.replace("'", "''") + "%'";
		}

		// =======================HASIL===============================
		if (kondisi.equals("")) {
			// With all three boxes empty, kondisi becomes a condition that matches nothing. The
			// table keeps its current rows, and an Excel export made now gets only the header row.
			kondisi = " where 1=2";
			Toast.makeText(getActivity(), "Please input report filter", Toast.LENGTH_SHORT).show();
		} else {
			kondisi = " where 1=1 " + kondisi;
			wideReport();
		}
	}

	/**
	 * Header flags come from the settings row, and data rows come from data2 filtered by kondisi,
	 * newest col0 first. Settings indexes 1 to 15 alternate between an on/off flag and the caption
	 * at the next index, and 17 to 19 flag the photo, id card and signature columns.
	 */
	private void wideReport() {
		// ====================GET DATA OPTION============================
		queryString = "SELECT * FROM data1;";
		ArrayList<Object> header = dm.getRow(queryString, 22);
		
		
		// ====================GET DATA GUEST BOOK============================
		queryString = "SELECT * FROM data2 " + kondisi + " order by col0 desc;";
		ArrayList<ArrayList<Object>> data = dm.getGuest(queryString);

		// These lookups run on viewRoot before the new rows are added, so they reach the fixed
		// header cells, not list rows.
		col1 = (TextView) viewRoot.findViewById(R.id.col1);
		col2 = (TextView) viewRoot.findViewById(R.id.col2);
		col3 = (TextView) viewRoot.findViewById(R.id.col3);
		col4 = (TextView) viewRoot.findViewById(R.id.col4);
		col5 = (TextView) viewRoot.findViewById(R.id.col5);
		col6 = (TextView) viewRoot.findViewById(R.id.col6);
		col7 = (TextView) viewRoot.findViewById(R.id.col7);
		col8 = (TextView) viewRoot.findViewById(R.id.col8);
		col9 = (TextView) viewRoot.findViewById(R.id.col9);
		col10 = (TextView) viewRoot.findViewById(R.id.col10);
		col11 = (TextView) viewRoot.findViewById(R.id.col11);
		cgb1 = (TextView) viewRoot.findViewById(R.id.gb1);
		cgb2 = (TextView) viewRoot.findViewById(R.id.gb2);
		cgb3 = (TextView) viewRoot.findViewById(R.id.gb3);

		// Nothing here sets a header cell back to VISIBLE, so a column hidden once stays hidden on
		// later calls even if the switch or flags change.
		if (switch1.isChecked() == true) {
			if (header.get(17).toString().equals("1")) {
			} else {
				cgb1.setVisibility(View.GONE);
			}
			if (header.get(18).toString().equals("1")) {
			} else {
				cgb2.setVisibility(View.GONE);
			}
			if (header.get(19).toString().equals("1")) {
			} else {
				cgb3.setVisibility(View.GONE);
			}
		} else {
			cgb1.setVisibility(View.GONE);
			cgb2.setVisibility(View.GONE);
			cgb3.setVisibility(View.GONE);
		}

		// Flag and caption pair: with header.get(1) equal to "1", col1 shows the caption from
		// header.get(2); any other value hides the column.
		if (header.get(1).toString().equals("1")) {
			col1.setText(header.get(2).toString());
		} else {
			col1.setVisibility(View.GONE);
		}
		if (header.get(3).toString().equals("1")) {
			col2.setText(header.get(4).toString());
		} else {
			col2.setVisibility(View.GONE);
		}
		if (header.get(5).toString().equals("1")) {
			col3.setText(header.get(6).toString());
		} else {
			col3.setVisibility(View.GONE);
		}
		if (header.get(7).toString().equals("1")) {
			col4.setText(header.get(8).toString());
		} else {
			col4.setVisibility(View.GONE);
		}
		if (header.get(9).toString().equals("1")) {
			col5.setText(header.get(10).toString());
		} else {
			col5.setVisibility(View.GONE);
		}
		if (header.get(11).toString().equals("1")) {
			col6.setText(header.get(12).toString());
		} else {
			col6.setVisibility(View.GONE);
		}
		if (header.get(13).toString().equals("1")) {
			col7.setText(header.get(14).toString());
		} else {
			col7.setVisibility(View.GONE);
		}
		if (header.get(15).toString().equals("1")) {
			col8.setText(header.get(16).toString());
		} else {
			col8.setVisibility(View.GONE);
		}

		// Keep the header row, drop all previous data rows
		while (roottable.getChildCount() > 1) {
			roottable.removeViewAt(1);
		}
		for (int pos = 0; pos < data.size(); pos++) {
			// Inflated with no parent; the row is attached by addView at the end of the loop.
			viewChild1 = inflate.inflate(R.layout.list_row, null);
			ArrayList<Object> baris = data.get(pos);
			col0 = (TextView) viewChild1.findViewById(R.id.col0);
			col1 = (TextView) viewChild1.findViewById(R.id.col1);
			col2 = (TextView) viewChild1.findViewById(R.id.col2);
			col3 = (TextView) viewChild1.findViewById(R.id.col3);
			col4 = (TextView) viewChild1.findViewById(R.id.col4);
			col5 = (TextView) viewChild1.findViewById(R.id.col5);
			col6 = (TextView) viewChild1.findViewById(R.id.col6);
			col7 = (TextView) viewChild1.findViewById(R.id.col7);
			col8 = (TextView) viewChild1.findViewById(R.id.col8);
			col9 = (TextView) viewChild1.findViewById(R.id.col9);
			col10 = (TextView) viewChild1.findViewById(R.id.col10);
			col11 = (TextView) viewChild1.findViewById(R.id.col11);
			gb1 = (ImageView) viewChild1.findViewById(R.id.gb1);
			gb2 = (ImageView) viewChild1.findViewById(R.id.gb2);
			gb3 = (ImageView) viewChild1.findViewById(R.id.gb3);

			path = Environment.getExternalStorageDirectory() + "/AppVisitor/office_icon.png";
			File imgFile = new File(path);
			if (switch1.isChecked() == true) {
				if (header.get(17).toString().equals("1")) {
					// Images are looked up by the row's col0 value, e.g. foto5.jpg for col0 5.
					// When the file is absent, a shared placeholder in the same folder is decoded
					// instead.
					path = Environment.getExternalStorageDirectory() + "/AppVisitor/" + "foto" + baris.get(0).toString() + ".jpg";
					imgFile = new File(path);
					if (!imgFile.exists()) {
						path = Environment.getExternalStorageDirectory() + "/AppVisitor/office_icon.png";
					}
					// decodeFile returns null when the path can't be decoded, and
					// setImageBitmap(null) then leaves the cell empty.
					picture = BitmapFactory.decodeFile(path);
					gb1.setImageBitmap(picture);
				} else {
					gb1.setVisibility(View.GONE);
				}
				if (header.get(18).toString().equals("1")) {
					path = Environment.getExternalStorageDirectory() + "/AppVisitor/" + "idcard" + baris.get(0).toString() + ".jpg";
					imgFile = new File(path);
					if (!imgFile.exists()) {
						path = Environment.getExternalStorageDirectory() + "/AppVisitor/identity.png";
					}
					picture = BitmapFactory.decodeFile(path);
					gb2.setImageBitmap(picture);
				} else {
					gb2.setVisibility(View.GONE);
				}
				if (header.get(19).toString().equals("1")) {
					path = Environment.getExternalStorageDirectory() + "/AppVisitor/" + "esign" + baris.get(0).toString() + ".png";
					imgFile = new File(path);
					if (!imgFile.exists()) {
						path = Environment.getExternalStorageDirectory() + "/AppVisitor/identity.png";
					}
					picture = BitmapFactory.decodeFile(path);
					gb3.setImageBitmap(picture);
				} else {
					gb3.setVisibility(View.GONE);
				}
			} else {
				gb1.setVisibility(View.GONE);
				gb2.setVisibility(View.GONE);
				gb3.setVisibility(View.GONE);
			}

			// The col0 value is always shown, whatever the flags say; the other text columns
			// follow the same flags as the header.
			col0.setText(baris.get(0).toString());
			if (header.get(1).toString().equals("1")) {
				col1.setText(baris.get(1).toString().toUpperCase());
			} else {
				col1.setVisibility(View.GONE);
			}
			if (header.get(3).toString().equals("1")) {
				// Data index k pairs with flag index 2k-1: col2 uses baris.get(2) when
				// header.get(3) is "1".
				col2.setText(baris.get(2).toString());
			} else {
				col2.setVisibility(View.GONE);
			}
			if (header.get(5).toString().equals("1")) {
				col3.setText(baris.get(3).toString());
			} else {
				col3.setVisibility(View.GONE);
			}
			if (header.get(7).toString().equals("1")) {
				col4.setText(baris.get(4).toString());
			} else {
				col4.setVisibility(View.GONE);
			}
			if (header.get(9).toString().equals("1")) {
				col5.setText(baris.get(5).toString());
			} else {
				col5.setVisibility(View.GONE);
			}
			if (header.get(11).toString().equals("1")) {
				col6.setText(baris.get(6).toString());
			} else {
				col6.setVisibility(View.GONE);
			}
			if (header.get(13).toString().equals("1")) {
				col7.setText(baris.get(7).toString());
			} else {
				col7.setVisibility(View.GONE);
			}
			if (header.get(15).toString().equals("1")) {
				col8.setText(baris.get(8).toString());
			} else {
				col8.setVisibility(View.GONE);
			}

			// col9 is parsed from yyyy-MM-dd hh:mm:ss and split into a weekday, day, month name
			// and year in col9, and an h:mm a time in col10.
			val = baris.get(9).toString();
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

				Date firstDate = sdf.parse(val);

				Calendar cal1 = Calendar.getInstance();
				cal1.setTime(firstDate);
				sdf = new SimpleDateFormat("EEE, d MMM yyyy");
				String datein = sdf.format(cal1.getTime());
				col9.setText(datein);

				sdf = new SimpleDateFormat("h:mm a");
				String timein = sdf.format(cal1.getTime());
				col10.setText(timein);

				// col10 holds the time out; when it is null or empty the cell keeps its layout
				// default.
				if (baris.get(10) != null && !baris.get(10).toString().isEmpty()) {

					val = baris.get(10).toString();
					sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
					firstDate = sdf.parse(val);
					cal1 = Calendar.getInstance();
					cal1.setTime(firstDate);

					sdf = new SimpleDateFormat("h:mm a");

					String timeout = sdf.format(cal1.getTime());
					col11.setText(timeout);

				}
			} catch (Exception ex) {
				Toast.makeText(getActivity(), "Format Date not valid -> " + val, Toast.LENGTH_SHORT).show();
			}

			gb1.setId(id + 1);
			gb2.setId(id + 2);
			gb3.setId(id + 3);
			col1.setId(id + 4);
			col2.setId(id + 5);
			col3.setId(id + 6);
			col4.setId(id + 7);
			col5.setId(id + 5);
			col6.setId(id + 6);
			col7.setId(id + 7);
			col8.setId(id + 5);
			col9.setId(id + 8);
			col10.setId(id + 9);
			col11.setId(id + 10);

			// Alternate row background colors
			intcek = (pos % 2);
			if (intcek == 1) {
				color = "#eeeeee";
			} else {
				color = "#ffffff";
			}

			viewChild1.setBackgroundColor(Color.parseColor(color));

			roottable.addView(viewChild1);
		}
	}

	/**
	 * One shared dialog writes to the date box whose id onClick gave as the request code. It is
	 * static, so that the screen can recreate it when it is rebuilt, e.g. on rotation.
	 */
	public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

		/**
		 * Opens on the current date. Calendar.MONTH is 0-based, as DatePickerDialog expects, so no
		 * adjustment is made here.
		 */
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the current date as the default date in the picker
			final Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);

			// Create a new instance of DatePickerDialog and return it
			return new DatePickerDialog(getActivity(), this, year, month, day);
		}

		/**
		 * month arrives 0-based, so month + 1 is written, and month and day get a leading zero
		 * below 10. Month 2 and day 7 give "-03-07", the same yyyy-MM-dd form filterReport
		 * compares against col9.
		 */
		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			// Do something with the date chosen by the user
			String sm = "";
			String sd = "";
			if (month + 1 < 10) {
				sm = "0";
			}
			if (day < 10) {
				sd = "0";
			}
			// Needs setTargetFragment from onClick before show; without a target, report is null
			// and the next line throws.
			final ReportReportFragment report = (ReportReportFragment) getTargetFragment();
			// The request code is the id of the tapped date box, so the date lands in tanggal1 or
			// tanggal2 as tapped, and dateView follows it.
			report.dateView = (TextView) report.viewRoot.findViewById(getTargetRequestCode());
			report.dateView.setText(new StringBuilder().append(year).append("-").append(sm).append(month + 1).append("-").append(sd).append(day));
		}
	}

	/**
	 * Only empties the boxes; kondisi and the listed rows stay until filterReport runs again.
	 */
	private void clearFilter() {
		tanggal1.setText("");
		tanggal2.setText("");
		nama.setText("");
	}

	/**
	 * Draws the view into a PNG in folder under namafile. The view must already be laid out: a
	 * width or height of 0 makes createBitmap throw, and that call is outside the try. RGB_565 has
	 * no alpha, and PNG ignores the quality value 100. False, with a message, when the file can't
	 * be written.
	 */
	public boolean viewToBitmap(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);

		// A missing folder makes the FileOutputStream constructor throw, which the catch turns
		// into a false return with a toast.
		File output = new File(folder, namafile);
		try (FileOutputStream fos = new FileOutputStream(output)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getActivity(), "Save image failed", Toast.LENGTH_SHORT).show();
			return false;
		}
	}

	/**
	 * Shares the file named by the last namafile set in onClick, so it must follow a successful
	 * viewToBitmap or saveExcelFile.
	 */
	private void shareReport() {
		File filelocation = new File(folder, namafile);
		Uri path = Uri.fromFile(filelocation);
		Intent emailIntent = new Intent(Intent.ACTION_SEND);

		emailIntent.setAction(Intent.ACTION_SEND);
		emailIntent.putExtra(Intent.EXTRA_TEXT, "Guest Book Report " + today);
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Guest Book Report ");
		emailIntent.putExtra(Intent.EXTRA_STREAM, path);
		// The MIME type follows the extension: .xls gets the Excel type and anything else is sent
		// as PNG.
		emailIntent.setType(namafile.endsWith(".xls") ? "application/vnd.ms-excel" : "image/png");

		startActivity(Intent.createChooser(emailIntent, "Share to :"));
	}

	/**
	 * Builds the workbook from the same two queries as wideReport, so the sheet holds the rows of
	 * the last kondisi. Hidden columns are left out entirely instead of being left blank.
	 */
	private void saveExcelFile() {
		// ====================GET DATA OPTION============================
		queryString = "SELECT * FROM data1;";
		ArrayList<Object> header = dm.getRow(queryString, 22);

		// ====================GET DATA GUEST BOOK============================
		queryString = "SELECT * FROM data2 " + kondisi + " order by col0 desc;";
		ArrayList<ArrayList<Object>> data = dm.getGuest(queryString);

		Workbook wb = new HSSFWorkbook();
		Cell c = null;
		Row row = null;

		// Cell style for header row
		CellStyle cs = wb.createCellStyle();
		cs.setFillForegroundColor(HSSFColor.LIME.index);
		cs.setFillPattern(CellStyle.SOLID_FOREGROUND);

		CellStyle cs2 = wb.createCellStyle();
		cs2.setFillForegroundColor(HSSFColor.GREY_25_PERCENT.index);

		Sheet sheet1 = wb.createSheet("Sheet1");

		// Generate column headings

		int pos = 0;
		int pos1, pos2, pos3 = 0;

		String col0 = "";
		String text = "No.";

		row = sheet1.createRow(0);
		c = row.createCell(0);
		c.setCellValue(text);
		c.setCellStyle(cs);

		// POI column widths are in 1/256 of a character, so 2000 is about 7.8 characters and 5000
		// about 19.5.
		sheet1.setColumnWidth(0, (20 * 100));

		// pos1 is the next free column. With only flags 1 and 5 on, captions land in columns 1 and
		// 2, then Date in 3, Time In in 4 and Time Out in 5.
		pos1 = 1;
		for (pos = 1; pos <= 15; pos = pos + 2) {
			if (header.get(pos).toString().equals("1")) {
				c = row.createCell(pos1);
				text = header.get(pos + 1).toString();
				c.setCellValue(text);
				c.setCellStyle(cs);
				sheet1.setColumnWidth(pos1, 5000);
				pos1++;
			}
		}

		c = row.createCell(pos1);

		text = "Date";

		c.setCellValue(text);

		c.setCellStyle(cs);

		sheet1.setColumnWidth(pos1, 5000);
		pos1++;
		c = row.createCell(pos1);

		text = "Time In";

		c.setCellValue(text);

		c.setCellStyle(cs);

		sheet1.setColumnWidth(pos1, 2500);
		pos1++;
		c = row.createCell(pos1);

		text = "Time Out";

		c.setCellValue(text);

		c.setCellStyle(cs);

		sheet1.setColumnWidth(pos1, 2500);
		pos1++;

		for (pos = 0; pos < data.size(); pos++) {

			ArrayList<Object> baris = data.get(pos);
			// Row 0 holds the headings, so data row pos goes to sheet row pos + 1.
			row = sheet1.createRow(pos + 1);
			col0 = baris.get(0).toString();
			c = row.createCell(0);
			c.setCellValue(col0);

			pos1 = 1;
			pos2 = 1;
			// pos2 advances on every pass while pos1 advances only for enabled flags, so flag 2k-1
			// always takes data index k, matching wideReport.
			for (pos3 = 1; pos3 <= 15; pos3 = pos3 + 2) {

				if (header.get(pos3).toString().equals("1")) {
					c = row.createCell(pos1);
					text = baris.get(pos2).toString();
					c.setCellValue(text);
					pos1++;
				}
				pos2++;

			}
			val = baris.get(9).toString();
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

				Date firstDate = sdf.parse(val);

				Calendar cal1 = Calendar.getInstance();
				cal1.setTime(firstDate);
				sdf = new SimpleDateFormat("EEE, d MMM yyyy");
				String datein = sdf.format(cal1.getTime());
				// The date takes the column right after the last enabled text column, in line with
				// the Date heading.
				row.createCell(pos1).setCellValue(datein);

				sdf = new SimpleDateFormat("h:mm a");
				String timein = sdf.format(cal1.getTime());
				pos1++;
				c = row.createCell(pos1);
				c.setCellValue(timein);
				pos1++;

				// The Time Out cell is written only when col10 has a value; otherwise that cell is
				// absent.
				if (baris.get(10) != null && !baris.get(10).toString().isEmpty()) {

					val = baris.get(10).toString();
					sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
					firstDate = sdf.parse(val);
					cal1 = Calendar.getInstance();
					cal1.setTime(firstDate);

					sdf = new SimpleDateFormat("h:mm a");

					String timeout = sdf.format(cal1.getTime());
					c = row.createCell(pos1);
					c.setCellValue(timeout);
					pos1++;

				}
			} catch (Exception ex) {
				Toast.makeText(getActivity(), "Format Date not valid -> " + val, Toast.LENGTH_SHORT).show();
			}

		}

		// Write the workbook to external storage
		File file = new File(folder, namafile);
		FileOutputStream os = null;

		try {
			os = new FileOutputStream(file);
			wb.write(os);
			Log.w("FileUtils", "Writing file" + file);
			// The share prompt appears only after write returns without throwing.
			dialog();
		} catch (IOException e) {
			Log.w("FileUtils", "Error writing " + file, e);
		} catch (Exception e) {
			Log.w("FileUtils", "Failed to save file", e);
		} finally {
			// Runs whether or not the write worked; a failing close is ignored so it can't hide
			// the earlier outcome.
			try {
				if (null != os)
					os.close();
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Called only after a successful Excel save, hence the fixed wording; Yes shares the file
	 * through shareReport.
	 */
	private void dialog() {
		new AlertDialog.Builder(getActivity())
				.setTitle("Information")
				.setMessage("File Excel save in Appvisitor/" + namafile + " , do you want to share this file?")
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						shareReport();
					}
				})
				.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setIcon(android.R.drawable.ic_dialog_alert).show();
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button1:
				clearFilter();
				break;
			case R.id.button2:
				filterReport();
				break;
			case R.id.button3:
				// today makes the name fixed within a day, so a later export on the same day
				// overwrites the earlier file.
				namafile = "ReportImage" + today + ".png";
				// The share sheet opens only when the PNG was written.
				if (viewToBitmap(mview)) {
					shareReport();
				}
				break;
			case R.id.button4:
				namafile = "ReportExcel" + today + ".xls";
				saveExcelFile();
				break;
			case R.id.tanggal1:
			case R.id.tanggal2:
				// The request code is the box's id, so the picker finds it after a rebuild too.
				datePicker.setTargetFragment(this, v.getId());
				// Shows the one shared picker under the tag "datePicker"; onDateSet writes back
				// into the box set as the target just above.
				datePicker.show(getFragmentManager(), "datePicker");
				break;
		}
	}

	private void showDate(int year, int month, int day) {
		dateView.setText(new StringBuilder().append(year).append("-").append(month).append("-").append(day));
	}
}
