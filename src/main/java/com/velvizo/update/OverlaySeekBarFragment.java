/*
 * Builds the slider panel for one overlay pack. The pack XML named by the fileForSeekbar
 * preference is parsed, and each seekbar entry in its onclick section becomes a row of spacer,
 * label, CustomSeekbar and spacer. Each row is wrapped in a LinearLayoutEditSeekbar that carries
 * the pack's script path. Rows are stacked in seekbarContainer between vertical spacers sized from
 * the screen width, and the container then slides in. A failure while reading or building is
 * caught and printed, and any rows already added stay in place.
 */
package com.velvizo.update;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Space;
import android.widget.TextView;

import com.ralveno.camera.photoeditor.overam.R;
import com.ralveno.finalworkspace.CustomSeekbar;
import com.ralveno.finalworkspace.LinearLayoutEditSeekbar;
import com.ralveno.xmlParser.Pack;
import com.ralveno.xmlParser.Seekbar;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class OverlaySeekBarFragment extends Fragment implements
		SeekBar.OnSeekBarChangeListener {

	View view;

	String TAG = "SeekBarFragment";

	CustomSeekbar seekbar;
	public int seekbarProgress;
	TextView seekbarText;
	LinearLayout container;
	int screenWidth;
	LinkedList<LinearLayoutEditSeekbar> viewToAdd;

	Pack readPack;
	List<Seekbar> listOfSeekBars;
	int num_of_seeks;
	Serializer serializer;
	LinearLayout.LayoutParams seekParams;
	LinearLayout.LayoutParams seekTextParams;

	LinearLayout.LayoutParams emptyParams1;
	LinearLayout.LayoutParams emptyParams2;
	LinearLayout.LayoutParams emptyParams3;

	// for inflating root view with space
	Space space1;
	Space space2;

	ArrayList<File> xmlFiles;

	int screenHeight;
	int spacingHeight;
	/**
	 * This is 80% of screen width. Its 70% share is the vertical budget split between the thumbs
	 * and the spacers.
	 */
	double doubleDeckKaSize;

	DatabaseHelper helperObj;
	String LOGHEAP = "logheap";


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.seekbar_layout_overlay, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Activity activity = getActivity();

		try {
			if (activity != null) {
				// An empty default resolves to the files directory itself, which can't be read as
				// a pack. The exception is caught below and no rows appear.
				String filetoFetch = ((OverlayActivity) getActivity()).preferenceFile
						.getString("fileForSeekbar", "");

				screenWidth = ((OverlayActivity) getActivity()).screenWidth;
				screenHeight = ((OverlayActivity) getActivity()).screenHeight;

				helperObj=((OverlayActivity) getActivity()).getDBHelperObject();
				
				doubleDeckKaSize = screenWidth * 0.8;
				container = (LinearLayout) view
						.findViewById(R.id.seekbarContainer);

				// consume clicks on the container
				container.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// no need to do anything here
					}
				});

				// for bg and its params
				container.setBackgroundResource(R.drawable.camera_seek_bg);

				// Row weights 5 + 25 + 65 + 5 add up to 100, so each part takes that percentage of
				// the row width. Both side spacers share emptyParams2.
				seekParams = new LinearLayout.LayoutParams(0,
						LinearLayout.LayoutParams.WRAP_CONTENT, 65);
				seekTextParams = new LinearLayout.LayoutParams(0,
						LinearLayout.LayoutParams.WRAP_CONTENT, 25);
				emptyParams2 = new LinearLayout.LayoutParams(0,
						LinearLayout.LayoutParams.WRAP_CONTENT, 5);
				emptyParams3 = new LinearLayout.LayoutParams(0,
						LinearLayout.LayoutParams.WRAP_CONTENT, 5);

				Typeface font = Typeface.createFromAsset(getActivity()
						.getAssets(), "fonts/Roboto-Regular.ttf");
				File xmlToRead = new File(getActivity().getFilesDir()
						+ filetoFetch);
				viewToAdd = new LinkedList<>();

				serializer = new Persister();
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inMutable = true;

				readPack = serializer.read(Pack.class, xmlToRead);
				// A null onclick element throws here and ends the build through the outer catch.
				listOfSeekBars = readPack.getOnclick()
						.getList_of_seekbars();
				if (listOfSeekBars != null) {
					num_of_seeks = listOfSeekBars.size();
				} else {
					num_of_seeks = readPack.getOnclick()
							.getNumber_of_seekbars();
					// Without an explicit list, num_of_seeks copies of one default Seekbar are
					// used, all the same object. Every row then gets the same name and default
					// value.
					listOfSeekBars = Collections.nCopies(num_of_seeks, new Seekbar());
				}
				
				// calculating spacingHeight 
				int thumbWidth;
				// Uses the seek_thumb2 width when it exceeds 14 dp, otherwise 13 dp. For example,
				// at density 2 a 20 px drawable is under 28 px, so thumbWidth is 26 px.
				if(getResources().getDrawable(R.drawable.seek_thumb2).getIntrinsicWidth()>14*getResources().getDisplayMetrics().density){
					 thumbWidth=getResources().getDrawable(R.drawable.seek_thumb2).getIntrinsicWidth();
				}
				else{
					 thumbWidth=(int)(13*getResources().getDisplayMetrics().density);
				}
				
				// Example: a screen 1080 wide gives 864, and 864 × 0.7 = 604.8. Three bars with 26
				// px thumbs take 78, leaving 526 after truncation.
				spacingHeight=(int)((doubleDeckKaSize*0.7 - (num_of_seeks * thumbWidth)));
				

				// these are the views to be added
				for (int i = 0; i < num_of_seeks; i++) {
					// If num_of_seeks is zero the loop body never runs, so the division by
					// num_of_seeks * 2 below is never reached.
					Log.i("OverlaySeekBar", "OverlaySeekBar *** " + i);

					seekbar = new CustomSeekbar(getActivity());

					// A null name makes equalsIgnoreCase return false, so an unnamed bar gets max
					// 100. Opacity gets the full 0 to 255 range.
					if ("opacity".equalsIgnoreCase(listOfSeekBars.get(i)
							.getSeekbar_name()))
						seekbar.setMax(255);
					else
						seekbar.setMax(100);

					seekbar.setThumb(getResources().getDrawable(
							R.drawable.thumb_control));
					seekbar.setProgressDrawable(getResources().getDrawable(
							R.drawable.seek_progress));

					seekbar.setVisibility(View.VISIBLE);
					seekbar.setThumbOffset(1);

					seekbarText = new TextView(getActivity());
					seekbarText.setTypeface(font);
					seekbarText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
					seekbarText.setTextColor(getResources().getColor(
							R.color.linearBGColor));
					seekbarText.setLayoutParams(seekTextParams);

					LinearLayoutEditSeekbar customLayout = new LinearLayoutEditSeekbar(getActivity());
					viewToAdd.add(customLayout);
					// Every row carries the pack's script path, not a value from its own seekbar
					// entry.
					viewToAdd.get(i).setScriptPath(readPack.getScript_path());
					seekbarText.setText(listOfSeekBars.get(i).getSeekbar_name());
					seekbar.setSeekbarName(listOfSeekBars.get(i)
							.getSeekbar_name());
					// Ids run 6745, 6746 and so on by index, so each bar in the panel has its own
					// id.
					seekbar.setId(6745 + i);

					// The max is set above before the progress because setProgress clamps to the
					// current max. Otherwise an opacity default of 200 would be cut to 100.
					seekbar.setProgress(listOfSeekBars.get(i)
							.getDefault_value());
					seekbar.setSeekbarValue( listOfSeekBars.get(i)
							.getDefault_value());

					viewToAdd.get(i).setIconName(seekbarText);
					viewToAdd.get(i).setSeekbar(seekbar);
					seekbar.setLayoutParams(seekParams);

					space2 = new Space(getActivity());
					space2.setLayoutParams(emptyParams2);
					viewToAdd.get(i).addView(space2);

					viewToAdd.get(i).addView(seekbarText);
					viewToAdd.get(i).addView(seekbar);

					space2 = new Space(getActivity());
					space2.setLayoutParams(emptyParams2);
					viewToAdd.get(i).addView(space2);

					space1 = new Space(getActivity());
					// A spacer of spacingHeight / (2n) goes above and below each row, so the spacers add up
					// to about spacingHeight. Example: 526 / 6 = 87 px each, 522 in total.
					emptyParams1 = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							spacingHeight / (num_of_seeks * 2));
					space1.setLayoutParams(emptyParams1);
					// Each row sits between its own top and bottom spacer, so neighbouring rows
					// end up two spacers apart.
					container.addView(space1);

					container.addView(viewToAdd.get(i));

					space1 = new Space(getActivity());
					emptyParams1 = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							spacingHeight / (num_of_seeks * 2));
					space1.setLayoutParams(emptyParams1);
					container.addView(space1);
				}
				
				// animations
				Animation anim = AnimationUtils.loadAnimation(getActivity(),
						R.anim.slide_in);
				// The duration of slide_in is overridden to 150 ms. The listener does nothing at
				// any stage.
				anim.setDuration(150);
				anim.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
					}
				});

				if (container != null) {

					container.startAnimation(anim);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

	}
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

}
