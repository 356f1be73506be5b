/*
 * Analog clock widget drawn through GLEngine. The constructor loads its textures and reads the
 * time, SetDimensions rebuilds the digit fonts from the width, and SetPosition derives the text
 * anchors from the position and the current size. UpdateTime refreshes the hand angles and the
 * strings that Draw renders. SetDimensions must run before SetPosition, because the text offsets
 * are computed from WidthDraw and HeightDraw at that moment. Extended mode draws a double-width
 * panel showing time, weekday and date beside the dial.
 */
package com.solvovo.lwp.superwallpaperfree;

import android.annotation.SuppressLint;

import com.solvovo.motore.GLEngine;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat") 
public class ItemAnClock {
	
	String Time;
	String Data;
	String Giorno;
	int seconds;
	
	float XposDraw = 0.0f;
	float YposDraw = 0.0f;
	
	float XposDrawTime = 0.0f;
	float YposDrawTime = 0.0f;
	
	float XposDrawDay = 0.0f;
	float YposDrawDay = 0.0f;
	
	float XposDrawDate = 0.0f;
	float YposDrawDate = 0.0f;
	
	float WidthDraw = 200f;
	float HeightDraw = 200f;
	
	float WidthDrawExt = 200f;
	
	boolean Extended = false;
	
	float RotazioneOre = 0f;
	float RotazioneMinuti = 0f;
	
	int TextSize = 1;

	ItemAnClock(GLEngine myEngine){
		seconds = 0; 
		myEngine.loadGLTextures2("AnClockTacca", null,"ledsecondi",false,false,false);
		myEngine.loadGLTextures2("AnClock", null,"moduloclock",false,false,false);
		myEngine.loadGLTextures2("AnClock2", null,"moduloclock2",false,false,false);
		myEngine.loadGLTextures2("AnClockOre", null,"lancettaore",false,false,false);
		myEngine.loadGLTextures2("AnClockMinuti", null,"lancettaminuti",false,false,false);
		myEngine.loadGLTextures2("AnClockExt", null,"infoclock",false,false,false);
		myEngine.loadGLTextures2("AnClockTacche", null,"taccheclock",false,false,false);
		UpdateTime();
	}
	
	public void Draw(GLEngine myEngine){
		
		if (Extended){
			myEngine.Animate("AnClockExt", true, WidthDrawExt, HeightDraw, 0.0f,XposDraw, YposDraw, false,false,1,true);
			myEngine.drawtext("DigitLarge", Time,XposDrawTime, YposDrawTime, 1.0f,false,"Right");
			myEngine.drawtext("DigitLarge", Giorno,XposDrawDay, YposDrawDay, 1.0f,false,"Right");
			myEngine.drawtext("Digit", Data,XposDrawDate, YposDrawDate, 1.0f,false,"Right");
		}
		else{
			myEngine.Animate("AnClock", true, WidthDraw, HeightDraw,  0.0f,XposDraw, YposDraw, false,false,1,true);
		}
		// Zero seconds is drawn as a full ring of 60 ticks rather than none, and seconds keeps the
		// value 60 until the next UpdateTime.
		if (seconds==0){seconds=60;}
		for (int giro = 1;giro<=seconds;giro++){
			// Ticks are 6 degrees apart, offset from 87: tick 1 is at 93 and tick 60 at 447.
			float Rotazione = 87 + (giro*6f);
			myEngine.Animate("AnClockTacca", true, WidthDraw, HeightDraw,  Rotazione,XposDraw, YposDraw, false,false,1,true);
		}
		
		myEngine.Animate("AnClockTacche", true, WidthDraw, HeightDraw, 0.0f,XposDraw, YposDraw, false,false,1,true);
		myEngine.Animate("AnClock2", true, WidthDraw, HeightDraw,  0.0f,XposDraw, YposDraw, false,false,1,true);
		myEngine.Animate("AnClockOre", true, WidthDraw, HeightDraw,  RotazioneOre,XposDraw, YposDraw, false,false,1,true);
		myEngine.Animate("AnClockMinuti", true, WidthDraw, HeightDraw,  RotazioneMinuti,XposDraw, YposDraw, false,false,1,true);
		
	}
	
	public void SetDimensions(int Width, int Height,GLEngine myEngine){
		 WidthDraw = Width; HeightDraw = Height;
		 WidthDrawExt = WidthDraw*2.0f;
		 // Font size scales with width, e.g. 200 gives (int)(200/8.8) = 22.
		 TextSize = (int) (WidthDraw/8.8f);
		 
		 myEngine.RemoveLabelFonts("Digit");
		 myEngine.RemoveLabelFonts("DigitLarge");
		 myEngine.AddLabelFont("Digit", "dsdigitb.ttf", 255, 255, 255, TextSize,3);
		 myEngine.AddLabelFont("DigitLarge", "dsdigitb2.ttf", 255, 255, 255, TextSize,3);
	}
	
	public void SetPosition(int x, int y){
		XposDraw = x; YposDraw = y;
		
		XposDrawDate = XposDraw + (WidthDraw*1.63f);
		YposDrawDate = YposDraw + (HeightDraw*0.38f);
		XposDrawDay = XposDraw + (WidthDraw*1.51f);
		YposDrawDay = YposDraw + (HeightDraw*0.58f);
		XposDrawTime = XposDraw + (WidthDraw*1.63f);
		YposDrawTime = YposDraw + (HeightDraw*0.775f);
	}
	
	public void UpdateTime(){
		Calendar calendario = Calendar.getInstance();

		int  minutes = calendario.get(Calendar.MINUTE);
		int  hours  = calendario.get(Calendar.HOUR);
		   seconds  = calendario.get(Calendar.SECOND);
		   
		  // Calendar.HOUR runs 0 to 11. The hour hand gets 30 degrees per hour plus integer
		  // minutes/2, so 3:45 gives 90 + 22 = 112. The minute hand gets 6 degrees per minute plus
		  // a tenth of a degree per second, so 45 min 30 s gives 270 + 3 = 273.
		  RotazioneOre = (hours*30) + (minutes/2);
		  RotazioneMinuti = (minutes*6) + (seconds/10f);
		  
		  // Produces a 24-hour HH:mm:ss time, the short weekday name and a dd-MM-yy date in the
		  // default locale; each format reads the clock again.
		  Time = new SimpleDateFormat("HH:mm:ss").format(new Date());
		  Giorno = new SimpleDateFormat("E").format(new Date());
		  Data = new SimpleDateFormat("dd-MM-yy").format(new Date());
	}
	
	
	public void SetExtended(Boolean esteso){
		Extended = esteso;
	}
}
