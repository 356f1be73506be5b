/*
 * Activity that offers only the modules not already placed in the active layout's slots, and
 * returns the picked name under "NomeModulo". The incoming "NomeModulo" extra names the slot's
 * current module, and that module stays in the list.
 */
package com.solvovo.lwp.superwallpaperfree;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import java.util.LinkedList;

public class ChooseModule extends Activity{
	
	ListView ListaModuli;
	ListaModuliChooseAdapter adapterModule;
	String NomeModulo;
	
	@Override
	protected void onCreate(Bundle icicle) {
		
	    super.onCreate(icicle);
	    overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	    this.setContentView(R.layout.modulechoose);
	    
	    Intent i = getIntent();
	    NomeModulo = i.getStringExtra("NomeModulo");
	    
	    ListaModuli = (ListView) findViewById(R.id.listModuli);
	    adapterModule = new ListaModuliChooseAdapter(ModuliLiberi(),this);
	    ListaModuli.setAdapter(adapterModule);

	}
	
	public void SetModule(String Modulo){
		Intent output = new Intent();
	    output.putExtra("NomeModulo", Modulo);
	    setResult(RESULT_OK, output);
	    finish();
	}
	
	/**
	 * Builds the adapter rows from every name in LiveWallpaper.Moduli except the last row. It
	 * drops each name used by the first N entries of ModuliSettati, where N comes from column 6 of
	 * the 1-based TipoLayout row, skipping "Empty" and the current module. The last Moduli row is
	 * then always appended. Example: modules A, B, C plus last row X, slots A and Empty, current
	 * module null gives B, C, X.
	 */
	String[][] ModuliLiberi(){
		
		LinkedList<String> ModuliInUso = new LinkedList<String>();
		int NumeroModuliAttivi = Integer.valueOf(LiveWallpaper.Layouts[LiveWallpaper.TipoLayout-1][6]);
		
		for (int x=0;x<LiveWallpaper.Moduli.length-1;x++){
			ModuliInUso.add(LiveWallpaper.Moduli[x][0]);
		}
		
		for (int z=0;z<NumeroModuliAttivi;z++){
			String NomeModuloTemp = LiveWallpaper.ModuliSettati[z];
			if (!NomeModuloTemp.equals("Empty")){
				for (int x=0;x<ModuliInUso.size();x++){
					String NomeModuloTemp2 = ModuliInUso.get(x);
					if (NomeModuloTemp.equals(NomeModuloTemp2)){
						if (!NomeModuloTemp2.equals(NomeModulo)){ModuliInUso.remove(x);break;}
					}
						
				}
				
			}
		}
		
		String[][] ModuliLiberi = new String[ModuliInUso.size()+1][4]; 
		
		for (int x=0;x<ModuliInUso.size();x++){
			for (int k=0;k<LiveWallpaper.Moduli.length-1;k++){
				if (LiveWallpaper.Moduli[k][0].equals(ModuliInUso.get(x))){
					// Rows are references to the LiveWallpaper.Moduli arrays, so they share its
					// contents.
					ModuliLiberi[x] = LiveWallpaper.Moduli[k];
					break;
				}
			}
		}
		
		ModuliLiberi[ModuliLiberi.length-1] = LiveWallpaper.Moduli[LiveWallpaper.Moduli.length-1];
		
		return ModuliLiberi;
	}

}
