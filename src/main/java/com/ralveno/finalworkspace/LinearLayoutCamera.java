/*
 * A RelativeLayout that holds one selectable item's data: icon and favIcon bitmaps and views, a
 * label, lock flag, category, sort order, folder and script paths and seekbar settings. Every
 * constructor runs init for the same starting state with placeholder child views. The view setters
 * apply the stored bitmap or text at the moment they are called, so the matching data setters must
 * run first.
 */
package com.ralveno.finalworkspace;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralveno.xmlParser.Seekbar;

import java.util.List;

public class LinearLayoutCamera extends RelativeLayout {
    /**
     * Bitmaps are kept apart from the ImageViews so they can be set before the views are supplied.
     */
    Bitmap iconBitmap, favBitmap;
    ImageView iconImage, favIcon;
    /**
     * no_of_Seekbars, default_value and sortOrder are not set in init and start at Java's default
     * 0.
     */
    int no_of_Seekbars, seekbar_type, default_value, sortOrder;
    TextView iconName;
    String iconNameText, TAG, folderAddress, seekbar_name, script_path, category;
    List<Seekbar> list_of_seekbars;
    String address;
    LinearLayout bottomContainer;
    /**
     * Mirrors the View id; setId updates both.
     */
    int id;
    Context context;
    boolean isLocked;

    public LinearLayoutCamera(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public LinearLayoutCamera(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }


    public LinearLayoutCamera(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * The child views made here are not added to this layout; callers swap in their own through
     * the setters.
     */
    public void init() {
        TAG = null;
        id = 0;
        iconImage = new ImageView(context);
        iconName = new TextView(context);
        favIcon = new ImageView(context);
        bottomContainer = new LinearLayout(context);
        bottomContainer.setOrientation(LinearLayout.HORIZONTAL);

        iconBitmap = null;
        favBitmap = null;
        iconNameText = null;

        folderAddress = null;
        seekbar_type = 0;
        script_path = null;
        isLocked = false;
    }


    /**
     * Overrides View's id accessors, keeping the local id field in step with View's own id.
     */
    public int getId() {
        return super.getId();
    }


    public void setId(int i) {
        super.setId(i);
        this.id = i;

    }


    public String getTAG() {
        return TAG;
    }

    public void setTAG(String TAG) {
        this.TAG = TAG;
    }

    public ImageView getIconImage() {
        return iconImage;
    }

    public void setIconImage(ImageView iconImage) {
        this.iconImage = iconImage;

        // The bitmap is read only now: if one is set it is shown, otherwise a solid
        // argb(255,30,160,190) background is used, and a later setIconBitmap does not update the
        // view.
        if (getIconBitmap() != null)
            this.iconImage.setImageBitmap(getIconBitmap());
        else
            this.iconImage.setBackgroundColor(Color.argb(255, 30, 160, 190));
    }

    public TextView getIconName() {
        return iconName;
    }

    public void setIconName(TextView iconName) {
        this.iconName = iconName;

        // iconNameText must be set first; init leaves it null, and the isEmpty check would then
        // throw.
        this.iconName.setText(getIconNameText());

        // An empty name makes the label non-clickable; a non-empty one leaves its clickability
        // unchanged.
        if (getIconNameText().isEmpty()) {
            this.iconName.setClickable(false);
        }

    }

    public ImageView getFavIcon() {
        return favIcon;
    }

    public void setFavIcon(ImageView favIcon) {
        this.favIcon = favIcon;

        // Clearing the image when no favIcon bitmap is set keeps a reused ImageView from showing
        // an old picture.
        if (getFavBitmap() != null)
            this.favIcon.setImageBitmap(getFavBitmap());
        else
            this.favIcon.setImageBitmap(null);
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Bitmap getIconBitmap() {
        return iconBitmap;
    }

    /**
     * Only stores the bitmap; call it before setIconImage for it to be shown.
     */
    public void setIconBitmap(Bitmap iconBitmap) {
        this.iconBitmap = iconBitmap;
    }

    public LinearLayout getBottomContainer() {
        return bottomContainer;
    }

    /**
     * Replaces the horizontal container made in init; the new one's orientation is the caller's.
     */
    public void setBottomContainer(LinearLayout bottomContainer) {
        this.bottomContainer = bottomContainer;
    }

    public String getIconNameText() {
        return iconNameText;
    }

    public void setIconNameText(String iconNameText) {
        this.iconNameText = iconNameText;
    }

    public Bitmap getFavBitmap() {
        return favBitmap;
    }

    public void setFavBitmap(Bitmap favBitmap) {
        // Only stores the bitmap; setFavIcon reads it when called.
        this.favBitmap = favBitmap;
    }

    public int getNo_of_Seekbars() {
        return no_of_Seekbars;
    }

    public void setNo_of_Seekbars(int no_of_Seekbars) {
        this.no_of_Seekbars = no_of_Seekbars;
    }

    public List<Seekbar> getList_of_seekbars() {
        return list_of_seekbars;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to it show here.
     */
    public void setList_of_seekbars(List<Seekbar> list_of_seekbars) {
        this.list_of_seekbars = list_of_seekbars;
    }

    public String getScript_path() {
        return script_path;
    }

    public void setScript_path(String script_path) {
        this.script_path = script_path;
    }

    public String getSeekbar_name() {
        return seekbar_name;
    }

    public void setSeekbar_name(String seekbar_name) {
        this.seekbar_name = seekbar_name;
    }

    public int getDefault_value() {
        return default_value;
    }

    public void setDefault_value(int default_value) {
        this.default_value = default_value;
    }

    public String getFolderAddress() {
        return folderAddress;
    }

    public void setFolderAddress(String folderAddress) {
        this.folderAddress = folderAddress;
    }

    public int getSeekbar_type() {
        return seekbar_type;
    }

    public void setSeekbar_type(int seekbar_type) {
        this.seekbar_type = seekbar_type;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public boolean isLocked() {
        return isLocked;
    }

    public void setLocked(boolean locked) {
        isLocked = locked;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
