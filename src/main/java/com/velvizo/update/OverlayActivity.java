package com.velvizo.update;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralveno.camera.photoeditor.overam.R;
import com.ralveno.finalworkspace.FilePath;
import com.ralveno.xmlParser.Pack;

import java.io.File;
import java.util.ArrayList;

import org.simpleframework.xml.core.Persister;

/**
 * Hosts the overlay screens. LowerFragment writes the four public *_CLICKED flags just before
 * calling onLowerFragmentClicked, which reads them to choose what fills the upper area.
 */
@SuppressWarnings("deprecation")
public class OverlayActivity extends Activity implements OverlayFragment.OverlayCategoriesClickedInterface,
															 UpperFragment.OverlayClickedinUpperFragment,
														 	 LowerFragment.LowerFragmentClickedInterface,
														 	 LayersFragment.LayerClickedInterface{
	
	public int screenWidth, screenHeight;
	DisplayMetrics displayMetrics;
	LinearLayout upperOverlayContainer, layersOverlayContainer;
	int PARENT_BOTTOM_MARGIN;
	float TEXT_SIZE = 12;
	SharedPreferences.Editor edit;
	SharedPreferences preferenceFile;
	String SHARED_PREF_NAME = "OverlayPreference";
	String fileForSeekbar;
	public String folderPath = null;
	public boolean FILTER_CLICKED = false ;
	/**
	 * Starts true, so the overlay branch applies until LowerFragment's click handler first resets
	 * the flags.
	 */
	public boolean OVERLAY_CLICKED = true ;
	public boolean EDIT_CLICKED = false ; 
	public boolean LAYERS_CLICKED = false ;
	String overlay_clicked_path = null;

	Persister serializer = new Persister();
	Pack readPack;

	@SuppressWarnings({ "deprecation", "deprecation" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// GET SCREEN DIMENSIONS and PREFERENCES 
		displayMetrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
		// Holds "activeLayer", read with default 1 wherever a filter or edit is applied, and
		// "fileForSeekbar".
		preferenceFile = getSharedPreferences(SHARED_PREF_NAME, MODE_PRIVATE);
		edit = preferenceFile.edit();

		setContentView(R.layout.activity_overlay);

		// Set the bottom margin of the upper containers
		PARENT_BOTTOM_MARGIN = (int) (0.21 * (double) screenWidth + TEXT_SIZE * getResources().getDisplayMetrics().density);
		RelativeLayout.LayoutParams upperOverlayContainerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		upperOverlayContainerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		upperOverlayContainerParams.bottomMargin = PARENT_BOTTOM_MARGIN;
		upperOverlayContainer = (LinearLayout) findViewById(R.id.upperOverlayContainer);
		upperOverlayContainer.setLayoutParams(upperOverlayContainerParams);

		RelativeLayout.LayoutParams layersOverlayContainerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layersOverlayContainerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layersOverlayContainerParams.bottomMargin = PARENT_BOTTOM_MARGIN;
		layersOverlayContainer = (LinearLayout) findViewById(R.id.layersFragment);
		layersOverlayContainer.setLayoutParams(layersOverlayContainerParams);
		
		// Show the Overlay fragment
		getFragmentManager().beginTransaction().replace(R.id.overlayFragmentContainer, new OverlayFragment(), "OverlayFragment")
		.commit();
	}

	@Override
	public void onBackPressed() {
		// Back steps out one level: the category picker gives way to the pack strip, then an open
		// seek bar is closed, and only then does the activity handle back.
		if (getFragmentManager().findFragmentByTag("OverlayFragment") != null) {

			getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentByTag("OverlayFragment")).commit();
			getFragmentManager().beginTransaction().replace(R.id.lowerOverlayContainer, new LowerFragment(), "LowerFragment")
					.commit();
		} else if (getFragmentManager().findFragmentByTag("OverlaySeekBarFragment") != null) {

			getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentByTag("OverlaySeekBarFragment"))
					.commit();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Called when one of the subMenu's of Overlay's Fragment is clicked. Takes
	 * the address to the folder of the menu which is clicked and displays the
	 * overlay created in that particular folder in the upper fragment.
	 */
	@Override
	public void onOverlayCategoryClicked(String path) {

		// Save the path of the clicked overlay menu
		folderPath = path;
		
		Log.i("ActiveLayer", "ActLayerrrr  "+preferenceFile.getInt("activeLayer", 1)) ;
		
		DatabaseHelper helperObj = getDBHelperObject() ;
		// Set default effect filter to layer
		FilePath filterPathHelper = new FilePath(getApplicationContext(),
				getFilesDir() + (new File("/Overlay/Filters/pack.xml")).getParent());
		// fetch all the XML Files of the following PATH
		ArrayList<File> xmlFiles = filterPathHelper.fetchFile();
		
		
		// The first readable pack with sort order 1 is applied to the active layer. Unreadable
		// files are skipped, and if no pack qualifies, setFilterOnLayer is not called.
		for (int i = 0; i < xmlFiles.size(); i++) {

			try {

				readPack = serializer.read(Pack.class, xmlFiles.get(i));
				// The pack with sort order 1 is the default one
				if (readPack!=null && readPack.getSort_order() == 1) {
					helperObj.setFilterOnLayer(preferenceFile.getInt("activeLayer", 1),
							readPack.getIcon_name()) ;
					break;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		
		// Set default edit filter to layer
		FilePath editPathHelper = new FilePath(getApplicationContext(),
				getFilesDir() + (new File("/Overlay/Edit/pack.xml")).getParent());
		// fetch all the XML Files of the following PATH
		xmlFiles = editPathHelper.fetchFile();
		
		
		// Same rule for the edit packs under "/Overlay/Edit".
		for (int i = 0; i < xmlFiles.size(); i++) {

			try {

				readPack = serializer.read(Pack.class, xmlFiles.get(i));
				// The pack with sort order 1 is the default one
				if (readPack!=null && readPack.getSort_order() == 1) {
					helperObj.setEditOnLayer(preferenceFile.getInt("activeLayer", 1),
							readPack.getIcon_name()) ;
					break;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		helperObj.close() ;

		overlay_clicked_path = folderPath;
		getFolderName(folderPath);
		
		OVERLAY_CLICKED = true ;
		
		// REMOVE THE OVERLAY FRAGMENT AND REPLACE IT WITH NEW LOWER FRAGMENT AND UPPER FRAGMENT 	
		if (getFragmentManager().findFragmentByTag("OverlayFragment") != null) {
			
			getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentByTag("OverlayFragment")).commit();
		}
		// Lower and upper fragments are created only when absent; an existing one is kept rather
		// than rebuilt.
		if (getFragmentManager().findFragmentByTag("LowerFragment") == null) {
			getFragmentManager().beginTransaction().replace(R.id.lowerOverlayContainer, new LowerFragment(), "LowerFragment")
					.commit();
		}
		if (getFragmentManager().findFragmentByTag("UpperFragment") == null) {
			getFragmentManager().beginTransaction().replace(R.id.upperOverlayContainer, new UpperFragment(), "UpperFragment")
					.commit();
		}		
	}

	// =================================================================================================================
	/**
	 * Sets the clicked filter or edit on the active layer, depending on the
	 * address of the clicked icon.
	 */
	@Override
	public void onIconClicked(String scriptPath, String tag, String address) {

		
		DatabaseHelper helperObj = this.getDBHelperObject() ;
		
		// Matching is case-sensitive on "Filters" and "Edit"; any other address writes nothing, but
		// the helper is still closed.
		if (address.contains("Filters")  ) {
			helperObj.setFilterOnLayer(preferenceFile.getInt("activeLayer", 1), tag) ;
		}
		else if (address.contains("Edit")  ) {
			helperObj.setEditOnLayer(preferenceFile.getInt("activeLayer", 1), tag) ;
		}
		helperObj.close() ;
	}

	@Override
	public void onDoubleClicked(String tag, String scriptPath, String address) {

		// Save the address of the double-clicked pack for the seek bar
		fileForSeekbar = address;
		// Kept in preferences under "fileForSeekbar" as well as in the field; apply() writes in
		// the background.
		edit.putString("fileForSeekbar", fileForSeekbar).apply();

		// INFLATE THE SEEKBAR FRAGMENT
		getFragmentManager().beginTransaction()
				.replace(R.id.seekFragmentOverlay, new OverlaySeekBarFragment(), "OverlaySeekBarFragment").commit();
	}
	
	/**
	 * Returns a new helper on every call; closing it is up to the caller.
	 */
	public DatabaseHelper getDBHelperObject() {
		return new DatabaseHelper(this.getApplicationContext()) ;
	}

	@Override
	public void onLowerFragmentClicked(String address) {
		
		// Kept as the folder unless the overlay flag is set, in which case the category folder
		// saved by onOverlayCategoryClicked replaces it.
		folderPath = address;
		
		// Pick the folder according to the clicked menu
		if(OVERLAY_CLICKED){
			folderPath = overlay_clicked_path ;
			getFolderName(folderPath);
		}else if(EDIT_CLICKED){
			getFolderName("/Overlay/Edit");
		}
		else if(FILTER_CLICKED){
			getFolderName("/Overlay/Filters");
			
		}

		if (!LAYERS_CLICKED) {
			// INSTANTIATE THE "UPPER FRAGMENT" WHICH SHOWS THE WORKSPACE
			if (getFragmentManager().findFragmentByTag("UpperFragment") == null) {
				if (getFragmentManager().findFragmentByTag("LayersFragment")!=null) {
					getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentByTag("LayersFragment")).commit();
				}
				getFragmentManager().beginTransaction().replace(R.id.upperOverlayContainer, new UpperFragment(), "UpperFragment")
						.commit();
			} else {
				// An existing UpperFragment is removed and replaced, so every non-layer click gets
				// a new instance.
				getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentByTag("UpperFragment")).commit();

				getFragmentManager().beginTransaction().replace(R.id.upperOverlayContainer, new UpperFragment(), "UpperFragment")
						.commit();
			}
		} else {
			// INSTANTIATE THE "LAYERS FRAGMENT" IN PLACE OF THE UPPER FRAGMENT
			if (getFragmentManager().findFragmentByTag("UpperFragment") != null) {
				getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentByTag("UpperFragment")).commit();
			} 
			// Added only when absent, so repeated layer clicks keep the same instance.
			if (getFragmentManager().findFragmentByTag("LayersFragment") == null) {
				getFragmentManager().beginTransaction().replace(R.id.layersFragment, new LayersFragment(), "LayersFragment")
						.commit();
			}
		}
		

	}

	public String getFolderName(String folderPath) {
		return folderPath;
	}

	@Override
	public void onPlusClicked(int activeLayer) {
		// Stored first, so every later read of "activeLayer" targets the chosen layer; the screen
		// then returns to the category picker.
		edit.putInt("activeLayer", activeLayer).apply() ;
		
		if (getFragmentManager().findFragmentByTag("LayersFragment") != null) {
			getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentByTag("LayersFragment"))
					.commit();
		}
		if (getFragmentManager().findFragmentByTag("LowerFragment") != null) {
			getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentByTag("LowerFragment"))
					.commit();
		}
		if (getFragmentManager().findFragmentByTag("OverlayFragment") == null) {
			getFragmentManager().beginTransaction().replace(R.id.overlayFragmentContainer, new OverlayFragment(), "OverlayFragment")
			.commit();
		}
		
	}
}
