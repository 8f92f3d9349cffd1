/*
 * A horizontal LinearLayout that pairs a SeekBar and a label with two strings, iconClickedDefault
 * and scriptPath; every constructor runs init, which makes placeholder views that are not added to
 * the layout.
 */
package com.ralveno.finalworkspace;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class LinearLayoutEditSeekbar extends LinearLayout {

    SeekBar seekbar;
    TextView iconName;
    String iconClickedDefault, scriptPath;

    Context context;

    public LinearLayoutEditSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public LinearLayoutEditSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public LinearLayoutEditSeekbar(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public void init() {
        seekbar = new SeekBar(context);
        iconName = new TextView(context);
        iconClickedDefault = null;
        scriptPath = null;
        // A weight sum of 100 lets children take percentages, e.g. weight 70 gives a child 70
        // percent of the width.
        this.setWeightSum(100);
        this.setOrientation(LinearLayout.HORIZONTAL);
    }


    public SeekBar getSeekbar() {
        return seekbar;
    }

    /**
     * Takes a CustomSeekbar, which must be a SeekBar subtype to fit the field; getSeekbar returns
     * it typed as SeekBar, so callers cast back for its own methods.
     */
    public void setSeekbar(CustomSeekbar seekbar) {
        this.seekbar = seekbar;
    }

    public TextView getIconName() {
        return iconName;
    }

    public void setIconName(TextView iconName) {
        this.iconName = iconName;
    }

    public String getIconClickedDefault() {
        return iconClickedDefault;
    }

    public void setIconClickedDefault(String iconClickedDefault) {
        this.iconClickedDefault = iconClickedDefault;
    }

    public String getScriptPath() {
        return scriptPath;
    }

    public void setScriptPath(String scriptPath) {
        this.scriptPath = scriptPath;
    }


}
