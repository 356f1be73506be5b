/*
 * Builds an AlertDialog whose view is a colour swatch above three 0–255 bars for red, green and
 * blue. GetColor reads all three bars on every call, so the repaint after any bar moves, the first
 * paint and the value handed to onOk all come from the same place.
 */
package com.solvovo.lwp.superwallpaperfree;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Colour picker of the background screen: a bar each for red, green and blue, starting from the
 * given colour, and a swatch of the colour they make. OK hands that colour to onOk; Cancel and
 * Back call onCancel.
 */
public class AmbilWarnaDialog {

	public interface OnAmbilWarnaListener {
		void onCancel(AmbilWarnaDialog dialog);
		void onOk(AmbilWarnaDialog dialog, int color);
	}

	final AlertDialog dialog;
	final SeekBar[] Barre = new SeekBar[3];
	final View Campione;

	public AmbilWarnaDialog(Context context, int color, final OnAmbilWarnaListener listener) {
		LinearLayout vista = new LinearLayout(context);
		vista.setOrientation(LinearLayout.VERTICAL);
		Campione = new View(context);
		// The swatch is added first and is 120 px tall, so it is child 0 and the bars are children
		// 1 to 3.
		vista.addView(Campione, LinearLayout.LayoutParams.MATCH_PARENT, 120);
		int[] canali = { Color.red(color), Color.green(color), Color.blue(color) };
		for (int k = 0; k < 3; k++) {
			Barre[k] = new SeekBar(context);
			Barre[k].setMax(255);
			// The progress is set before the listener is attached, so no repaint runs while the
			// later bars are still null; the single paint after the loop covers the start.
			Barre[k].setProgress(canali[k]);
			Barre[k].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					Campione.setBackgroundColor(GetColor());
				}

				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				public void onStopTrackingTouch(SeekBar seekBar) {
				}
			});
			vista.addView(Barre[k]);
		}
		Campione.setBackgroundColor(GetColor());

		dialog = new AlertDialog.Builder(context).setView(vista)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						// The colour is read when OK is pressed. Color.rgb always gives alpha
						// 0xFF, so any alpha in the starting colour is dropped.
						listener.onOk(AmbilWarnaDialog.this, GetColor());
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						listener.onCancel(AmbilWarnaDialog.this);
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface d) {
						listener.onCancel(AmbilWarnaDialog.this);
					}
				}).create();
	}

	int GetColor() {
		// Bars at 0x33, 0x66 and 0x99 give 0xFF336699.
		return Color.rgb(Barre[0].getProgress(), Barre[1].getProgress(), Barre[2].getProgress());
	}

	public void show() {
		dialog.show();
	}
}
