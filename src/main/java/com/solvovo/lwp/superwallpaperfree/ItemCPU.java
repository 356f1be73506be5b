/*
 * Draws a CPU gauge through the GL engine. It shows a round "CPU" module, a right-aligned load
 * percentage and a number of rotated tick textures proportional to the load. When extended, a
 * double-width panel also shows the current, maximum and free frequency. UpdatePercent pulls the
 * load and frequencies from Funzioni into fields that Draw only reads, so it must run before the
 * first Draw: cpu starts as "--", which Float.valueOf cannot parse. SetDimensions sizes the module
 * and rebuilds the "Digit" font, and SetPosition derives every text anchor from the current width
 * and height, so it should follow SetDimensions.
 */
package com.solvovo.lwp.superwallpaperfree;

import com.solvovo.motore.Funzioni;
import com.solvovo.motore.GLEngine;

public class ItemCPU {
	public float XposDraw=0;
	public float YposDraw=0;
	public float XposDrawPerc=0;
	public float XposDrawPercReal=0;
	public float YposDrawPerc=0;
	public float XposDrawFreqAct=0;
	public float YposDrawFreqAct=0;
	public float XposDrawFreqMax=0;
	public float YposDrawFreqMax=0;
	public float XposDrawFreqFree=0;
	public float YposDrawFreqFree=0;
	public float WidthDraw=200;
	public float HeightDraw=200;
	public float WidthDrawExt=200;
	private boolean Extended=false;
	int TextSize=1;
	String cpu="--";
	int CpuFreqMax,CpuFreqFree,CpuFreqActual;
	Funzioni funzioni=new Funzioni();
	/**
	 * Registers the four textures Draw refers to by name; the tick and scale textures use the same
	 * assets ItemData loads under its own names.
	 */
	ItemCPU(GLEngine glengine) {
		glengine.loadGLTextures2("CPUTacca", null, "ledmoduli",false , false,false);
		glengine.loadGLTextures2("CPU",null, "modulocpu", false, false,false);
		glengine.loadGLTextures2("CPUExt",null, "infocpu", false, false,false);
		glengine.loadGLTextures2("CPUTacche",null, "tacchemoduli", false, false,false );
		}

	public void Draw(GLEngine glengine) {
		if (Extended==true) 
			{
			glengine.Animate("CPUExt", true, WidthDrawExt, HeightDraw, 0, XposDraw, YposDraw, false, false, 1, true);
			// Two leading spaces keep values under 1000 close in width to four-digit ones in the
			// right-aligned text, e.g. 800 prints as "  800 MHZ".
			if (CpuFreqActual<1000) 
				 glengine.drawtext("Digit", "  "+String.valueOf(CpuFreqActual)+" MHZ", XposDrawFreqAct, YposDrawFreqAct, 1, false, "Right");
			else glengine.drawtext("Digit", String.valueOf(CpuFreqActual)+" MHZ", XposDrawFreqAct, YposDrawFreqAct, 1, false, "Right");
			if (CpuFreqMax<1000)
				 glengine.drawtext("Digit", "  "+String.valueOf(CpuFreqMax)+" MHZ", XposDrawFreqMax, YposDrawFreqMax, 1, false, "Right");
			else glengine.drawtext("Digit", String.valueOf(CpuFreqMax)+" MHZ", XposDrawFreqMax, YposDrawFreqMax, 1, false, "Right");
			if (CpuFreqFree<1000)
				 glengine.drawtext("Digit", "  "+String.valueOf(CpuFreqFree)+" MHZ", XposDrawFreqFree, YposDrawFreqFree, 1, false, "Right");
			else glengine.drawtext("Digit", String.valueOf(CpuFreqFree)+" MHZ", XposDrawFreqFree, YposDrawFreqFree, 1, false, "Right");
			}
		glengine.Animate("CPU", true, WidthDraw, HeightDraw, 0, XposDraw, YposDraw, false, false, 1, true);
		
		glengine.drawtext("Digit",cpu+"%", XposDrawPercReal, YposDrawPerc, 1, false, "Right");
		// Each tick stands for 5%, since val = round(load/100*20); e.g. "50" gives 10, and the
		// loop draws 9 ticks at rotations -82.7 up to 27.7 in steps of 13.8.
		int divider=20;
		int val = Math.round(Float.valueOf(cpu)/100*divider);
		// Loads of 3–7% round to 1, which would leave the loop drawing nothing; raising val to 2
		// shows one tick.
		if (val==1) val=2;
		for (int giro=0;giro<(val-1);giro++)
			{
			float Rotazione=-82.7f+(13.8f*giro);
			glengine.Animate("CPUTacca", true, WidthDraw, HeightDraw, Rotazione, XposDraw, YposDraw, false, false, 1, true);		
			}
		glengine.Animate("CPUTacche", true, WidthDraw, HeightDraw, 0, XposDraw, YposDraw, false, false, 1, true);
		}
	public void SetDimensions(int Width,int Height,GLEngine glengine)
			{
			this.WidthDraw=Width;
			this.HeightDraw=Height;
			// The extended panel is twice the module width and shares its height; text size scales
			// with width, e.g. 220 gives 25.
			this.WidthDrawExt=WidthDraw*2;
			TextSize=(int)(WidthDraw/8.8f);
			// Removing the font first lets each call rebuild "Digit" at the new size.
			glengine.RemoveLabelFonts("Digit");
			glengine.AddLabelFont("Digit", "dsdigitb.ttf", 255, 255, 255, TextSize, 3);
		 	}	
	public void SetPosition(int x,int y)
		{
		this.XposDraw=x;
		this.YposDraw=y;
		// Anchors are fractions of the module size measured from its corner; the 1.63 offsets land
		// inside the extended panel, which spans twice the width.
		XposDrawPerc=XposDraw+(WidthDraw*0.53f);
		YposDrawPerc=YposDraw+(HeightDraw*0.46f);
		XposDrawPercReal=XposDrawPerc;
		XposDrawFreqAct=XposDraw+(WidthDraw*1.63f);
		YposDrawFreqAct=YposDraw+(HeightDraw*0.38f);
		XposDrawFreqMax=XposDraw+(WidthDraw*1.63f);
		YposDrawFreqMax=YposDraw+(HeightDraw*0.58f);
		XposDrawFreqFree=XposDraw+(WidthDraw*1.63f);
		YposDrawFreqFree=YposDraw+(HeightDraw*0.775f);
		}
	public void SetExtended(Boolean esteso) {
		Extended=esteso;
	}
public void UpdatePercent(){
		int perc=funzioni.CPUPercentCurrent();
		cpu=String.valueOf(perc);
		// Single digits get a leading zero, e.g. 7 shows as "07"; "100" is three digits, so its
		// right-aligned anchor moves left by 5% of the width (10 units at width 200).
		if (perc<10) cpu="0"+cpu;
		if (cpu.equals("100")) XposDrawPercReal=XposDrawPerc-(WidthDraw*0.05f);
		else 				   XposDrawPercReal=XposDrawPerc;
		CpuFreqMax=funzioni.CpuFreqMax();
		CpuFreqActual=funzioni.CpuFreqActual();
		// Free is what remains below the maximum, e.g. a maximum of 1800 and an actual of 600 give
		// 1200.
		CpuFreqFree=CpuFreqMax-CpuFreqActual;
		}
	}
