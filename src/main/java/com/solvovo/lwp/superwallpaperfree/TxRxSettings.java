/*
 * A settings screen that shows the total transmitted and received byte counts stored in
 * preferences. It lets the user reset those counts, set a data limit and choose an expiry date. It
 * does not change the counters itself. Instead it sets static values and request flags on
 * LiveWallpaper: AzzeraDati, LimiteDati with CambiaLimiteDati, and ExpireData with CambiaScadenza.
 */
package com.solvovo.lwp.superwallpaperfree;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TxRxSettings extends Activity
{
	public TextView DataTX;
	public TextView DataRX;
	public EditText EDlimit;


	public TextView ExpireData;

	Button btnChangeExpireDate;
	static Calendar calendario;

	//Preferences del Wallpaper
	public SharedPreferences mPrefs;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);       
		
		mPrefs = getSharedPreferences(LiveWallpaper.SHARED_PREFS_NAME, MODE_PRIVATE);
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		this.setContentView(R.layout.txrxmain);    
		EDlimit=(EditText)findViewById(R.id.edlimit);
		// Shows 100 when no limit has been stored yet.
		EDlimit.setText(String.valueOf(mPrefs.getLong("DatiLimit", 100)));
		Button Breset= (Button)findViewById(R.id.Btnreset);
		Breset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// DataTX and DataRX are assigned further down in onCreate, which finishes before
				// any click can reach this listener.
				LiveWallpaper.AzzeraDati=true;
				DataTX.setText("0"+" "+"Bytes");
				DataRX.setText("0"+" "+"Bytes");
			}
		});

		DataTX=(TextView)findViewById(R.id.txdata);
		DataRX=(TextView)findViewById(R.id.rxdata);

		// The totals are read from preferences and may lag behind the counters kept in memory.
		SetTexts(mPrefs.getLong("TotalByteTXTotal", 0),  mPrefs.getLong("TotalByteRXTotal", 0));
		
		ExpireData=(TextView)findViewById(R.id.lbExpireDate);
		ExpireData.setText(mPrefs.getString("ExpireOn", "31-12-16"));

		final DatePickerDialog.OnDateSetListener mDateSetListener = 
				new DatePickerDialog.OnDateSetListener() 
		{
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
			{
				UpdateExpireDate(year, monthOfYear, dayOfMonth);
			}   
		};

		btnChangeExpireDate=(Button)findViewById(R.id.btnChangeExpireDate);
		btnChangeExpireDate.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// The picker opens at today's date, not at the stored expiry date.
				Calendar calender = Calendar.getInstance();
				Dialog mDialog = new DatePickerDialog(TxRxSettings.this, mDateSetListener, 

						calender.get(Calendar.YEAR), 
						calender.get(Calendar.MONTH), 
						calender.get(Calendar.DAY_OF_MONTH));

				mDialog.show();
			}

		});

	}

	void UpdateExpireDate(int y , int m , int d){


		// DatePicker's month is 0-based, the same as Calendar.MONTH, so it is passed through
		// unchanged. The result is formatted as day-month-two-digit-year.
		calendario=Calendar.getInstance();
		calendario.set(Calendar.DAY_OF_MONTH, d);
		calendario.set(Calendar.MONTH, m);
		calendario.set(Calendar.YEAR, y);

		SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yy");
		String nuovadata=sdf2.format(calendario.getTime());

		ExpireData.setText(nuovadata);
		LiveWallpaper.ExpireData=nuovadata;
		LiveWallpaper.CambiaScadenza=true;
	}

	//Funzione per settare le informazioni di dati scambiati nella activity
	private void SetTexts(long TX, long RX){


		// Scales each count by steps of 1000 with integer division, and steps up only above 1000.
		// So 2,500,000 becomes 2500 Kbytes and then 2 Mbytes, while exactly 1000 stays as 1000
		// Bytes.
		String unitat="Bytes";

		String unitar="Bytes";

		if(TX>1000){
			unitat="Kbytes";
			TX=TX/1000;
		}

		if(TX>1000){
			unitat="Mbytes";
			TX=TX/1000;
		}

		if(TX>1000){
			unitat="Gbytes";
			TX=TX/1000;
		}


		if(RX>1000){
			unitar="Kbytes";
			RX=RX/1000;
		}

		if(RX>1000){
			unitar="Mbytes";
			RX=RX/1000;
		}

		if(RX>1000){
			unitar="Gbytes";
			RX=RX/1000;
		}

		DataTX.setText(TX+" "+unitat);
		DataRX.setText(RX+" "+unitar);

	}


	@Override
	protected void onResume()
	{
		super.onResume();
	}


	/** Called when activity destroyed. */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	public void CambiaLimiti(View v){
		// An empty or non-numeric field is not applied, and the screen stays open.
		long valore;
		try {
			valore=Long.valueOf(EDlimit.getText().toString());
		} catch (NumberFormatException e) {
			return;
		}
		
		// A limit of 0 is raised to 1. Negative values pass through unchanged.
		if(valore==0){
			valore=1;
		}
		
		LiveWallpaper.LimiteDati=valore;
		LiveWallpaper.CambiaLimiteDati=true;
		// Closes the screen only after the new limit has been requested.
		finish();
	}


}
