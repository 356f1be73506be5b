/*
 * Activity that lists LiveWallpaper.Layouts and, once SetLayout is called, returns the chosen
 * index under "indice" with RESULT_OK and closes. The list adapter is given this activity along
 * with the layouts.
 */
package com.solvovo.lwp.superwallpaperfree;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

public class ChooseLayout extends Activity{
	
	ListView ListaLayouts;
	ListaLayoutAdapter adapterLayouts;
	
	@Override
	protected void onCreate(Bundle icicle) {
		
	    super.onCreate(icicle);
	    overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	    this.setContentView(R.layout.mainlayoutchoose);
	    
	    ListaLayouts = (ListView) findViewById(R.id.listModuli);
	    adapterLayouts = new ListaLayoutAdapter(LiveWallpaper.Layouts,this, getBaseContext());
	    ListaLayouts.setAdapter(adapterLayouts);

	}
	
	
	public void SetLayout(int indice){
		Intent output = new Intent();
	    output.putExtra("indice", indice);
	    setResult(RESULT_OK, output);
	    finish();
	    
	}
	

}
