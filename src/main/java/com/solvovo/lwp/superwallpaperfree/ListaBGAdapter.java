/*
 * Feeds a list of background choices to the selection screen. Each row of the backing array holds
 * a display name in column 0 and a raw resource name in column 1. getView fills a row with a
 * thumbnail scaled to 120x80 and the name. Its button either applies the background through the
 * hosting ChooseBG activity and closes it, or, while LiveWallpaper.Piena is false, shows an alert
 * for rows past index 2.
 */
package com.solvovo.lwp.superwallpaperfree;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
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

public class ListaBGAdapter extends BaseAdapter {
    private String[][] BG;
    /**
     * Static and shared by all instances; each constructor replaces it with the inflater of its
     * own activity.
     */
    private static LayoutInflater inflater=null;
    private Activity activity;
    InputStream is ;
    BitmapFactory.Options Options;
    int resourceId=0;
    Context context;
    Funzioni funzioni;

    public ListaBGAdapter(  String[][] backgrounds, Activity mactivity,Context mcontext) {
        BG = backgrounds;
        activity = mactivity;
               inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       context=mcontext;
       funzioni=new Funzioni();
       }

    @Override
    public int getCount() {
        return BG.length;

    }



    @Override
    public Object getItem(int position) {
        // Returns the position itself; callers get the row data from the array, not from here.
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
        // A recycled row view is reused and only a fresh one is inflated, so every field below
        // must be set again on each call.
        if(convertView==null)
            vi = inflater.inflate(R.layout.itemlayout, null);
        String fullversion="";

        if(!LiveWallpaper.Piena)
        {
            // Only positions 0, 1 and 2 are free, so later rows get a note appended to their name.
            if(position>2) fullversion="\n(In full version)";
        }
        TextView nomestrumento = (TextView)vi.findViewById(R.id.NomeLayout);
        ImageView image=(ImageView)vi.findViewById(R.id.imageLayout);
        Button btnuse=(Button)vi.findViewById(R.id.btnUseLayout);
        btnuse.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
                // The click checks the flag again when it fires, not when the row was built.
                if(!LiveWallpaper.Piena){
                    if(position>2) funzioni.AlertMessage("Sorry,  this background is available only in the full version !",context);
                    else{  ((ChooseBG) activity).SetBG(position);
                        activity.finish();}}
        		else {((ChooseBG) activity).SetBG(position);
                                activity.finish();}
			}
		});
        // Resolves the name in column 1 as a raw resource of this package, then decodes and closes
        // the stream.
        resourceId=activity.getResources().getIdentifier(BG[position][1], "raw", activity.getBaseContext().getPackageName());
        is = activity.getBaseContext().getResources().openRawResource(resourceId);

        Bitmap tempbm = BitmapFactory.decodeStream(is, null, Options);
        try { is.close(); } catch (IOException e) { }
        tempbm=funzioni.ScaleBitmap(tempbm, 120f, 80f);


        image.setImageBitmap(tempbm);
        nomestrumento.setText(BG[position][0]+fullversion);

        return vi;
    }
}
