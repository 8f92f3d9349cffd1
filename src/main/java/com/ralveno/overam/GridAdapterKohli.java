/*
 * Supplies a grid of square cells, each holding a GridPathView that draws one numbered shape
 * outline. The adapter shows count cells, and cell position p maps to shape number
 * startingNumber+p+1. All sizes come from the screen width passed in, so the cell size, the shape
 * size and the shape's centring offset stay in step.
 */
package com.ralveno.overam;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.ralveno.camera.photoeditor.overam.R;

public class GridAdapterKohli extends BaseAdapter{
	
 
	  Context context;
	  /**
	   * The default of 25 is replaced by the constructor's count argument.
	   */
	  public int count=25;
	  int screenWidth;
	  int  startingNumber;
	  int  screenHeight;
	  public GridAdapterKohli(Context context,int screenWidth,int start,int count,int screenHeight) {
	   super();
	   this.context = context;
	   this.screenWidth=screenWidth;
	   this.startingNumber=start;
	   this.count=count;
	   this.screenHeight=screenHeight;
	  }

	  @Override
	  public int getCount() {
	   return count;
	  }

	  @Override
	  public Object getItem(int position) {
	    // The item is the zero-based shape index startingNumber+position, boxed as an Integer. It
	    // is one less than the number passed to setType in getView.
	    return (startingNumber+position);
	  }

	  @Override
	  public long getItemId(int position) {
	   return 0;
	  }

	  @Override
	  public View getView(int position, View convertView, ViewGroup parent) {
	    View cell=null;
	    // Each call inflates a new cell and adds a new GridPathView. The convertView that is
	    // passed in is not reused.
	    LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		cell = li.inflate(R.layout.shape_layout, null);
		RelativeLayout shapeImageContainer=(RelativeLayout) cell.findViewById(R.id.shapeImageContainer);
		GridPathView iv= new GridPathView(context);
		// Cells and shape views are both screenWidth/3.15 square. For example, with screenWidth
		// 1080 each cell is 342 px.
		RelativeLayout.LayoutParams ivParams= new RelativeLayout.LayoutParams((int)(screenWidth/3.15f), (int)(screenWidth/3.15f));
		// The shape is drawn screenWidth/4 wide inside the larger square. At 1080 px that is 270
		// px, offset by (342-270)/2 = 36 px on each axis.
		iv.setType(startingNumber+position+1,(screenWidth/4.0f),(int)(screenWidth/3.15f));
		ivParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		iv.setLayoutParams(ivParams);
		shapeImageContainer.addView(iv);
		cell.setLayoutParams(new AbsListView.LayoutParams((int)(screenWidth/3.15f), (int)(screenWidth/3.15f)));
		
		cell.setBackgroundColor(Color.argb(255, 255, 255, 255));
	 
		return cell;
	  }
	 
	}
