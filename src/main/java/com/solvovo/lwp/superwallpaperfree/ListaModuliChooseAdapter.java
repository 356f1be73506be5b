/*
 * Lists the modules that can be chosen for a slot. Each row of the array holds a module identifier
 * in column 0, a raw image name in column 1 and a description in column 2. getView shows the image
 * and description. Its button hands the identifier to the hosting ChooseModule activity and
 * finishes it. While LiveWallpaper.Piena is false, modules described exactly as "Data Meter" or
 * "Void" are locked.
 */
package com.solvovo.lwp.superwallpaperfree;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvovo.motore.Funzioni;

import java.io.IOException;
import java.io.InputStream;

public class ListaModuliChooseAdapter extends BaseAdapter {
    private String[][] Moduli;
    private static LayoutInflater inflater=null;
    private Activity activity;
    InputStream is ;
    int resourceId=0;
    Funzioni funzioni;
	Context context;

    public ListaModuliChooseAdapter(  String[][] moduli, Activity mactivity) {

        Moduli = moduli;
        activity = mactivity;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The alert context is taken from the activity's base context, not passed in as in the
        // other list adapters.
        context=mactivity.getBaseContext();
        funzioni=new Funzioni();
    }

    @Override
    public int getCount() {
        return Moduli.length;

    }



    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi;
        vi=convertView;
        if(convertView==null)
            vi = inflater.inflate(R.layout.itemmodulechoose, null);

        String fullversion="";

        if(!LiveWallpaper.Piena)
        {
            // Locking goes by exact text match on the description, so renaming either entry in
            // column 2 would unlock it.
            if(Moduli[position][2].equals("Data Meter") || Moduli[position][2].equals("Void")) fullversion="\n(In full version)";
        }

        TextView DescModulo = (TextView)vi.findViewById(R.id.lbModuleChooseDesc);
        ImageView image=(ImageView)vi.findViewById(R.id.imgModuleChoose);
        Button btnChangeModule=(Button)vi.findViewById(R.id.btnModuleUse);
        btnChangeModule.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
                    if(!LiveWallpaper.Piena){
                if(Moduli[position][2].equals("Data Meter") || Moduli[position][2].equals("Void"))
                   {funzioni.AlertMessage("Sorry,  this module is available only in the full version !",context);
                   }else{    ((ChooseModule) activity).SetModule(Moduli[position][0]);
                    activity.finish();}}
                   else{   ((ChooseModule)activity).SetModule(Moduli[position][0]);
                        activity.finish();}
              }
		});
        // Column 1 is resolved as a raw resource name; the image is shown unscaled and the stream
        // is closed after decoding.
        resourceId=activity.getResources().getIdentifier(Moduli[position][1], "raw", activity.getBaseContext().getPackageName());
        is = activity.getBaseContext().getResources().openRawResource(resourceId);
        image.setImageBitmap(BitmapFactory.decodeStream(is));
        try { is.close(); } catch (IOException e) { }
        DescModulo.setText(Moduli[position][2]+fullversion);

        return vi;
    }
}
