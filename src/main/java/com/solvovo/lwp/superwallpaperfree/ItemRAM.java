/*
 * Draws a RAM-usage gauge through GLEngine, with an optional side panel that shows total, used and
 * free RAM. The constructor registers four textures. UpdatePercent reads memory figures into
 * shared fields, and SetDimensions and SetPosition compute sizes and text anchors. Draw renders
 * each frame from those fields. SetDimensions should run before SetPosition, because the anchors
 * are offsets scaled by WidthDraw and HeightDraw.
 */
package com.solvovo.lwp.superwallpaperfree;

import android.content.Context;

import com.solvovo.motore.Funzioni;
import com.solvovo.motore.GLEngine;

public class ItemRAM {

	/**
	 * Text anchors, all derived in SetPosition; XposDrawPercReal is the x actually used for the
	 * percent label.
	 */
	public float   XposDraw=0f,YposDraw=0f,XposDrawPerc=0f,XposDrawPercReal=0f,YposDrawPerc=0f,XposDrawRamTotal=0f,YposDrawRamTotal=0f,
			XposDrawRamUsed=0f,YposDrawRamUsed=0f,XposDrawRamFree=0f,YposDrawRamFree=0f;
	/**
	 * WidthDrawExt is the width of the side panel, set to twice WidthDraw.
	 */
	public float WidthDraw=200f,HeightDraw=200f,WidthDrawExt=200f;
	private boolean Extended=false;
	int TextSize=1;
	int RamFree,RamUsed,RamTotal;
	/**
	 * Whole-number percent kept as a string, because Draw both prints it and parses it back to
	 * size the LED arc.
	 */
	String ramperc="50";
	Funzioni funzioni=new Funzioni();

	/**
	 * Each texture is registered under the key that Draw later passes to Animate.
	 */
	ItemRAM(GLEngine glengine){
		glengine.loadGLTextures2("RAMTacca",null ,"ledmoduli", false, false,false);
		glengine.loadGLTextures2("RAM",null ,"moduloram", false, false,false);
		glengine.loadGLTextures2("RAMExt",null ,"inforam", false, false,false);
		glengine.loadGLTextures2("RAMTacche",null ,"tacchemoduli", false, false,false);
	}

	public void Draw(GLEngine glengine)
	{
		// The side panel is drawn first, so the gauge drawn next overlaps it.
		if(Extended){
			glengine.Animate("RAMExt", true, WidthDrawExt, HeightDraw,0f,XposDraw, YposDraw, false, false, 1, true);
			// Values below 1000 have fewer digits, so leading spaces pad them before right
			// alignment; free RAM gets four spaces instead of two.
			if(RamTotal<1000) glengine.drawtext("Digit","  " + String.valueOf(RamTotal) + " MB", XposDrawRamTotal, YposDrawRamTotal, 1, false,"Right");
			else glengine.drawtext("Digit",String.valueOf(RamTotal) + " MB", XposDrawRamTotal, YposDrawRamTotal, 1, false,"Right");
			if(RamUsed<1000) glengine.drawtext("Digit","  " + String.valueOf(RamUsed) + " MB", XposDrawRamUsed, YposDrawRamUsed, 1, false,"Right");
			else glengine.drawtext("Digit",String.valueOf(RamUsed) + " MB", XposDrawRamUsed, YposDrawRamUsed, 1, false,"Right");
			if(RamFree<1000) glengine.drawtext("Digit","    " + String.valueOf(RamFree) + " MB", XposDrawRamFree, YposDrawRamFree, 1, false,"Right");
			else glengine.drawtext("Digit",String.valueOf(RamFree) + " MB", XposDrawRamFree, YposDrawRamFree, 1, false,"Right");
		}
		glengine.Animate("RAM", true, WidthDraw, HeightDraw,0f,XposDraw, YposDraw, false, false, 1, true);

		glengine.drawtext("Digit",ramperc + "%", XposDrawPercReal, YposDrawPerc, 1, false,"Right");
		// Maps 0-100% onto 20 steps, truncating: 50% gives 10, 7% gives 1, 100% gives 20.
		int ricalc=(int) (Integer.valueOf(ramperc)/100f*20f);
		// a single step would draw no LED at all, so show the first one
		if (ricalc == 1) { ricalc = 2; }
		// Draws ricalc-1 LEDs, each rotated 13.8 degrees from -82.7; at 50% that is 9 LEDs, and at
		// 100% 19 LEDs with the last at 165.7 degrees.
		for(int i=0;i<ricalc-1;i++)
		{
			float Rotazione=-82.7f+(i*13.8f);
			glengine.Animate("RAMTacca",true, WidthDraw, HeightDraw,Rotazione,XposDraw,YposDraw, false, false, 1, true);
		}
		glengine.Animate("RAMTacche", true, WidthDraw, HeightDraw,0f, XposDraw, YposDraw, false, false, 1, true);
	}


	public void SetDimensions(int Width,int Height, GLEngine glengine )
	{
		WidthDraw=Width;
		HeightDraw=Height;
		WidthDrawExt=WidthDraw*2f;
		// The font size follows the width: 200 px gives 200/8.8 = 22.7, truncated to 22.
		TextSize=(int) (WidthDraw/8.8f);
		// The old "Digit" font is removed before it is added again at the new size.
		glengine.RemoveLabelFonts("Digit");
		glengine.AddLabelFont("Digit", "dsdigitb.ttf",255, 255, 255, TextSize, 3);

	}
	public void SetPosition(int x,int y)
	{
		XposDraw=x;
		YposDraw=y;
		// Offsets are fractions of the current size; the 1.63 factor places the three memory
		// figures inside the side panel, which is 2x wide.
		XposDrawPerc=XposDraw + (WidthDraw * 0.53f);
		YposDrawPerc=YposDraw + (HeightDraw * 0.46f);
		XposDrawPercReal=XposDrawPerc;
		XposDrawRamTotal=XposDraw + (WidthDraw * 1.63f);
        YposDrawRamTotal=YposDraw + (HeightDraw * 0.38f);
		XposDrawRamUsed=XposDraw + (WidthDraw * 1.63f);
        YposDrawRamUsed=YposDraw + (HeightDraw * 0.58f);
		XposDrawRamFree=XposDraw + (WidthDraw * 1.63f);
        YposDrawRamFree=YposDraw + (HeightDraw * 0.775f);
	}


	public void SetExtended(Boolean esteso)
	{
		Extended=esteso;
	}
	public void UpdatePercent(Context con)
	{
		// Used RAM is derived as total minus free, not read directly.
		RamTotal=funzioni.TotalRAMMemory();
		RamFree=funzioni.readRAMFree(con);
		RamUsed=RamTotal-RamFree;
		float ramreal=RamUsed;
		float ramtotalreal=RamTotal;
		// If RamTotal is 0 this gives NaN, and Math.round then returns 0, so the gauge shows 0%.
		float perc=(ramreal/ramtotalreal)*100f;
		ramperc=String.valueOf(Math.round(perc));
	}
}
