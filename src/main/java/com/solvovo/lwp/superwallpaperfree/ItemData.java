/*
 * Tracks mobile data sent and received over a billing period and draws it as a gauge like the CPU
 * one. The gauge shows TX and RX totals and a percentage of a megabyte limit with ticks; when
 * extended, it adds today's traffic, the limit and the expiry date. Counts come from TrafficStats
 * readings since boot: each direction keeps a base total plus the growth since a stored reading.
 * The bases and readings are rebased when the counter goes backwards, the day changes or the
 * counters are reset. UpdatePercent does this bookkeeping and formats the fields Draw reads,
 * SaveData writes the state to SharedPreferences for the constructor to read back, and
 * SetDimensions should precede SetPosition because anchors use the current size.
 */
package com.solvovo.lwp.superwallpaperfree;

import android.content.SharedPreferences;
import android.net.TrafficStats;

import com.solvovo.motore.Funzioni;
import com.solvovo.motore.GLEngine;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ItemData {
	public float XposDraw=0;
	public float YposDraw=0;
	public float XposDrawPerc=0;
	public float XposDrawPercReal=0;
	public float YposDrawPerc=0;
	public float XposDrawDatiTX=0;
	public float YposDrawDatiTX=0;
	public float XposDrawDatiRX=0;
	public float YposDrawDatiRX=0;
	public float XposDrawDatiToday=0;
	public float YposDrawDatiToday=0;
	public float XposDrawLimit=0;
	public float YposDrawLimit=0;
	public float XposDrawExpire=0;
	public float YposDrawExpire=0;
	public float WidthDraw=200;
	public float HeightDraw=200;
	public float WidthDrawExt=200;
	private boolean Extended=false;
	int TextSize=1;
	int TextSizeMini=1;
	int DatiTX=0;
	int DatiRX=0;
	int CurrentDayOfMonth=1;
	int Percentuale=0;
	int ExpireDay=1;
	String UnitaMisuraTX="  b";
	String UnitaMisuraRX="  b";
	String UnitaMisuraLimit="  b";
	String UnitaMisuraToday="  b";
	String PrefissoTX="";
	String PrefissoRX="";
	String PrefissoToday="";
	String PrefissoLimit="";
	String ExpireOn="88-88-88";
	Funzioni funzioni=new Funzioni();
	private SharedPreferences mPrefs;
	public SharedPreferences.Editor mPrefsEditor;
	/**
	 * TotalByteTX/RX and their Today pair are bases; the fields ending in Total are base plus
	 * growth since StoredByte...SinceBoot; ByteTX/RXSinceBoot hold the latest counter reading.
	 */
	long DataTransmitted,DataReceived,TotalByteTX,TotalByteRX,TotalByteTXToday,TotalByteRXToday, TotalByteTXTodayTotal,TotalByteRXTodayTotal, TotalByteTXTotal,TotalByteRXTotal,DatiToday,ByteTXSinceBoot,StoredByteTXSinceBoot, ByteRXSinceBoot,StoredByteRXSinceBoot,DatiLimit;
	Calendar calendario;
	Long Limite;
	ItemData(GLEngine glengine,SharedPreferences Prefs,SharedPreferences.Editor PEditor) {
		glengine.loadGLTextures2("DatiTacca", null, "ledmoduli",false  , false,false);
		glengine.loadGLTextures2("Dati",null, "modulodati", false, false,false);
		glengine.loadGLTextures2("DatiExt",null, "infodati", false, false,false);
		glengine.loadGLTextures2("DatiTacche",null, "tacchemoduli", false , false,false);
		mPrefs = Prefs;
		mPrefsEditor = PEditor;
		/*
		 * Tengo il conto dei dati ricevuti e trasmessi caricandoli dalle preferenze
		 * e sommando i byte trasmessi o ricevuti dal boot
		 */
		TotalByteTX=mPrefs.getLong("TotalByteTXTotal", 0);
		TotalByteRX=mPrefs.getLong("TotalByteRXTotal",0);
		TotalByteTXToday=mPrefs.getLong("TotalByteTXTodayTotal", 0);
		TotalByteRXToday=mPrefs.getLong("TotalByteRXTodayTotal",0);
		// With no stored reading, the default equals the current one, so the first growth
		// UpdatePercent computes is zero.
		ByteTXSinceBoot=TrafficStats.getMobileTxBytes();
		StoredByteTXSinceBoot=mPrefs.getLong("StoredByteTXSinceBoot", ByteTXSinceBoot);
		if (StoredByteTXSinceBoot>ByteTXSinceBoot)
			{
			TotalByteTX=TotalByteTX+ByteTXSinceBoot; //sono stati fatti i reset dei contatori di trasmissione mentre l'app era chiusa e quindi devo aggiungere il totale
			StoredByteTXSinceBoot=ByteTXSinceBoot;
			}
		ByteRXSinceBoot=TrafficStats.getMobileRxBytes();
		StoredByteRXSinceBoot=mPrefs.getLong("StoredByteRXSinceBoot", ByteRXSinceBoot);
		if (StoredByteRXSinceBoot>ByteRXSinceBoot)
			{
			TotalByteRX=TotalByteRX+ByteRXSinceBoot;//sono stati fatti i reset dei contatori di ricezione mentre l'app era chiusa e quindi devo aggiungere il totale
			StoredByteRXSinceBoot=ByteRXSinceBoot;
			}
 		calendario= Calendar.getInstance();
		// Defaults to today, so a first start never counts as a day change.
		CurrentDayOfMonth=mPrefs.getInt("CurrentDayOfMonth",calendario.get(Calendar.DAY_OF_MONTH));
		// DatiLimit is in megabytes, and CambiaLimite takes kilobytes; e.g. the default 100
		// becomes 100000, is divided once to 100 and shows as "100 Mb".
		DatiLimit=mPrefs.getLong("DatiLimit",100);  //MB
		if (DatiLimit>999999) DatiLimit=999999;		//imposto max a 999,999 MB
		CambiaLimite(DatiLimit*1000);
		 
		// Placeholder shown until the first UpdatePercent computes the real share.
		Percentuale=33;
		/*
		 * Controllo se devo azzerare i contatori
		 */
		if (mPrefs.getBoolean("AzzeraDatiTXRX",false) == true) AzzeraContatori();
		ExpireDay=mPrefs.getInt("ExpireDay",calendario.get(Calendar.DAY_OF_MONTH));
		// "Void" marks a missing expiry: it is set one month from today in dd-MM-yy, the layout
		// UpdatePercent parses.
		ExpireOn=mPrefs.getString("ExpireOn", "Void");
		if (ExpireOn.equals("Void"))
			{
			calendario.add(Calendar.MONTH,  1);
			ExpireOn=new SimpleDateFormat("dd-MM-yy").format(calendario.getTime()); 
			mPrefsEditor.putString("ExpireOn",ExpireOn);
			mPrefsEditor.commit();
			}
		}
	public void Draw(GLEngine glengine) {
		if (Extended==true) 
			{
			glengine.Animate("DatiExt", true, WidthDrawExt, HeightDraw, 0, XposDraw, YposDraw, false, false, 1, true);
			glengine.drawtext("Digit",PrefissoToday+String.valueOf(DatiToday)+" "+UnitaMisuraToday, XposDrawDatiToday, YposDrawDatiToday, 1, false, "Right");
			glengine.drawtext("Digit",PrefissoLimit+String.valueOf(Limite)+" "+UnitaMisuraLimit, XposDrawLimit, YposDrawLimit, 1, false, "Right");
			glengine.drawtext("Digit",ExpireOn, XposDrawExpire, YposDrawExpire, 1, false, "Right");
			}
		glengine.Animate("Dati", true, WidthDraw, HeightDraw, 0, XposDraw, YposDraw, false, false, 1, true);
		glengine.drawtext("DigitMini",PrefissoTX+String.valueOf(DatiTX)+" "+UnitaMisuraTX, XposDrawDatiTX, YposDrawDatiTX, 1, false, "Right");
		glengine.drawtext("DigitMini",PrefissoRX+String.valueOf(DatiRX)+" "+UnitaMisuraRX, XposDrawDatiRX, YposDrawDatiRX, 1, false, "Right");
		// At 100% the three-digit text moves left by 4% of the width, because XposDrawPercReal
		// holds a negative offset rather than a position.
		if (Percentuale<100) glengine.drawtext("DigitMini",String.valueOf(Percentuale)+"%", XposDrawPerc, YposDrawPerc, 1, false, "Right");
		else glengine.drawtext("DigitMini",String.valueOf(Percentuale)+"%", XposDrawPerc+XposDrawPercReal, YposDrawPerc, 1, false, "Right");
		
		// Same tick scale as the CPU gauge: one tick per 5% of the limit used, with 3–7% raised to
		// one visible tick.
		int divider=20;
		int val = Math.round(Float.valueOf(Percentuale)/100*divider);
		if (val==1) val=2;
		for (int giro=0;giro<(val-1);giro++)
			{
			float Rotazione=-82.7f+(13.8f*giro);
			glengine.Animate("DatiTacca", true, WidthDraw, HeightDraw, Rotazione, XposDraw, YposDraw, false, false, 1, true);		
			}
		glengine.Animate("DatiTacche", true, WidthDraw, HeightDraw, 0, XposDraw, YposDraw, false, false, 1, true);
		}
	public void SetDimensions(int Width,int Height,GLEngine glengine)
			{
			this.WidthDraw=Width;
			this.HeightDraw=Height;
			this.WidthDrawExt=WidthDraw*2;
			TextSize=(int)(WidthDraw/8.8f);
			// Digit serves the extended panel and DigitMini the smaller module text, e.g. width
			// 220 gives sizes 25 and 20.
			TextSizeMini=(int)(WidthDraw/11f);
			glengine.RemoveLabelFonts("Digit");
			glengine.AddLabelFont("Digit", "dsdigitb.ttf", 255, 255, 255, TextSize, 3);
			glengine.RemoveLabelFonts("DigitMini");
			glengine.AddLabelFont("DigitMini", "dsdigitb.ttf", 255, 255, 255, TextSizeMini, 3);
		 	}	
	/**
	 * Starts a new period: bases and totals go to zero and the stored readings move to the current
	 * counters, so growth restarts from now; the expiry moves a month ahead and SaveData persists
	 * the zeros and clears the reset flag.
	 */
	public void AzzeraContatori()
		{
		TotalByteTX=0;
		TotalByteRX=0;
		StoredByteTXSinceBoot=TrafficStats.getMobileTxBytes();
		StoredByteRXSinceBoot=TrafficStats.getMobileRxBytes();
		ByteTXSinceBoot=StoredByteTXSinceBoot; // SaveData stores these readings with the zeroed totals
		ByteRXSinceBoot=StoredByteRXSinceBoot;
		TotalByteTXTotal=0;
		TotalByteRXTotal=0;
		TotalByteTXToday=0;
		TotalByteRXToday=0;
		TotalByteRXTodayTotal=0;
		TotalByteTXTodayTotal=0;
		calendario= Calendar.getInstance();
		calendario.add(Calendar.MONTH,  1);
		ExpireOn=new SimpleDateFormat("dd-MM-yy").format(calendario.getTime()); 
		mPrefsEditor.putString("ExpireOn",ExpireOn);
		mPrefsEditor.commit();
		SaveData();
		}
	/**
	 * The string must keep the dd-MM-yy layout, since UpdatePercent reads the day from characters
	 * 0–1 and the month from 3–4 with Integer.valueOf.
	 */
	public void CambiaScadenza(String Expiredate)
		{
		ExpireOn=Expiredate;
		mPrefsEditor.putString("ExpireOn",ExpireOn);
		mPrefsEditor.commit();
		}
	public void SetPosition(int x,int y)
		{
		this.XposDraw=x;
		this.YposDraw=y;
		XposDrawPerc=XposDraw+(WidthDraw*0.66f);
		YposDrawPerc=YposDraw+(HeightDraw*0.74f);
		// Unlike the other anchors this is a relative offset, added to XposDrawPerc only when Draw
		// shows 100%.
		XposDrawPercReal=-WidthDraw*0.04f;
		XposDrawDatiTX=XposDraw+(WidthDraw*0.605f);
		YposDrawDatiTX=YposDraw+(HeightDraw*0.415f);
		XposDrawDatiRX=XposDraw+(WidthDraw*0.605f);
		YposDrawDatiRX=YposDraw+(HeightDraw*0.56f);
		XposDrawLimit=XposDraw+(WidthDraw*1.63f);
		YposDrawLimit=YposDraw+(HeightDraw*0.38f);
		XposDrawDatiToday=XposDraw+(WidthDraw*1.63f);
		YposDrawDatiToday=YposDraw+(HeightDraw*0.775f);
		XposDrawExpire=XposDraw+(WidthDraw*1.63f);
		YposDrawExpire=YposDraw+(HeightDraw*0.58f);
		}
	public void SetExtended(Boolean esteso) {
		Extended=esteso;
	}
/**
 * Takes kilobytes and divides by 1000 at most twice into Mb or Gb with integer division, then
 * zero-pads below 100; e.g. 5000000 becomes 5 Gb, shown as "005 Gb".
 */
public void CambiaLimite(Long valore)
{
		if (valore>999)
			{
			valore=valore/1000;
			UnitaMisuraLimit="Mb";
			}
		if (valore>999)
			{
			valore=valore/1000;
			UnitaMisuraLimit="Gb";
			}
		PrefissoLimit="";
		if (valore<100) PrefissoLimit="0";
		if (valore<10)  PrefissoLimit="00";	
		Limite=valore;
}	
public void UpdatePercent(){
			long datitx=0;
			long datirx=0;
			long datitoday=0;
			long DatiTot=TrafficStats.getMobileTxBytes();
			ByteTXSinceBoot=DatiTot; // the reading the totals below come from, which SaveData stores
			// Growth since the stored reading is added to the bases to give the period and today
			// totals, and the period total is scaled for display; e.g. 2345678 bytes become 2345
			// Kb, then 2 Mb, padded to "002 Mb".
			if (DatiTot>=StoredByteTXSinceBoot)
				{
				DataTransmitted=DatiTot-StoredByteTXSinceBoot;
				TotalByteTXTotal=TotalByteTX+DataTransmitted;
				TotalByteTXTodayTotal=TotalByteTXToday+DataTransmitted;
				datitx=TotalByteTXTotal;
				UnitaMisuraTX="  b";
				if (datitx>999)
					{
					datitx=datitx/1000;
					UnitaMisuraTX="Kb";
					}
				if (datitx>999)
					{
					datitx=datitx/1000;
					UnitaMisuraTX="Mb";
					}
				if (datitx>999)
					{
					datitx=datitx/1000;
					UnitaMisuraTX="Gb";
					}
				DatiTX=Math.round(datitx);
				PrefissoTX="";
				if (DatiTX<100) PrefissoTX="0";
				if (DatiTX<10)  PrefissoTX="00";
				}
			else   {
					/*Contatore resettato ad un certo punto
					 * Lo salvo nelle preferenze
					 * Azzero il contatore salvato al momento del boot altrimenti continuerà a sommare
					 * all'infinito
					 */
					if (TotalByteRXTotal>0) TotalByteRX=TotalByteRXTotal;
					if (TotalByteRXTodayTotal>0)TotalByteRXToday=TotalByteRXTodayTotal;
					if (TotalByteTXTotal>0) TotalByteTX=TotalByteTXTotal;
					if (TotalByteTXTodayTotal>0)TotalByteTXToday=TotalByteTXTodayTotal;
					// Rebasing to the new, lower reading makes the next call count from it, while
					// the display fields keep their previous values until then.
					StoredByteTXSinceBoot=DatiTot;
					SaveData();
				   }
			// Received bytes follow the same steps as transmitted ones, with their own reading and
			// bases.
			DatiTot=TrafficStats.getMobileRxBytes();
			ByteRXSinceBoot=DatiTot;
			if (DatiTot>=StoredByteRXSinceBoot)
				{
				DataReceived=DatiTot-StoredByteRXSinceBoot;
				TotalByteRXTotal=TotalByteRX+DataReceived;
				TotalByteRXTodayTotal=TotalByteRXToday+DataReceived;
				datirx=TotalByteRXTotal;
				UnitaMisuraRX="  b";
				if (datirx>999)
					{
					datirx=datirx/1000;
					UnitaMisuraRX="Kb";
					}
				if (datirx>999)
					{
					datirx=datirx/1000;
					UnitaMisuraRX="Mb";
					}
				if (datirx>999)
					{
					datirx=datirx/1000;
					UnitaMisuraRX="Gb";
					}
				DatiRX=Math.round(datirx);
				PrefissoRX="";
				if (DatiRX<100) PrefissoRX="0";
				if (DatiRX<10)  PrefissoRX="00";	
				}
			else   {
					/*Contatore resettato ad un certo punto
					 * Lo salvo nelle preferenze
					 * Azzero il contatore salvato al momento del boot altrimenti continuerà a sommare
					 * all'infinito
					 */
					if (TotalByteRXTotal>0) TotalByteRX=TotalByteRXTotal;
					if (TotalByteRXTodayTotal>0)TotalByteRXToday=TotalByteRXTodayTotal;
					if (TotalByteTXTotal>0) TotalByteTX=TotalByteTXTotal;
					if (TotalByteTXTodayTotal>0)TotalByteTXToday=TotalByteTXTodayTotal;
					StoredByteRXSinceBoot=DatiTot;
					SaveData();
				   }
			
			// costruisco il valore delle operazioni di oggi		
			datitoday=TotalByteTXTodayTotal+TotalByteRXTodayTotal;
			// Today's figure sums both directions and is scaled the same way, e.g. 1500 plus 700
			// bytes give 2 Kb.
			UnitaMisuraToday="  b";
			if (datitoday>999)
				{
				datitoday=datitoday/1000;
				UnitaMisuraToday="Kb";
				}
			if (datitoday>999)
				{
				datitoday=datitoday/1000;
				UnitaMisuraToday="Mb";
				}
			if (datitoday>999)
				{
				datitoday=datitoday/1000;
				UnitaMisuraToday="Gb";
				}
			DatiToday=Math.round(datitoday);
			 
			calendario= Calendar.getInstance();
			int giorno = calendario.get(Calendar.DAY_OF_MONTH);
			int m=calendario.get(Calendar.MONTH)+1;
			// On a new day the boot readings are rebased, the period's bases take the period's
			// totals and today's bases and totals are zeroed, so today's figure starts again from zero.
			if (giorno!=CurrentDayOfMonth)
			{
				CurrentDayOfMonth=calendario.get(Calendar.DAY_OF_MONTH);
				StoredByteTXSinceBoot=TrafficStats.getMobileTxBytes();
				StoredByteRXSinceBoot=TrafficStats.getMobileRxBytes();
				TotalByteTX=TotalByteTXTotal;
				TotalByteRX=TotalByteRXTotal;
				TotalByteRXToday=0;
				TotalByteTXToday=0;
				TotalByteRXTodayTotal=0;
				TotalByteTXTodayTotal=0;
				SaveData();
			}  
			// Only day and month are compared, so the period ends at the first UpdatePercent on
			// that date; AggiornaScadenza then moves the date a month ahead, so it does not fire
			// again that day.
			int g2=Integer.valueOf(ExpireOn.substring(0, 2));
			int m2=Integer.valueOf(ExpireOn.substring(3, 5));
			if (giorno==g2 && m==m2) AggiornaScadenza();
			PrefissoToday="";
			if (DatiToday<100) PrefissoToday="0";
			if (DatiToday<10)  PrefissoToday="00";
			
			// With DatiLimit in megabytes, bytes / (DatiLimit × 1000000) × 100 reduces to this;
			// e.g. 50000000 bytes against a 100 MB limit give 50%, and anything above 100 is
			// clamped.
			float perc=((float)TotalByteTXTotal+TotalByteRXTotal)/DatiLimit/10000;
			Percentuale=(int)perc;
			if (Percentuale>100) Percentuale=100;
		}
	/**
	 * Rolls the period by writing an expiry one month from now and resetting the counters, and
	 * AzzeraContatori writes the same date again.
	 */
	void AggiornaScadenza()
		{
		calendario= Calendar.getInstance();
		calendario.add(Calendar.MONTH,  1);
		ExpireOn=new SimpleDateFormat("dd-MM-yy").format(calendario.getTime()); 
		mPrefsEditor.putString("ExpireOn",ExpireOn);
		mPrefsEditor.commit();
		AzzeraContatori();
		}
	public void SaveData()
	{
		mPrefsEditor.putLong("TotalByteTXTotal",TotalByteTXTotal);
		mPrefsEditor.commit();
		mPrefsEditor.putLong("TotalByteRXTotal",TotalByteRXTotal);
		mPrefsEditor.commit();
		mPrefsEditor.putLong("TotalByteTXTodayTotal",TotalByteTXTodayTotal);
		mPrefsEditor.commit();
		mPrefsEditor.putLong("TotalByteRXTodayTotal",TotalByteRXTodayTotal);
		mPrefsEditor.commit();
		mPrefsEditor.putLong("StoredByteTXSinceBoot",ByteTXSinceBoot);
		mPrefsEditor.commit();
		mPrefsEditor.putLong("StoredByteRXSinceBoot",ByteRXSinceBoot);
		mPrefsEditor.commit();
		mPrefsEditor.putLong("DatiLimit",DatiLimit);
		mPrefsEditor.commit();
		mPrefsEditor.putBoolean("AzzeraDatiTXRX", false);
		mPrefsEditor.commit();
		mPrefsEditor.putInt("CurrentDayOfMonth",CurrentDayOfMonth);
		mPrefsEditor.commit();
	}
}
