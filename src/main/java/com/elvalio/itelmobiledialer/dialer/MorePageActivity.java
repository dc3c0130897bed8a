/*
 * Builds a three-column grid of menu buttons for settings, about and support, and sizes the
 * columns from the screen. Each button carries an item id, and openMenuItem turns those same ids
 * into screens: 0x384 opens Options, 0xa opens AboutActivity, and 0x8 starts a plain-text send
 * intent addressed to support. The back key hands control to the parent RootActivity, so this
 * screen only works as a tab inside it.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.GridView;
import android.widget.TextView;

import com.elvalio.mobiledialer.vyke.phoneserve.R;

import java.util.ArrayList;

public class MorePageActivity extends Activity {
	/**
	 * Set in onCreate to a third of the usable long side of the screen, minus 20dp of spacing.
	 */
	int columnWidth;

	// Opens the screen that belongs to the given menu item id
	void openMenuItem (int itemId) {
		// Any id not listed reaches default and does nothing.
		switch (itemId) {
		case 0x8: {
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.setType("text/plain");
			// Subject and body are a single space, so only the recipient is filled in.
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, " ");
			emailIntent.putExtra(Intent.EXTRA_TEXT, " ");
			emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {"support.pending@dialer.example"});
			startActivity(emailIntent);
			break;
		}
		case 0xa:
			startActivity(new Intent(this, AboutActivity.class));
			break;
		case 0x384:
			startActivity(new Intent(this, Options.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate (Bundle icicle) {
		super.onCreate (icicle);
		requestWindowFeature (Window.FEATURE_NO_TITLE);
		setContentView (R.layout.morepage_layout);
		
		ArrayList<MoreMenuItem> moreMenuList = new ArrayList<MoreMenuItem>();
		// Add to the grid view
		moreMenuList.add (new MoreMenuItem (this, "", R.drawable.more_button_settings, 0x384));
		moreMenuList.add (new MoreMenuItem (this, "", R.drawable.more_button_about, 0xa));
		moreMenuList.add (new MoreMenuItem (this, "", R.drawable.more_button_support, 0x8));
		
        Display display = getWindowManager().getDefaultDisplay(); 
        // Before API 13 only getWidth and getHeight are available. From 13 on, both start at 0 and
        // are filled from getSize below.
        int W = (Build.VERSION.SDK_INT >= 13) ? 0 : display.getWidth();
        int H = (Build.VERSION.SDK_INT >= 13) ? 0 : display.getHeight();
        if(Build.VERSION.SDK_INT >= 13) {
            Point size = new Point();
            display.getSize(size);
            W = size.x;
            H = size.y;
        }
        
        float density = getResources().getDisplayMetrics().density;
        // Takes 55dp off the height. The next step then uses the larger of the width and this
        // reduced height, so the columns are sized from the long side in either orientation.
        int H1 = H - (int)(55 * density);
        
        float present_w = (W < H1) ? H1 : W;
        
        int spacing = (int)(20 * density);
        GridView moreMenuGrid = (GridView)findViewById(R.id.more_menu_list);
        // Example: W=480, H=800 and density 1.5 give H1=718, present_w=718 and spacing=30, so
        // columnWidth = 239.3 - 30 = 209 after truncation.
        columnWidth = (int) ((present_w / 3) - spacing);
        
        moreMenuGrid.setNumColumns(3);
        moreMenuGrid.setColumnWidth(columnWidth);
        moreMenuGrid.setVerticalSpacing(0);
        moreMenuGrid.setHorizontalSpacing(0);        
        // Create the adapter to convert array of arguments to views
        MoreMenuAdapter moreMenuAdapter = new MoreMenuAdapter (this, moreMenuList); 
        moreMenuGrid.setAdapter(moreMenuAdapter);
        
        TextView infoTextView = (TextView)findViewById (R.id.textViewInfoMore);
        infoTextView.setText (Html.fromHtml("<font color=#000000>If you need help please email our Support team at</font> <font color=#2188d7>support.pending@dialer.example</font>"));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    boolean h = false;
	    if(keyCode == KeyEvent.KEYCODE_BACK){
	    	((RootActivity)getParent()).selectDialerTab ();
	        h = true;
	    }
	    
	    return h;
	}
}
