/*
 * Supplies a grid of solid color swatches from a fixed table of "A,R,G,B" strings. getCount sizes
 * the grid from the table, and getView paints each cell with its parsed color. getItem hands back
 * the same parsed color as a boxed int, so the table's order is the swatch order.
 */
package com.ralveno.finalworkspace;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralveno.camera.photoeditor.overam.R;

public class GridAdapter extends BaseAdapter {
    private Context mContext;

    /**
     * Scratch array for the last parsed entry; getItem and getView each overwrite it, so it holds
     * nothing between calls.
     */
    String[] color;
    /**
     * Passed in by the caller in pixels; each swatch is a ninth of it on each side.
     */
    int screenWidth;

    public GridAdapter(Context c, int sWidth) {
        mContext = c;
        screenWidth = sWidth;
    }

    public int getCount() {
        return colorCodes.length;
    }

    /**
     * Splits an entry into alpha, red, green and blue and packs them with Color.argb, e.g.
     * "255,239,0,24" gives opaque red 239, green 0, blue 24.
     */
    public Object getItem(int position) {
        color = colorCodes[position].split(",");
        return Color.argb(Integer.parseInt(color[0]), Integer.parseInt(color[1]), Integer.parseInt(color[2]), Integer.parseInt(color[3]));
    }

    /**
     * Every position reports id 0, so ids cannot tell swatches apart.
     */
    public long getItemId(int position) {
        return 0;
    }

    // inflates a color cell for each position
    public View getView(int position, View convertView, ViewGroup parent) {

        View mainView;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            // if it's not recycled, initialize some attributes

            mainView = inflater.inflate(R.layout.gridcolor, null);

            // Square cells of a ninth of the width, e.g. 1080 / 9 = 120 px; only freshly inflated
            // cells get these params, recycled ones keep what they had.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(screenWidth / 9, screenWidth / 9);

            ImageView image = (ImageView) mainView.findViewById(R.id.imageColor);
            color = colorCodes[position].split(",");
            image.setBackgroundColor(Color.argb(Integer.parseInt(color[0]), Integer.parseInt(color[1]), Integer.parseInt(color[2]), Integer.parseInt(color[3])));
            image.setLayoutParams(param);
        } else {

            mainView = convertView;
            // A recycled cell is assumed to have the gridcolor layout's LinearLayout root with the
            // swatch ImageView as its first child, so only its color is repainted.
            LinearLayout linear = (LinearLayout) mainView;
            ImageView img = (ImageView) linear.getChildAt(0);
            color = colorCodes[position].split(",");
            img.setBackgroundColor(Color.argb(Integer.parseInt(color[0]), Integer.parseInt(color[1]), Integer.parseInt(color[2]), Integer.parseInt(color[3])));

        }

        return mainView;
    }

    /**
     * Entries must be four comma-separated integers in alpha, red, green, blue order, each 0 to
     * 255, since getItem and getView parse them by position.
     */
    public String[] colorCodes = {
            //White
            "255,255,255,255",
            //Silver
            "255,159,159,159",
            //Gray
            "255,109,109,109",
            //Dim Gray
            "255,51,51,51",
            //Black
            "255,0,0,0",
            //Light Pink
            "255,247,169,176",
            //Light Red
            "255,233,76,86",
            //Red
            "255,239,0,24",
            //Crimson
            "255,174,9,31",
            //Maroon
            "255,94,0,10",
            //Blanched Almond
            "255,236,212,182",
            //Light Orange
            "255,241,171,91",
            //Orange
            "255,246,131,30",
            //Dark Orange
            "255,180,70,27",
            //Chocolate
            "255,105,45,12",
            //Light Yellow
            "255,249,244,182",
            //Light Yellow
            "255,248,233,127",
            //Yellow
            "255,255,255,44",
            //Dark Yellow
            "255,187,181,31",
            //Olive
            "255,96,97,17",
            //Light Green
            "255,196,226,171",
            //Light Green
            "255,118,191,137",
            //Green
            "255,28,152,58",
            //Forest Green
            "255,18,98,38",
            //Dark Green
            "255,12,64,34",
            //Light Blue
            "255,166,199,248",
            //Blue
            "255,113,170,208",
            //Royal Blue
            "255,49,136,200",
            //Dodger Blue
            "255,13,68,132",
            //Azure
            "255,6,31,75",
            //Pink
            "255,252,153,252",
            //Plum
            "255,204,102,204",
            //Shocking Color
            "255,204,51,204",
            //Orchid
            "255,152,51,152",
            //Purple
            "255,102,0,102"};

}
