/*
 * Builds a data-entry form from the report definition row in data1 and saves each filled form as a
 * row of data2. onCreateView picks the report with the largest col0 in data1, and viewReport
 * inflates one input per column from that row's type codes, recording the input ids in arrayid.
 * Those ids encode field type and column number, and onClickReport, clearReport, editReport,
 * saveReport and updateReport all decode them. globalIDrow holds the data2 row being edited, or 0
 * for a new one, and decides between insert and update. The view button swaps the form for a table
 * of saved rows built by wideReport, with edit and delete buttons per row. Camera, gallery and
 * crop results come back through onActivityResult, and nameimage, image1 and textview hold the
 * target field between launch and result.
 */
package com.ixmera.android.reportmaker.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ParseException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.ixmera.android.reportmaker.Esignature;
import com.ixmera.android.reportmaker.R;
import com.ixmera.android.reportmaker.SQLDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class ReportEntryFragment extends Fragment implements View.OnClickListener,TextWatcher {

	/**
	 * Key under which newInstance stores the position in the fragment arguments.
	 */
	private static final String ARG_POSITION = "position";
	/**
	 * Request codes that onActivityResult uses to tell camera, gallery and crop results apart.
	 */
	private static final int CAMERA_REQUEST = 1888;
	private static final int UPLOAD_REQUEST = 1999;
	private static final int RESULT_CROP = 300;

	private int position;
	private View viewRoot;

	private TextView textview;
	private AutoCompleteTextView textcomplete;
	private ArrayAdapter<String> adapter; 
	private TextView dateView;
	private TextView timeView;

	private DialogFragment datePicker;
	private DialogFragment timePicker;
	private Calendar calendar;
	private int year;
	private int month;
	private int day;
	private int hour;
	private int minute;
	private String date;

	private TextView button_back;
	private TextView button_clear;
	private TextView button_save;
	private TextView button_sign;
	private TextView button_view;
	private TextView button_image1;
	private TextView button_image2;

	private ImageView image1;
	private Bitmap picture;
	private String folderimage;
	private String path;
	private String simage1;
	private String simage2;

	/**
	 * Database helper created in onCreateView; every query in this class goes through it.
	 */
	private SQLDatabase dm;
	private LayoutInflater inflate;
	private View viewChild1;
	private LinearLayout layoutRoot;
	private LinearLayout layoutRoot2;
	private LinearLayout layoutRoot3;
	private LinearLayout layoutheader;
	private LinearLayout layoutfooter;
	private LinearLayout layoutimage1;
	private TableLayout roottable;
	private TableRow tablerow;
	/**
	 * Ids of the form's input views, one per column, in column order. editReport pairs the entry
	 * at index pos with field pos+1 of the fetched row.
	 */
	private ArrayList<Integer> arrayid;
	/**
	 * Type codes of the columns shown in the table; index i-1 belongs to column i.
	 */
	private ArrayList tipe;
	/**
	 * Number of columns the report defines, read from field 21 of its data1 row.
	 */
	private int maxRow;
	private String color;
	private int intNomor;
	private int integer;
	private double numericValue;
	private String val;
	private String val2;
	private String queryString;
	private String value;

	private Spinner spinner;
	private EditText et;
	private DecimalFormat df;
	private DecimalFormat dfnd;
	private DecimalFormat decimalFormat;

	private boolean hasFractionalPart;
	private TextView col1;
	private TextView col2;
	private TextView col3;
	private TextView col4;
	private TextView col5;
	private TextView col6;
	private TextView col7;
	private TextView col8;
	private View colv1;
	private View colv2;
	private View colv3;
	private View colv4;
	private View colv5;
	private View colv6;
	private View colv7;
	private View colv8;
	private TextView number;
	private TextView checkin;

	/**
	 * Id of the report being filled: the largest col0 of data1 when the view was created.
	 */
	private int globalID;
	/**
	 * col0 of the data2 row being edited, or 0 while the form holds a new row. Save inserts on 0
	 * and updates otherwise.
	 */
	private int globalIDrow;
	/**
	 * File name under folderimage for the picture being taken. It is set before the camera,
	 * gallery or signature screen starts and read again when its result arrives.
	 */
	private String nameimage;

	/**
	 * col[k] is the view id of column k in the header and row layouts. The loops index it with
	 * column numbers from 1 to maxRow, so maxRow can be at most 10.
	 */
	final int[] col = {R.id.col0, R.id.col1, R.id.col2, R.id.col3, R.id.col4, R.id.col5, R.id.col6, R.id.col7,
			R.id.col8, R.id.col9, R.id.col10};

	/**
	 * The position goes into the arguments bundle, which the framework keeps when it recreates the
	 * fragment.
	 */
	public static ReportEntryFragment newInstance(final int position) {
		final ReportEntryFragment frag = new ReportEntryFragment();
		final Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		frag.setArguments(b);
		return frag;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments exist only when the fragment was made through newInstance.
		position = getArguments().getInt(ARG_POSITION);

	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// The container isn't attached here because the fragment manager adds the returned view
		// itself.
		viewRoot = inflater.inflate(R.layout.fragment_reportentry, container, false);

		layoutRoot = (LinearLayout) viewRoot.findViewById(R.id.rootlayout);
		layoutRoot2 = (LinearLayout) viewRoot.findViewById(R.id.rootlayout2);
		layoutRoot3 = (LinearLayout) viewRoot.findViewById(R.id.rootlayout3);
		roottable = (TableLayout) viewRoot.findViewById(R.id.roottable);
		inflate = inflater;  

		dm = new SQLDatabase(getActivity());

		queryString = "SELECT max(col0) FROM data3;";
		// The form always works on the report with the largest id in data1.
		globalID = dm.getInt(queryString);
		// The form starts out as a new row.
		globalIDrow = 0;

		button_clear = (TextView) viewRoot.findViewById(R.id.button_clear);
		button_clear.setOnClickListener(this);

		button_save = (TextView) viewRoot.findViewById(R.id.button_save);
		button_save.setOnClickListener(this);

		button_view = (TextView) viewRoot.findViewById(R.id.button_view);
		button_view.setOnClickListener(this);

		button_back = (TextView) viewRoot.findViewById(R.id.button_back);
		button_back.setOnClickListener(this);

		calendar = Calendar.getInstance();
		// The pattern uses hh, a 12-hour clock, with no AM/PM marker; the text fills the update
		// label in viewReport.
		date = new SimpleDateFormat("dd-MMM-yyyy hh.mm.ss").format(calendar.getTime());
		// Groups thousands and keeps no fraction digits, so 1250.7 shows as "1,251".
		decimalFormat = new DecimalFormat("#,###,###");

		final GregorianCalendar cal = new GregorianCalendar();
		year = cal.get(Calendar.YEAR);
		month = cal.get(Calendar.MONTH) + 1;
		day = cal.get(Calendar.DAY_OF_MONTH);

		// One picker instance of each kind serves every date and time field; onClickReport sets
		// the target field before each show.
		datePicker = new DatePickerFragment();
		timePicker = new TimePickerFragment();

		// Pictures and signatures are stored in an AppReport folder on external storage; mkdir
		// creates only that last folder level.
		folderimage = Environment.getExternalStorageDirectory() + "/AppReport";
		createFolder();

		// ---- COUNT DATA REPORT ----
		queryString ="SELECT col1 FROM data1 where col0='"+globalID+"';";
		val = dm.getString(queryString);
		// An empty first column title hides the header and footer; otherwise the form is built
		// from the definition.
		if (val.equals("")) {
			layoutheader=(LinearLayout) viewRoot.findViewById(R.id.layoutheader);
			layoutheader.setVisibility(View.GONE);

			layoutfooter=(LinearLayout) viewRoot.findViewById(R.id.layoutfooter);
			layoutfooter.setVisibility(View.GONE);
		} else {
			viewReport();
		}

		// Elevation is given in pixels, here 50.
		ViewCompat.setElevation(viewRoot, 50);
		return viewRoot;

	}

	//------------------------ Create Folder -------------------------
	public void createFolder() {
		final File folder = new File(folderimage);
		if (!folder.exists()) {
			folder.mkdir();
		}
	}

	//------------------------ View report -------------------------
	private void wideReport() {

		//------ HEADER -----
		queryString = "SELECT * FROM data1 where col0="+globalID+";";
		// The header row is read with 22 fields: indexes 1 to 10 hold column titles, 11 to 20 the
		// matching type codes, and 21 the column count.
		final ArrayList<Object> header = dm.getRow(queryString, 22);
		maxRow = Integer.parseInt(header.get(21).toString());

		//------ DETAIL -----
		queryString = "SELECT * FROM data2 where reportid='"+globalID+"' order by col0 desc;";
		// Saved rows of this report, newest first. In each inner list index 0 is the row id and
		// index i is column i.
		final ArrayList<ArrayList<Object>> data = dm.getGuest(queryString);

		tipe = new ArrayList();

		// Child 0 is the header row; later children are rows from an earlier view and are removed
		// so repeated views don't stack them.
		while (roottable.getChildCount() > 1) {
			roottable.removeViewAt(1);
		}

		// Shows titles for columns 1 to maxRow and collects their type codes.
		for (int pos = 1; pos <= maxRow; pos++) {
			textview =(TextView) viewRoot.findViewById(col[pos]);
			textview.setText(header.get(pos).toString());
			textview.setVisibility(View.VISIBLE);
			tipe.add(header.get(pos+10).toString());
		}

		for (int pos = 0; pos <data.size(); pos++) {
			viewChild1 = inflate.inflate(R.layout.list_row, null);

			final ArrayList<Object> baris = data.get(pos);
			for (int i=0; i<=maxRow; i++) {
				if (i == 0) {
					textview = (TextView) viewChild1.findViewById(R.id.coledit);
					// The edit and delete buttons and the row itself get the row id plus large
					// offsets. Form ids stay below 1000, so these never clash with them, and
					// onClickReport tells them apart by id >= 900000.
					textview.setId(Integer.parseInt(baris.get(0).toString())+900000);
					textview.setOnClickListener(this);

					textview = (TextView) viewChild1.findViewById(R.id.coldel);
					textview.setId(Integer.parseInt(baris.get(0).toString())+1100000);
					textview.setOnClickListener(this);

					tablerow = (TableRow) viewChild1.findViewById(R.id.row1);
					tablerow.setId(Integer.parseInt(baris.get(0).toString())+1300000);
				} 
				// Column 0 holds the row id and isn't shown as a cell.
				if (baris.get(i) != null && !baris.get(i).toString().isEmpty() && i > 0) {
					val = baris.get(i).toString();

					textview =(TextView) viewChild1.findViewById(col[i]);
					textview.setText(val);
					textview.setId(pos+1200);
					textview.setVisibility(View.VISIBLE);

					// Type code "1" marks a numeric column, which is reformatted and
					// right-aligned.
					if (tipe.get(i-1).toString().equals("1")) {
						// Grouping commas and spaces are stripped before formatting: "1,250"
						// becomes "1250" and shows as "1,250". Text that still isn't a number
						// shows as 0.
						val = val.replace(",", "").replace(" ","");
						if (isNumeric(val)) {
							numericValue = Double.parseDouble(val);
						} else {
							numericValue = 0;
						}
						textview.setText(decimalFormat.format(numericValue));
						textview.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
					}
				} else {
					// A null or empty value still shows the column cell, blank.
					if (i>0) {
						textview =(TextView) viewChild1.findViewById(col[i]);
						textview.setText("");
						textview.setId(pos+1200);
						textview.setVisibility(View.VISIBLE);
					}
				}
			}

			// Rows alternate shading: pos 1, the second row, gets #eeeeee and pos 0 gets white.
			final int intcek = pos%2;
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
	 * Reads the report's header row with 26 fields (titles 1 to 10, type codes 11 to 20, column
	 * count 21, report name 22), fills the name, row count and update labels, then inflates one
	 * input per column. Picture and signature fields go to layoutRoot2 and the rest to layoutRoot.
	 */
	private void viewReport() {

		//------ HEADER -----
		queryString = "SELECT * FROM data1 where col0="+globalID+";";
		final ArrayList<Object> baris = dm.getRow(queryString, 26);
		maxRow = Integer.parseInt(baris.get(21).toString());

		//------ REPORT NAME -----
		textview =(TextView) viewRoot.findViewById(R.id.reportname);
		textview.setText(baris.get(22).toString());

		//------ COUNTROW -----
		textview =(TextView) viewRoot.findViewById(R.id.reportheader1);
		queryString = "SELECT count(*) FROM data2 where reportid='"+globalID+"';";
		final int cnt = dm.getInt(queryString);
		textview.setText("Row Count : "+cnt);

		//------ UPDATE -----
		textview =(TextView) viewRoot.findViewById(R.id.reportupdate);
		textview.setText(date);

		arrayid = new ArrayList<Integer>();

		//---------------------- LOOPING REPORT ELEMENT ----------------------------
		for (int pos = 1; pos <= maxRow; pos++) {
			// Type code t gives the view id (t + 1) * 100 + pos, so the hundreds digit is one more
			// than the code. A time field (code "3") in column 4 gets id 404, and a numeric field
			// (code "1") in column 2 gets 202.
			val = baris.get(pos+10).toString();
			//------ TEXT -----
			if (val.equals("0")) {
				viewChild1 = inflate.inflate(R.layout.type_text, null);
				textview =(TextView) viewChild1.findViewById(R.id.text1);
				textview.setHint(baris.get(pos).toString());
				textview.setId(pos+100);
				arrayid.add(pos+100);
			}
			//------ NUMERIC -----
			if (val.equals("1")) {
				viewChild1 = inflate.inflate(R.layout.type_numeric, null);
				et = (EditText) viewChild1.findViewById(R.id.text1);
				et.setId(pos+200);
				et.setHint(baris.get(pos).toString());
				// Every numeric field shares this fragment as its watcher; NumberTextWatcher
				// resets the formatters and beforeTextChanged picks which field is being typed in.
				NumberTextWatcher(et);
				et.addTextChangedListener(this);
				arrayid.add(pos+200);
			}
			//------ DATE -----
			if (val.equals("2")) {
				viewChild1 = inflate.inflate(R.layout.type_date, null);
				textview =(TextView) viewChild1.findViewById(R.id.text1);
				textview.setHint(baris.get(pos).toString());
				textview.setId(pos+300);
				// A click reaches onClickReport through onClick's default branch and opens the
				// date picker.
				textview.setOnClickListener(this);
				arrayid.add(pos+300);
			}
			//------ TIME -----
			if (val.equals("3")) {
				viewChild1 = inflate.inflate(R.layout.type_time, null);
				textview =(TextView) viewChild1.findViewById(R.id.text1);
				textview.setHint(baris.get(pos).toString());
				textview.setId(pos+400);
				textview.setOnClickListener(this);
				arrayid.add(pos+400);
			}
			//------ LISTTEXT -----
			if (val.equals("4")) {
				viewChild1 = inflate.inflate(R.layout.type_listtext, null);
				textcomplete =(AutoCompleteTextView) viewChild1.findViewById(R.id.text1);
				textcomplete.setHint(baris.get(pos).toString());
				textcomplete.setId(pos+500);

				// Suggestions are the distinct values already saved in this column for this
				// report, uppercased. A threshold of 1 shows them after one typed character.
				queryString = "SELECT DISTINCT col"+pos+" FROM data2 where reportid='"+globalID+"';"; // KATEGORI KOLUM 
				final ArrayList<String> kategori = new ArrayList<String>();
				final ArrayList<ArrayList<Object>> datalist = dm.getKategori(queryString);
				for (int j=0; j <datalist.size(); j++) {
					kategori.add(datalist.get(j).get(0).toString().toUpperCase());
				}    
				adapter = new ArrayAdapter<>(getActivity(), R.layout.support_simple_spinner_dropdown_item, kategori);
				textcomplete.setThreshold(1);
				textcomplete.setAdapter(adapter); 
				arrayid.add(pos+500);
			}
			//------ IMAGE EXIST -----
			if (val.equals("5")) {
				viewChild1 = inflate.inflate(R.layout.type_getfoto, null);
				layoutimage1 = (LinearLayout) viewChild1.findViewById(R.id.layoutimage1);
				// arrayid records the container id; the name label and image are reached from it
				// by adding 50 and 60, which the save, clear, edit and click code all rely on.
				layoutimage1.setId(pos+600);
				layoutimage1.setOnClickListener(this);

				textview =(TextView) viewChild1.findViewById(R.id.text1);
				// The label above the picture shows the column title.
				textview.setText(baris.get(pos).toString());

				textview =(TextView) viewChild1.findViewById(R.id.nameimage);
				textview.setId(pos+650);

				image1 = (ImageView) viewChild1.findViewById(R.id.image1);
				image1.setId(pos+660);
				arrayid.add(pos+600);
			}
			//------ UPLOAD IMAGE -----
			if (val.equals("6")) {
				viewChild1 = inflate.inflate(R.layout.type_uploadfoto, null);
				layoutimage1 = (LinearLayout) viewChild1.findViewById(R.id.layoutimage1);
				layoutimage1.setId(pos+700);
				layoutimage1.setOnClickListener(this);

				textview =(TextView) viewChild1.findViewById(R.id.text1);
				textview.setText(baris.get(pos).toString());

				textview =(TextView) viewChild1.findViewById(R.id.nameimage);
				textview.setId(pos+750);

				image1 = (ImageView) viewChild1.findViewById(R.id.image1);
				image1.setId(pos+760);
				arrayid.add(pos+700);
			}
			//------ Signature -----
			if (val.equals("7")) {
				viewChild1 = inflate.inflate(R.layout.type_getsignature, null);
				layoutimage1 = (LinearLayout) viewChild1.findViewById(R.id.layoutimage1);
				layoutimage1.setId(pos+800);
				layoutimage1.setOnClickListener(this);

				textview =(TextView) viewChild1.findViewById(R.id.text1);
				textview.setText(baris.get(pos).toString());

				textview =(TextView) viewChild1.findViewById(R.id.nameimage);
				textview.setId(pos+850);

				image1 = (ImageView) viewChild1.findViewById(R.id.image1);
				image1.setId(pos+860);
				arrayid.add(pos+800);
			}
			//------ BARIS REPORT -----
			if (val.equals("5")||val.equals("6")||val.equals("7")) {
				// Picture and signature fields go to the second layout, all other types to the
				// first.
				layoutRoot2.addView(viewChild1);
			} else {
				layoutRoot.addView(viewChild1);
			}
		}

	}

	//------------------------ IS NUMERIC -------------------------
	public static boolean isNumeric(String s) {
		boolean isNumeric = false;
		try {
			// Double.parseDouble accepts forms such as "1e3", "NaN" and surrounding whitespace,
			// and throws NullPointerException on null, which isn't caught here.
			Double.parseDouble(s);
			isNumeric = true;
		} catch (NumberFormatException e) {
			/* s is not a number */
		}
		return isNumeric;
	}

	/**
	 * View ids encode the field type in the hundreds and the column number in the remainder. A
	 * camera field in column 3 has id 603, so type 6 and i 3; its label is 653 and its image 663.
	 * Row buttons encode type * 100000 + row id, so row ids above 99 fit: row 7 gives edit 900007
	 * (type 9) and delete 1100007 (type 11).
	 */
	private void onClickReport( int id ) {	

		// view ids encode type * 100 + column number
		int type = id/100;
		int i =  id%100;
		if (id >= 900000) {
			type = id/100000;
			i = id%100000;
		}

		//------ GET COLOM TYPE -----
		final int maxRow;
		if (globalIDrow == 0) {
			queryString = "SELECT max(col0) FROM data2;";
			// A new row takes the next id after the largest col0 of data2, whose ids all reports
			// share, so its image file names match the row it will be saved as. If the largest
			// col0 is 12, column 3 gets fotocapture13_3.jpg.
			maxRow = dm.getInt(queryString) + 1;
		} else {
			// When a row is being edited, image file names use that row's id, so a new picture
			// writes over the file of the same name.
			maxRow = globalIDrow;
		}
		//------ NUMERIC TYPE -----
		if (type == 2) {
			// Clicking a numeric field makes it the current field for formatting.
			et = (EditText) viewRoot.findViewById(id);
			NumberTextWatcher(et);
			et.addTextChangedListener(this);
		}
		//------ DATE TYPE -----
		if (type == 3) {
			// The request code is the field's id, so the picker finds it after a rebuild too.
			datePicker.setTargetFragment(this, id);
			// The picker's onDateSet writes the chosen date into the field found by the request
			// code.
			datePicker.show(getFragmentManager(), "datePicker");
		}

		//------ TIME TYPE -----
		if (type == 4) {
			// The time picker starts from the fragment's hour and minute, both 0 at first, so the
			// first dialog opens at 12:00 AM.
			timePicker.setTargetFragment(this, id);
			timePicker.show(getFragmentManager(), "timePicker");
		}

		//------ CAMERA -----
		if (type == 6) {
			// image1 and textview are pointed at this field's image and label so onActivityResult
			// can fill them. An upload field in column 2 has container 702, label 752 and image
			// 762, and with a next row id of 13 its file is fotoupload13_2.jpg.
			nameimage = "fotocapture"+maxRow+"_"+i+".jpg";
			image1 = (ImageView) viewRoot.findViewById(id + 60);
			textview =(TextView) viewRoot.findViewById(id + 50);
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(cameraIntent, CAMERA_REQUEST);
		}

		//------ UPLOAD -----
		if (type == 7) {
			nameimage = "fotoupload"+maxRow+"_"+i+".jpg";
			image1 = (ImageView) viewRoot.findViewById(id + 60);
			textview =(TextView) viewRoot.findViewById(id + 50);
			Intent cameraIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			cameraIntent.setType("image/*");
			// The chooser lets the user pick which gallery screen handles the request; its result
			// arrives under UPLOAD_REQUEST.
			startActivityForResult(Intent.createChooser(cameraIntent, "Select File"), UPLOAD_REQUEST);
		}

		//------ SIGNATURE -----
		if (type == 8) {
			nameimage = "esignature"+maxRow+"_"+i+".jpg";
			image1 = (ImageView) viewRoot.findViewById(id + 60);
			textview =(TextView) viewRoot.findViewById(id + 50);
			// The signature screen gets the row and column as strings.
			final Intent sign = new Intent(getActivity(), Esignature.class);
			sign.putExtra("row", String.valueOf(maxRow));
			sign.putExtra("no", String.valueOf(i));
			startActivity(sign);
			// startActivity returns no result here, so the label gets the expected file name at
			// once and the image view is left as it is.
			textview.setText(nameimage);
		}

		//------ EDIT ROW -----
		if (type == 9) {
			// Edit switches back to the form view before loading the row.
			layoutRoot.setVisibility(View.VISIBLE);
			layoutRoot2.setVisibility(View.VISIBLE);
			layoutRoot3.setVisibility(View.GONE);
			button_back.setVisibility(View.GONE);
			button_clear.setVisibility(View.VISIBLE);
			button_save.setVisibility(View.VISIBLE);
			button_view.setVisibility(View.VISIBLE);

			// globalIDrow is set before editReport because editReport queries data2 by it;
			// clearReport runs first so fields the row leaves empty don't keep old values.
			globalIDrow = i;

			clearReport();
			editReport();
		}

		//------ DELETE ROW -----
		if (type == 11) {
			// The delete button id is row id + 1100000 and the row view is row id + 1300000, so
			// adding 200000 finds the row. For row 7, 1100007 + 200000 = 1300007.
			tablerow = (TableRow) viewRoot.findViewById(id + 200000);
			// The row view is kept in tablerow so deleteReport can hide it after the user
			// confirms.
			dialog(i);
		}

	}

	//------ GET IMAGE ------
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The camera returns only the bitmap in the "data" extra. It is written to
		// folderimage/nameimage at JPEG quality 100 and then sent to the crop screen.
		if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {
			try {
				final Bitmap photo = (Bitmap) data.getExtras().get("data");
				final File  outFile = new File(folderimage, nameimage);
				final FileOutputStream fos = new FileOutputStream(outFile);
				photo.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			}
			catch (Exception e) {
				e.printStackTrace();
			}

			getActivity().setResult(1);
			// The saved camera file is passed to the crop screen, which writes its output back to
			// the same path.
			performCrop(folderimage+"/"+nameimage);
		}


		// A gallery pick is resolved to a file path and cropped; the crop output goes to
		// folderimage/nameimage, so the picked file stays where it is.
		if (requestCode == UPLOAD_REQUEST && resultCode == Activity.RESULT_OK) {
			try {
				final Uri selectedImageUri = data.getData();
				path = getPath(selectedImageUri);
				performCrop(path);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

		}

		// After cropping, the file is decoded into the field set up by onClickReport. This relies
		// on image1, textview and nameimage not changing between launch and result.
		if (requestCode == RESULT_CROP && resultCode == Activity.RESULT_OK) {
			picture = BitmapFactory.decodeFile(folderimage+"/"+nameimage);
			image1.setImageBitmap(picture);
			textview.setText(nameimage);
		}

	}

	//------ GET PATH IMAGE ------
	public String getPath(Uri uri) {
		// Reads the DATA column of the first row the content resolver returns for the uri, and
		// stores it in path as well. A null cursor throws here, and the caller's catch absorbs it.
		final String[] projection = { MediaStore.Images.Media.DATA };
		final Cursor cursor = getActivity().getContentResolver().query(uri, projection, null, null, null);
		final int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		path = cursor.getString(column_index);
		cursor.close();
		return path;
	}

	//------------------------ RESIZE NUMERIC -------------------------
	public void NumberTextWatcher(final EditText et) {
		// df keeps up to two fraction digits and always shows the decimal separator, so 12 formats
		// as "12." and typing can continue after the point; dfnd groups without a fraction. 1234.5
		// becomes "1,234.5" and 1234 becomes "1,234".
		df = new DecimalFormat("#,###.##");
		df.setDecimalSeparatorAlwaysShown(true);

		dfnd = new DecimalFormat("#,###");

		this.et = et;
		// The flag is recomputed by onTextChanged on the next change.
		hasFractionalPart = false;

	}

	//------ AFTER TEXT CHANGED ------
	@Override
	public void afterTextChanged(final Editable s) {
		// The listener is removed so that setText below doesn't call afterTextChanged again, and
		// is added back at the end.
		et.removeTextChangedListener(this);
		try {
			int inilen, endlen;
			inilen = et.getText().length(); 
			// Grouping separators are stripped before parsing. Empty text makes df.parse throw
			// ParseException, which is caught, and the text is left as it is.
			final String v = s.toString().replace(String.valueOf(df.getDecimalFormatSymbols().getGroupingSeparator()), "");

			//------ NUMBER FORMAT -----
			final Number n = df.parse(v);
			final int cp = et.getSelectionStart();  

			// onTextChanged runs before this method for the same change, so the flag reflects the
			// current text.
			if (hasFractionalPart) {
				et.setText(df.format(n));
			} else {
				et.setText(dfnd.format(n));
			}
			endlen = et.getText().length();
			// The caret moves by however much formatting changed the length. Typing "1234" with
			// the caret at 4 gives "1,234" of length 5, so the caret goes to 5.
			final int sel = (cp + (endlen - inilen));

			if (sel > 0 && sel <= et.getText().length()) {
				et.setSelection(sel);
			} else {
				// When the shifted position is out of range, the caret goes one place before the
				// end.
				et.setSelection(et.getText().length() - 1);
			}
		} catch (NumberFormatException nfe) {
			// do nothing
		} catch (ParseException e) {
		} catch (java.text.ParseException e) {
			e.printStackTrace();
		}
		et.addTextChangedListener(this);
	}

	@Override
	public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
		// This finds which numeric field (type 2) is being edited by matching its text's hash.
		for (int pos = 0; pos < arrayid.size(); pos++) {
			// Only numeric fields, whose ids have hundreds digit 2, are checked.
			if (arrayid.get(pos)/100 == 2) {
				final EditText field = (EditText) viewRoot.findViewById(arrayid.get(pos));
				if (field.getText().hashCode() == s.hashCode()) {
					et = field;
				}
			}
		}
	}

	@Override
	public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
		// Uses the locale's decimal separator, so the result follows the device settings.
		if (s.toString().contains(String.valueOf(df.getDecimalFormatSymbols().getDecimalSeparator()))) {
			hasFractionalPart = true;
		} else {
			hasFractionalPart = false;
		}
	}

	//------------------------ CLEAR REPORT -------------------------	
	private void clearReport() {
		// Picture fields clear their image and name label; all other fields clear the text of
		// their own view.
		for (int pos = 0; pos < arrayid.size(); pos++) {
			int id = arrayid.get(pos);	
			final int type = id/100;
			if (type == 6 || type == 7 || type == 8) {
				image1 = (ImageView) viewRoot.findViewById(id + 60);
				image1.setImageResource(android.R.color.transparent);
				textview = (TextView) viewRoot.findViewById(id + 50);
				textview.setText("");
			} else {
				textview = (TextView) viewRoot.findViewById(id);
				textview.setText("");
			}
		}
	}

	//------------------------ EDIT REPORT -------------------------
	private void editReport() {
		//------ DETAIL -----
		queryString = "SELECT * FROM data2 where col0="+globalIDrow+";";
		// The row is read with 10 fields, and the form's first field takes field 1, so
		// baris.get(pos+1) matches arrayid entry pos.
		final ArrayList<Object> baris = dm.getRow(queryString, 10);

		for (int pos = 0; pos < arrayid.size(); pos++) {
			final int id = arrayid.get(pos);	
			final int type = id/100;

			val = baris.get(pos+1).toString();

			//---------- IMAGE ----------
			if (type == 6 || type == 7 || type == 8) {
				// Pictures are looked up by their stored name in folderimage; a missing file
				// leaves the image transparent and the label unset.
				final File file = new File(folderimage+"/"+val);
				if (file.exists()) {
					image1 = (ImageView) viewRoot.findViewById(id + 60);
					picture = BitmapFactory.decodeFile(folderimage+"/"+val);
					image1.setImageBitmap(picture);
					textview = (TextView) viewRoot.findViewById(id+50);
					textview.setText(val);
				} else {
					image1 = (ImageView) viewRoot.findViewById(id + 60);
					image1.setImageResource(android.R.color.transparent);
				}
			} else {  //---------- NUMBER DATE TIME ----------
				// Text, numeric, date, time and list fields take the stored text directly.
				textview =(TextView) viewRoot.findViewById(id);
				textview.setText(val);
			}
		}
	}

	//----------------------------- DELETE REPORT -------------------------------
	private void deleteReport(final int row) {
		// The row is deleted by its id.
		queryString = "DELETE FROM data2 where col0="+row+";";
		dm.SQL(queryString);
		// A deleted row can't be updated, so a form that was editing it saves a new row.
		if (row == globalIDrow) {
			globalIDrow = 0;
		}
		// The table row is only hidden; the next wideReport rebuilds the table from the database.
		tablerow.setVisibility(View.GONE);
		Toast.makeText(getActivity(), "Delete Success", Toast.LENGTH_SHORT).show();
	}

	private void dialog(final int row) {
		// Only the positive button deletes the row.
		new AlertDialog.Builder(getActivity())
		.setTitle("Check Out")
		.setMessage("Are you sure to delete row "+row+"?")
		.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int whichButton) {
				deleteReport(row);
			}})
			.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, final int whichButton) {
					// do nothing ...
				}})
				.setIcon(android.R.drawable.ic_dialog_alert)
				.show();
	}

	//------------------------ SAVE REPORT -------------------------
	private void saveReport() {
		// Builds an INSERT with one column per field, taking the text of the input or of the
		// picture's name label. Fields 101 and 203 holding "abc" and "1,250" give columns
		// ",col1,col3" and values ",'abc','1250'".
		queryString = "";
		String columnname ="";
		String columnvalue="";
		for (int pos = 0; pos < arrayid.size(); pos++) {
			final int id = arrayid.get(pos);
			final int type = id/100;
			final int i =  id%100;
			if (type == 6 || type == 7 || type == 8) {
				textview =(TextView) viewRoot.findViewById(id+50);
			} else {
				textview =(TextView) viewRoot.findViewById(id);
			}
			val = textview.getText().toString();
			if (type == 2) {
				// Commas from number formatting are removed so the stored value is a plain number.
				val =val.replace(",", "");
			}		
			// escape quotes for the SQL string literal
			val = val.replace("'", "''");

			columnname = columnname + ",col"+i;
			columnvalue = columnvalue + ",'"+val+"'";
		}

		// When the form has no fields, nothing is inserted.
		if (!columnname.equals("")) {
			columnname = "reportid,reportupdate"+columnname;
			// reportid and reportupdate are put first, and the leading comma of the built lists
			// then joins onto them.
			columnvalue = "'"+globalID+"','"+getDateTime()+"'"+columnvalue;

			queryString =" INSERT INTO data2 ("+columnname+") VALUES ("+columnvalue+");";
			textview =(TextView) viewRoot.findViewById(arrayid.get(0));
			dm.SQL(queryString);
			Toast.makeText(getActivity(), "Save Success", Toast.LENGTH_SHORT).show();
		}

	}

	//------------------------ UPDATE REPORT -------------------------
	private void updateReport() {
		// Builds an UPDATE of the row in globalIDrow the same way, for example
		// "reportupdate='...',col1='abc',col3='1250'".
		queryString = "";
		for (int pos = 0; pos < arrayid.size(); pos++) {
			final int id = arrayid.get(pos);
			final int type = id/100;
			final int i =  id%100;
			if (type == 6 || type == 7 || type == 8) {
				textview =(TextView) viewRoot.findViewById(id+50);
			} else {
				textview =(TextView) viewRoot.findViewById(id);
			}
			val = textview.getText().toString();
			if (type == 2) {
				val =val.replace(",", "");
			}		
			// escape quotes for the SQL string literal
			val = val.replace("'", "''");

			queryString = queryString + ",col"+i+"='"+val+"'";
		}

		if (!queryString.equals("")) {
			queryString = "reportupdate='"+getDateTime()+"'"+queryString;
			queryString = " UPDATE data2 SET "+queryString+" where col0="+globalIDrow+";";
			dm.SQL(queryString);
			Toast.makeText(getActivity(), "Update Report Success", Toast.LENGTH_SHORT).show();
		}

	}

	//--------------------------- CROP IMAGE -----------------------
	private void performCrop(final String picUri){
		try{
			// Requests a 1:1 crop of 280 by 280 pixels, with the output written to
			// folderimage/nameimage; the result arrives under RESULT_CROP.
			final Intent cropIntent = new Intent("com.android.camera.action.CROP");
			final File f = new File(picUri);
			final Uri contentUri = Uri.fromFile(f);

			// path keeps the file that was handed to the crop screen.
			path=picUri;

			cropIntent.setDataAndType(contentUri, "image/*");
			cropIntent.putExtra("crop", "true");
			cropIntent.putExtra("aspectX", 1);
			cropIntent.putExtra("aspectY", 1);
			cropIntent.putExtra("outputX", 280);
			cropIntent.putExtra("outputY", 280);
			cropIntent.putExtra("return-data", true);
			cropIntent.putExtra("noFaceDetection", true);
			cropIntent.putExtra("output", Uri.fromFile(new File(folderimage+"/"+nameimage)));
			startActivityForResult(cropIntent, RESULT_CROP);

		} catch (final ActivityNotFoundException anfe){
			// Without a crop screen the field gets no picture, so the user is told.
			Toast.makeText(getActivity(), "No app to crop the picture", Toast.LENGTH_SHORT).show();
		}
	}

	//------------------------ GET DATE TIME TYPE -------------------------
	private String getDateTime() {
        // A 24-hour year-first format, so stored update times sort as text.
        final SimpleDateFormat dateFormat = new SimpleDateFormat(
                                                                 "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        final Date date = new Date();
        return dateFormat.format(date);
    }

    //------------------------ ON CLICK BUTTON -------------------------
	@Override
	public void onClick(final View v) {
		// Fixed buttons are handled here; any other id, including the generated form and row ids,
		// falls through to onClickReport.
		switch (v.getId()) {
		case R.id.button_clear:
			// Clear also drops any row being edited, so the next save inserts.
			globalIDrow = 0;
			clearReport();
			break;
		case R.id.button_save:
			// Save inserts or updates depending on globalIDrow, then clears the form and starts a
			// new row.
			if ( globalIDrow == 0) {
				saveReport();
			} else {
				updateReport();
			}
			clearReport();
			globalIDrow = 0;
			break;
		case R.id.button_view:
			// The table view opens only when this report has at least one saved row.
			integer = dm.getInt("SELECT count(*) FROM data2 where reportid='"+globalID+"';");
			if (integer>0) { 
				layoutRoot.setVisibility(View.GONE);
				layoutRoot2.setVisibility(View.GONE);
				layoutRoot3.setVisibility(View.VISIBLE);
				button_back.setVisibility(View.VISIBLE);
				button_clear.setVisibility(View.GONE);
				button_save.setVisibility(View.GONE);
				button_view.setVisibility(View.GONE);
				wideReport();
			} else {
				Toast.makeText(getActivity(), "Data is empty", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.button_back:
			layoutRoot.setVisibility(View.VISIBLE);
			layoutRoot2.setVisibility(View.VISIBLE);
			layoutRoot3.setVisibility(View.GONE);
			button_back.setVisibility(View.GONE);
			button_clear.setVisibility(View.VISIBLE);
			button_save.setVisibility(View.VISIBLE);
			button_view.setVisibility(View.VISIBLE);
			break;        

		case R.id.layoutimage1:
			// Fixed-id picture buttons take their file name from simage1 or simage2 and go through
			// the same camera result path.
			nameimage = simage1;
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(cameraIntent, CAMERA_REQUEST);

			break;
		case R.id.layoutimage2:
			nameimage = simage2;
			Intent cameraIntent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(cameraIntent2, CAMERA_REQUEST);
			break;
		case R.id.button_sign:
			final Intent sign = new Intent(getActivity(), Esignature.class);
			// The fixed signature button passes intNomor as the column, with no row.
			sign.putExtra("no", String.valueOf(intNomor));
			startActivity(sign);
			break;
		default:
			onClickReport(v.getId());
			break;

		}
	} 

	private void showDate(final int year, final int month, final int day) {
		// Writes year-month-day without zero padding.
		dateView.setText(new StringBuilder().append(year).append("-").append(month).append("-").append(day));
	}

	private void updateTime(final int hours, final int mins) {
		// Converts to a 12-hour clock: 0 becomes 12 AM, 12 stays 12 PM, and 14 with 5 minutes
		// gives "2:05 PM".
		int hour = hours;
		String timeSet;
		if (hour > 12) {
			hour -= 12;
			timeSet = "PM";
		} else if (hour == 0) {
			hour += 12;
			timeSet = "AM";
		} else if (hour == 12){
			timeSet = "PM";
		} else {
			timeSet = "AM";
		}

		final String minutes;
		if (mins < 10) {
			minutes = "0" + mins;
		} else {
			minutes = String.valueOf(mins);
		}

		final String aTime = hour + ":" + minutes + " " + timeSet;

		timeView.setText(aTime);
	}

	/** Static, so that the screen can recreate it when it is rebuilt, e.g. on rotation. */
	public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
		/**
		 * The dialog opens on today's date.
		 */
		@Override
		public Dialog onCreateDialog(final Bundle savedInstanceState) {
			// Use the current date as the default date in the picker
			final Calendar c = Calendar.getInstance();
			final int year = c.get(Calendar.YEAR);
			final int month = c.get(Calendar.MONTH);
			final int day = c.get(Calendar.DAY_OF_MONTH);

			// Create a new instance of DatePickerDialog and return it
			return new DatePickerDialog(getActivity(), this, year, month, day);
		}

		@Override
		public void onDateSet(final DatePicker view, final int year, final int month, final int day) {
			String sm="", sd="";

			// month is zero-based
			if (month + 1 < 10) {
				sm = "0";
			}
			if (day < 10) {
				sd = "0";
			}
			// The target fragment and request code set by onClickReport identify which field gets
			// the date.
			final ReportEntryFragment entry = (ReportEntryFragment) getTargetFragment();
			entry.dateView = (TextView) entry.viewRoot.findViewById(getTargetRequestCode());
			entry.dateView.setText(new StringBuilder().append(year).append("-").append(sm).append(month+1)
			.append("-").append(sd).append(day));
               
		}
	}

	/**
	 * Opens a 12-hour time picker for the field whose id is the request code and writes the chosen
	 * time there through updateTime.
	 */
	public static class TimePickerFragment extends DialogFragment
	implements TimePickerDialog.OnTimeSetListener {

		@Override
		public Dialog onCreateDialog(final Bundle savedInstanceState) {
			final ReportEntryFragment entry = (ReportEntryFragment) getTargetFragment();
			// The dialog starts from the last time chosen, stored on the target fragment.
			return new TimePickerDialog(getActivity(), this, entry.hour, entry.minute, false);
		}

		// callback method to be invoked when the time is set in the dialog
		@Override
		public void onTimeSet(final TimePicker view, final int hourOfDay, final int minutes) {
			final ReportEntryFragment entry = (ReportEntryFragment) getTargetFragment();
			// The chosen time is kept on the fragment so the next time dialog starts from it.
			entry.hour = hourOfDay;
			entry.minute = minutes;
			entry.timeView = (TextView) entry.viewRoot.findViewById(getTargetRequestCode());
			entry.updateTime(entry.hour, entry.minute);
		}
	}

}
