/*
 * Lists the layout options on the layout chooser. Each row shows the name from column 0 and an
 * image found by the name in column 1. Its button passes a 1-based layout number to the hosting
 * ChooseLayout activity and closes it. While LiveWallpaper.Piena is false, the first six rows are
 * locked and show an alert instead.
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

public class ListaLayoutAdapter extends BaseAdapter {
    private String[][] Layouts;
    private static LayoutInflater inflater=null;
    private Activity activity;
    InputStream is ;
    int resourceId=0;
    Context context;
    Funzioni funzioni;

    public ListaLayoutAdapter(  String[][] layouts, Activity mactivity,Context mcontext) {
        Layouts = layouts;
        activity = mactivity;
               inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       context=mcontext;
       funzioni=new Funzioni();
                        }

    @Override
    public int getCount() {
        return Layouts.length;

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
            vi = inflater.inflate(R.layout.itemlayout, null);
        String fullversion="";

        if(!LiveWallpaper.Piena)
        {
            // Unlike the background list, the locked rows here are the first six, indices 0 to 5.
            if(position<6) fullversion="\n(In full version)";
        }
        TextView nomestrumento = (TextView)vi.findViewById(R.id.NomeLayout);
        ImageView image=(ImageView)vi.findViewById(R.id.imageLayout);
        Button btnuse=(Button)vi.findViewById(R.id.btnUseLayout);
        btnuse.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
                    if(!LiveWallpaper.Piena){
                    if(position<6){funzioni.AlertMessage("Sorry,  this layout is available only in the full version !",context);
                    }else{  ((ChooseLayout)activity).SetLayout(position+1);
                            activity.finish();}}
                           else { ((ChooseLayout)activity).SetLayout(position+1);
                                  activity.finish();}
			}
		});
        // The name is looked up among the drawable resources, but the stream is still opened
        // through openRawResource.
        resourceId=activity.getResources().getIdentifier(Layouts[position][1], "drawable", activity.getBaseContext().getPackageName());
        is = activity.getBaseContext().getResources().openRawResource(resourceId);
        // The image is set at its decoded size; this adapter does not scale it as the background
        // list does.
        image.setImageBitmap(BitmapFactory.decodeStream(is));
        try { is.close(); } catch (IOException e) { }
        nomestrumento.setText(Layouts[position][0]+fullversion);

        return vi;
    }
}
