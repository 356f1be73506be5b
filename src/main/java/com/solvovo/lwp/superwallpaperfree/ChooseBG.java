/*
 * Activity that lets the user pick a wallpaper background, either a solid color from a color
 * dialog or an entry from the LiveWallpaper.BackGrounds list. It returns the choice to its caller
 * as a RESULT_OK intent and then closes. That intent always carries a "singlecolor" flag, which
 * tells the caller whether to read "color" or "indice".
 */
package com.solvovo.lwp.superwallpaperfree;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

public class ChooseBG extends Activity{
	
	ListView ListaBG;
	ListaBGAdapter adapterBG;
	
	// Scelta Colore
	Button BtnChooseColor;
	LinearLayout lyColorChoosen;
	
	@Override
	protected void onCreate(Bundle icicle) {
		
	    super.onCreate(icicle);
	    overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	    this.setContentView(R.layout.bgchoose);
	    
	    
	    // Scegli Colore
	    BtnChooseColor = (Button) findViewById(R.id.BtnChooseColor);
	    BtnChooseColor.setOnClickListener(new View.OnClickListener() {
	    	   public void onClick(View v) {
	    		ScegliColore();   
	    	   }
	    	  });
	    lyColorChoosen = (LinearLayout) findViewById(R.id.lyColorChoosen);
	    // The preview shows the color currently stored in LiveWallpaper.BgColor, not the white the
	    // dialog starts from.
	    lyColorChoosen.setBackgroundColor(LiveWallpaper.BgColor);
	    
	    ListaBG = (ListView) findViewById(R.id.listBG);
	    adapterBG = new ListaBGAdapter(LiveWallpaper.BackGrounds,this, getBaseContext());
	    ListaBG.setAdapter(adapterBG);

	}
	
	public void ScegliColore(){
		int initialColor = 0xFFFFFFFF;
		AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, initialColor, new AmbilWarnaDialog.OnAmbilWarnaListener(){
			@Override
			public void onOk(AmbilWarnaDialog dialog, int color) {
				       // On OK the preview is repainted and SetBGColor then finishes the activity
				       // with the result; onCancel does nothing, so the activity stays open with
				       // no result set.
				       lyColorChoosen.setBackgroundColor(color);
		    	       SetBGColor(color);	
			        }
			
			@Override
			public void onCancel(AmbilWarnaDialog dialog) {
				          
			      }
		});

		dialog.show();
	}
	
	public void SetBGColor(int color){
		Intent output = new Intent();
	    output.putExtra("singlecolor", true);
	    output.putExtra("color", color);
	    setResult(RESULT_OK, output);
	    finish();
	}
	
	public void SetBG(int indice){
		Intent output = new Intent();
	    output.putExtra("singlecolor", false);
	    output.putExtra("indice", indice);
	    setResult(RESULT_OK, output);
	    finish();
	}
	

}
