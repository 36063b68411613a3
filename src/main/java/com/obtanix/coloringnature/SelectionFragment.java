/*
 * Builds one page of the selection pager from its arguments. A normal page shows four pictures
 * whose indices follow from the page number, and the last page shows a separate layout instead. A
 * lock overlay can be shown over either kind. Each picture comes from a saved file when loading
 * one succeeds, otherwise from the bundled drawable, and is tagged with its index for
 * SelectionActivity.onImageClick.
 */
package com.obtanix.coloringnature;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.infocombinat.coloringlib.ImageSaver;

public class SelectionFragment extends Fragment {

    static final int ITEMS_PER_PAGE = 4;

    boolean isLast;
    boolean isLocked;
    int pageI;

    /**
     * The values travel in the arguments bundle, which is kept when the system recreates the
     * fragment, and onCreate reads them back into the fields.
     */
    static SelectionFragment newInstance(int page,boolean isLast,boolean isLocked){
        SelectionFragment fragment = new SelectionFragment();

        Bundle args = new Bundle();
        args.putInt("pageI",page);
        args.putBoolean("isLast",isLast);
        args.putBoolean("isLocked",isLocked);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageI=getArguments().getInt("pageI");
        isLast = getArguments().getBoolean("isLast");
        isLocked = getArguments().getBoolean("isLocked");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view=inflater.inflate(R.layout.selection_fragment,null);

        View normalView = view.findViewById(R.id.normalLayout);
        View lastView = view.findViewById(R.id.lastLayout);
        View lockedView = view.findViewById(R.id.lockedLayout);


        //show layout
        if (!isLast){
            normalView.setVisibility(View.VISIBLE);

            lastView.setVisibility(View.GONE);


            for (int i=0;i<ITEMS_PER_PAGE;i++){
                // The image views are found by name, imageView0 to imageView3, so the layout needs
                // all four ids.
                int picId = getResources().getIdentifier("imageView"+Integer.toString(i),"id",getActivity().getPackageName());
                ImageView imageView = view.findViewById(picId);

                // Indices run on across pages: page 2, slot 3 gives 2*4+3 = 11.
                int picI = pageI*ITEMS_PER_PAGE+i;

                imageView.setImageBitmap(loadBitmap(picI));
                imageView.setTag(picI);
            }

        }else{
            normalView.setVisibility(View.GONE);

            lastView.setVisibility(View.VISIBLE);
        }

        //show locked
        if (!isLocked){
            // INVISIBLE hides the overlay but keeps its space in the layout.
            lockedView.setVisibility(View.INVISIBLE);
        }else{
            lockedView.setVisibility(View.VISIBLE);
        }


        return view;
    }

    private Bitmap loadBitmap(int picI){
        String preFn = "pic_";
        String postFn="m";
        String suffFn=".png";

        // For index 11 the file name is "pic_11m.png" in the "bitmaps" directory, and the drawable
        // fallback uses the same name without the extension.
        String fn = preFn+Integer.toString(picI)+postFn+suffFn;
        String dn = "bitmaps";

        ImageSaver saver = new ImageSaver(getActivity());

        saver.setFileName(fn).setDirectoryName(dn);
        Bitmap bitmap = saver.load();
        // When no saved file loads, the bundled drawable with the same base name is decoded
        // instead.
        if(bitmap==null){
            String bitmapName = preFn+Integer.toString(picI)+postFn;
            int bitmapId = getResources().getIdentifier(bitmapName,"drawable",getActivity().getPackageName());
            bitmap = BitmapFactory.decodeResource(getResources(),bitmapId);
        }
        return bitmap;
    }
}
