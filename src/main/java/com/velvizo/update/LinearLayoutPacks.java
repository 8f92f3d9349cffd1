/*
 * Vertical LinearLayout that carries, next to its child views, data fields that callers set and
 * read: a sort order used by LayersFragment.SortPacks, an id, a tag text, an address, a script
 * path, a pack id and a seekbar count. init builds a RelativeOverlayPack and a TextView from the
 * stored context but adds neither as a child, so callers add views themselves.
 */
package com.velvizo.update;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LinearLayoutPacks extends LinearLayout {
    Context context;
    TextView name;
    RelativeOverlayPack overlayImage;
    String address, script_path, packID;
    int sortOrder, noOfSeekbars;
    String TAG;
    int id;
    public LinearLayoutPacks(Context c) {
        super(c);
        // The context is stored before init, which needs it to build the overlay and name views.
        this.context=c;
        init();
    }
    void init() {
        this.setOrientation(LinearLayout.VERTICAL);
        overlayImage = new RelativeOverlayPack(context);
        name = new TextView(context);
    }
    /**
     * These replace View's getId and setId with a plain field, so the id is kept here rather than
     * handed to the View superclass.
     */
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public String getTAG() {
        return TAG;
    }
    public void setTAG(String tAG) {
        this.TAG = tAG;
    }
    public String getAddress() {
        return address;
    }
    public void setAddress(String address) {
        this.address = address;
    }
    public String getScript_path() {
        return script_path;
    }
    public void setScript_path(String script_path) {
        this.script_path = script_path;
    }
    public String getPackID() {
        return packID;
    }
    public void setPackID(String packID) {
        this.packID = packID;
    }
    /**
     * Sort key read by LayersFragment.SortPacks; negative values sort after every non-negative
     * one.
     */
    public int getSortOrder() {
        return sortOrder;
    }
    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }
    public int getNoOfSeekbars() {
        return noOfSeekbars;
    }
    public void setNoOfSeekbars(int noOfSeekbars) {
        this.noOfSeekbars = noOfSeekbars;
    }
    public RelativeOverlayPack getOverlayImage() {
        return overlayImage;
    }
    public void setOverlayImage(RelativeOverlayPack overlayImage) {
        this.overlayImage = overlayImage;
    }
    public TextView getName() {
        return name;
    }
    public void setName(TextView name) {
        this.name = name;
    }
}
