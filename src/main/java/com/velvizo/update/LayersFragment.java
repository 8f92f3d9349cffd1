/*
 * Shows one tile per stored layer inside the layer_pack container and lets the user pick, add or
 * delete layers. On activity creation it takes the folder path, screen width and DatabaseHelper
 * from OverlayActivity, makes sure at least one layer row exists, and builds a tile per layer
 * number labelled with that layer's filter and edit. Tapping a tile writes its layer number as
 * activeLayer through the activity's preferences editor, a cross deletes its layer unless only one
 * is left, and the plus icon adds a row past the highest number and reports it through
 * LayerClickedInterface. onAttach must have stored the callback before the plus is used.
 */
package com.velvizo.update;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralveno.camera.photoeditor.overam.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedList;

public class LayersFragment extends Fragment implements View.OnClickListener {
    String TAG = "LayersFragment", FOLDER_NAME, LOGHEAP = "logheap";
    View view;
    LinearLayout parentContainer;
    ImageView imageIcon, aankhIcon, crossIcon;
    LinearLayout.LayoutParams layersFragmentContainerParams, iconContainerParams, overlayParams;
    RelativeLayout.LayoutParams iconParams, aankhIconParams, layerDescParams, crossIconParams;
    LinearLayout layersFragmentContainer, imageContainer_workspace;
    LayerClickedInterface mCallback;
    RelativeLayout.LayoutParams iconNameParams;
    /**
     * i is the field-level loop index that becomes each tile's view id and the suffix of its cross
     * tag.
     */
    int i, icon_size, screenWidth, container_size, fav_size;
    RelativeLayout packLayout;
    TextView layerDesc;
    LinkedList<LinearLayoutPacks> imageIconContainer;
    DatabaseHelper helperObj;
    /**
     * layerNos is the ascending list read once in onActivityCreated; tile index i stands for
     * layerNos[i].
     */
    int no_of_layers, layerNos[];
    int PARENT_BOTTOM_MARGIN;
    int ICON_COLOR =Color.argb(255, 245, 245, 245);
    int SELECTED_COLOR = Color.argb(255, 163, 0, 6);
    ArrayList<File> xmlFiles;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layers_fragment, null, false);
        parentContainer = (LinearLayout) view.findViewById(R.id.layer_pack);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Everything below casts the host to OverlayActivity; any other host throws
        // ClassCastException.
        if(getActivity() != null) {
            FOLDER_NAME = ((OverlayActivity) getActivity()).folderPath;
            screenWidth = ((OverlayActivity) getActivity()).screenWidth;
            helperObj = ((OverlayActivity)getActivity()).getDBHelperObject();

            no_of_layers = helperObj.getNoOfLayers();
            // An empty table, as after every row was deleted, is reseeded with layer 1 so at least
            // one tile is built.
            if (no_of_layers == 0) {
                no_of_layers = 1;
                helperObj.addLayerToDB(no_of_layers);
            }

            layerNos = helperObj.getLayerNos();
            // Tile side is 5/24 of the screen width and the small icons 5/72, a third of it; a
            // 720-pixel width gives 150 and 50.
            container_size = (screenWidth * 5) / 24;
            fav_size = (screenWidth * 5) / 72;
            imageIconContainer = new LinkedList<>();

            Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
            iconParams = new RelativeLayout.LayoutParams(container_size, container_size);
            aankhIconParams = new RelativeLayout.LayoutParams(fav_size, fav_size);
            aankhIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            crossIconParams = new RelativeLayout.LayoutParams(fav_size, fav_size);
            crossIconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            overlayParams = new LinearLayout.LayoutParams(container_size, container_size);
            // Side margins of width/24 around each tile, 30 pixels at a 720 width.
            overlayParams.setMargins(screenWidth / 24, 0, screenWidth / 24, 0);
            layerDescParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layerDescParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inMutable = true;

            for(i=0;i<layerNos.length;i++) {
                Log.i("LayersFragment","LayersFragment ++ layerNo "+layerNos[i]);

                LinearLayoutPacks customLayout = new LinearLayoutPacks(getActivity());
                imageIconContainer.add(customLayout);

                packLayout =new RelativeOverlayPack(getActivity());
                // The view id is the tile index, which the tile's click listener uses to index
                // layerNos.
                packLayout.setId(i);

                imageIcon = new ImageView(getActivity());
                aankhIcon = new ImageView(getActivity());
                crossIcon = new ImageView(getActivity());
                layerDesc = new TextView(getActivity());
                layerDesc.setLayoutParams(layerDescParams);
                layerDesc.setGravity(Gravity.CENTER);

                // A fresh layer has no filter or edit yet, and Java string concatenation turns
                // those nulls into the text null on both lines.
                layerDesc.setText(helperObj.getFilterOnLayer(layerNos[i]) + "\n" + helperObj.getEditOnLayer(layerNos[i]));
                aankhIcon.setImageResource(R.drawable.aankh);
                aankhIcon.setTag("aankh"+i);

                crossIcon.setColorFilter(Color.BLACK);
                crossIcon.setImageResource(R.drawable.cross);
                // onClick parses this tag back with substring(5), which skips the five letters of
                // cross, so cross3 yields index 3.
                crossIcon.setTag("cross"+i);

                imageIcon.setLayoutParams(iconParams);
                aankhIcon.setLayoutParams(aankhIconParams);
                crossIcon.setLayoutParams(crossIconParams);

                packLayout.setLayoutParams(overlayParams);
                packLayout.addView(imageIcon);
                packLayout.addView(aankhIcon);
                packLayout.addView(crossIcon);
                packLayout.addView(layerDesc);
                crossIcon.setOnClickListener(this);

               // Picking a tile stores its layer number, so id 2 with layers 1, 3, 4 stores 4;
               // apply writes the preference asynchronously.
               packLayout.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View view) {
                       ((OverlayActivity)getActivity()).edit.putInt("activeLayer",layerNos[view.getId()]).apply();
                   }
               });

                imageIconContainer.get(i).addView(packLayout);
            }

            ImageView plus = (ImageView)view.findViewById(R.id.addMoreLayers);
            RelativeLayout.LayoutParams plusIconParams = new RelativeLayout.LayoutParams(fav_size, fav_size);
            // Puts the plus two icon widths in from the right edge and centres it against a tile's
            // height: (150 - 50) / 2 = 50 at a 720 width.
            plusIconParams.leftMargin = screenWidth - fav_size*2;
            plusIconParams.topMargin = (container_size - fav_size)/2;
            plus.setLayoutParams(plusIconParams);

            plus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new number is one past the highest loaded number, so layers 1, 3 give 4;
                    // no tile is built here, the host gets the number through the callback.
                    no_of_layers++;
                    helperObj.addLayerToDB(layerNos[layerNos.length-1] + 1);
                    mCallback.onPlusClicked(layerNos[layerNos.length-1] + 1);
                }
            });

            // Tiles are added in ascending layer order, matching the order of layerNos.
            for(int i=0;i<imageIconContainer.size();i++) {
                parentContainer.addView(imageIconContainer.get(i));
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails at attach time if the host lacks the callback that the plus handler needs.
            mCallback = (LayerClickedInterface) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement LayerClickedInterface");
        }
    }

    @Override
    public void onClick(View v) {
        // Only cross icons act here, and the last remaining layer cannot be deleted; no_of_layers
        // counts down with each delete.
        if(v.getTag().toString().contains("cross") && no_of_layers!=1){
            helperObj.updateDBonLayerDelete(layerNos[Integer.parseInt(v.getTag().toString().substring(5))]);
            no_of_layers--;
            // The tile at the same index leaves the screen but stays in imageIconContainer, so
            // indices keep matching layerNos.
            parentContainer.removeView(imageIconContainer.get(Integer.parseInt(v.getTag().toString().substring(5))));
        }
    }

    /**
     * Implemented by the host activity to receive the number of a newly added layer.
     */
    interface LayerClickedInterface {
        public void onPlusClicked(int layerNo);
    }

    /**
     * Puts zero and positive sort orders first, in ascending order, then negative ones by
     * increasing size. For example, 5, -1, 2, -3 sorts to 2, 5, -1, -3.
     */
    public class SortPacks implements Comparator<LinearLayoutPacks>
    {
        public int compare(LinearLayoutPacks pack1, LinearLayoutPacks pack2)
        {
            // Returning 1 early when only pack1 is negative is what places every negative pack
            // after all non-negative ones.
            int result = 1;
            if(pack1.getSortOrder()<0 && pack2.getSortOrder()>=0)
                return result;
            if(pack1.getSortOrder()>=0 && pack2.getSortOrder()<0)
                result = -1;
            else if(pack1.getSortOrder()<0 && pack2.getSortOrder()<0){
                // Between negatives, -3 against -1 returns 1, while -1 against -3 returns 1 - 3 =
                // -2, so -1 comes first.
                if(Math.abs(pack1.getSortOrder())>Math.abs(pack2.getSortOrder()))
                    return result;
                else
                    result = Math.abs(pack1.getSortOrder()) - Math.abs(pack2.getSortOrder());
            }
            else
                result = pack1.getSortOrder() - pack2.getSortOrder();
            return result;
        }
    }
}
