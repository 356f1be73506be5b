/*
 * Battery gauge widget drawn through GLEngine. UpdatePercent reads the sticky
 * ACTION_BATTERY_CHANGED broadcast into level, temperature, voltage and status strings, plus a
 * charging flag. Draw renders a ring of up to 19 ticks with the percentage, and adds a volts,
 * status and temperature panel when extended. SetDimensions must run before SetPosition, which
 * derives the text and bolt anchors from the current size.
 */
package com.solvovo.lwp.superwallpaperfree;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.solvovo.motore.GLEngine;

public class ItemBattery {
	
	float BattPerc = 0f;
	float XposDraw = 0.0f;
	float YposDraw = 0.0f;
	
	float XposDrawPerc = 0.0f;
	float XposDrawPercReal = 0.0f;
	float YposDrawPerc = 0.0f;
	
	float XposDrawTemp = 0.0f;
	float YposDrawTemp = 0.0f;
	
	float XposDrawVolt = 0.0f;
	float YposDrawVolt = 0.0f;
	
	float XposDrawStatus = 0.0f;
	float YposDrawStatus = 0.0f;
	
	float XposDrawSaetta = 0.0f;
	float YposDrawSaetta = 0.0f;
	
	float WidthDraw = 200f;
	float HeightDraw = 200f;
	
	float WidthDrawSaetta = 200f;
	float HeightDrawSaetta = 200f;
	
	float WidthDrawExt = 200f;
	
	boolean Extended = false;
	
	/**
	 * Starts true, so the bolt shows until the first UpdatePercent; after that only a CHARGING
	 * status sets it.
	 */
	boolean charging = true;
	
	int TextSize = 1;
	
	/**
	 * Charging animation counter, advanced once per Draw and wrapped from 21 back to 1.
	 */
	int Contatore = 1;
	
	String Temperatura = "--";
	String Percentuale ="--";
	String Tensione ="--";
	String Status ="------";
	String TemperaturaUnita ="C";
	
	ItemBattery(GLEngine myEngine){
		myEngine.loadGLTextures2("BattTacca", null,"ledmoduli",false,false,false);
		myEngine.loadGLTextures2("Battery", null,"modulobattery",false,false,false);
		myEngine.loadGLTextures2("BatteryExt", null,"infobattery",false,false,false);
		myEngine.loadGLTextures2("BatteryTacche", null,"tacchemoduli",false,false,false);
		myEngine.loadGLTextures2("Saetta", null,"saetta",false,false,false);
	}
	
	public void Draw(GLEngine myEngine){
		
		if (Extended){
			myEngine.Animate("BatteryExt", true, WidthDrawExt, HeightDraw, 0.0f,XposDraw, YposDraw, false,false,1,true);
			myEngine.drawtext("Digit", Tensione+" V",XposDrawVolt, YposDrawVolt, 1.0f,false,"Right");
			myEngine.drawtext("Digit", Status,XposDrawStatus, YposDrawStatus, 1.0f,false,"Center");
			myEngine.drawtext("Digit", Temperatura+" °"+TemperaturaUnita,XposDrawTemp, YposDrawTemp, 1.0f,false,"Right");
		}
		else{
			myEngine.Animate("Battery", true, WidthDraw, HeightDraw,  0.0f,XposDraw, YposDraw, false,false,1,true);
		}
		// The level maps to 0 to 20 tick slots, e.g. 57% gives round(11.4) = 11. The loop below
		// draws slots 1 to CarToDraw-1, so that is 10 ticks.
		int CarToDraw = Math.round((BattPerc/100)*20);
		
		if (charging){
			myEngine.Animate("Saetta", true, WidthDrawSaetta, HeightDrawSaetta,  0.0f,XposDrawSaetta, YposDrawSaetta, false,false,1,true);
			// While charging, the counter replaces the level. It restarts at 2 once it passes the
			// level's slot count, so the ring refills repeatedly, one tick per Draw.
			if (Contatore>CarToDraw){Contatore=2;}
			CarToDraw = Contatore;
		}
		
		for (int giro = 1;giro<CarToDraw;giro++){
			// Ticks are 13.8 degrees apart, offset from -96.5: tick 1 is at -82.7 and tick 19 at
			// 165.7.
			float Rotazione = -96.5f + (giro*13.8f);
			myEngine.Animate("BattTacca", true, WidthDraw, HeightDraw,  Rotazione,XposDraw, YposDraw, false,false,1,true);
		}
		myEngine.drawtext("Digit", Percentuale+"%",XposDrawPercReal, YposDrawPerc, 1.0f,false,"Right");
		Contatore++;if (Contatore==21){Contatore=1;}
		
		myEngine.Animate("BatteryTacche", true, WidthDraw, HeightDraw, 0.0f,XposDraw, YposDraw, false,false,1,true);
		
		
		
	}
	
	public void SetDimensions(int Width, int Height,GLEngine myEngine){
		 WidthDraw = Width; HeightDraw = Height;
		 WidthDrawExt = WidthDraw*2.0f;
		 TextSize = (int) (WidthDraw/8.8f);
		 myEngine.RemoveLabelFonts("Digit");
		 myEngine.AddLabelFont("Digit", "dsdigitb.ttf", 255, 255, 255, TextSize,3);
	}
	
	public void SetPosition(int x, int y){
		 XposDraw = x; YposDraw = y;
		
		 XposDrawPerc = XposDraw + (WidthDraw*0.53f);
		 XposDrawPercReal = XposDrawPerc;
		 YposDrawPerc = YposDraw + (HeightDraw*0.462f);
		 
		 XposDrawVolt = XposDraw + (WidthDraw*1.583f);
		 YposDrawVolt = YposDraw + (HeightDraw*0.38f);
		 XposDrawStatus = XposDraw + (WidthDraw*1.493f);
		 YposDrawStatus = YposDraw + (HeightDraw*0.58f);
		 XposDrawTemp = XposDraw + (WidthDraw*1.6f);
		 YposDrawTemp = YposDraw + (HeightDraw*0.775f);
		 
		 XposDrawSaetta = XposDraw + (WidthDraw*0.55f);
		 YposDrawSaetta = YposDraw + (HeightDraw*0.6f);
		 WidthDrawSaetta = WidthDraw*0.2f;
		 HeightDrawSaetta = HeightDraw*0.237f;
	}
	
	public void UpdatePercent(Context context){
		// A null receiver returns the last sticky battery broadcast without registering anything,
		// so this is a one-off read.
		Intent batteryIntent = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
			int rawlevel = batteryIntent.getIntExtra("level", -1);
			Percentuale = String.valueOf(rawlevel);
			BattPerc = rawlevel;
			if (rawlevel==100){
				XposDrawPercReal = XposDrawPerc-(HeightDraw*0.009f);
			}
			else{
				XposDrawPercReal = XposDrawPerc;
			}
			float Temp = batteryIntent.getIntExtra("temperature", 0);
			
			// Raw values of 140 and up are divided by ten, e.g. 295 becomes 29.5; lower values are
			// used as they are.
			if (Temp >= 140){ Temp = Temp /10; }
			
			if (TemperaturaUnita.equals("F")){
				// Truncates: 29.5 gives (int)85.1 = 85, shown as "85.0" because Temp is a float.
				Temp = (int)((Temp*1.8)+32);
			}
			Temperatura = String.valueOf(Temp);
			float Volt = batteryIntent.getIntExtra("voltage", 0);
			// Raw voltage is divided by ten until it is at most 10, e.g. 4123 becomes 4.123, shown
			// as "4.12" in the default locale's format.
			while (Volt>10){Volt = Volt / 10;}
			Tensione = String.format("%.02f", Volt);
			int status = batteryIntent.getIntExtra("status", 0);
			// Cleared first so that every status but CHARGING turns it off; an unlisted status
			// code leaves the previous Status text in place.
			charging = false;
	        switch (status) {
	        case BatteryManager.BATTERY_STATUS_UNKNOWN:
	                Status = "Unknown"; break;
	        case BatteryManager.BATTERY_STATUS_FULL:
	        	Status = "Full"; break;
	        case BatteryManager.BATTERY_STATUS_CHARGING:
	                Status = "Charging";
	                charging = true; break;
	        case BatteryManager.BATTERY_STATUS_DISCHARGING:
	                Status = "In Use"; break;
	        case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
	                Status = "In Use"; break;
	        }
	        
	
			
		Percentuale = String.valueOf(rawlevel);
	}
	
	public void SetExtended(Boolean esteso){
		Extended = esteso;
	}
}
