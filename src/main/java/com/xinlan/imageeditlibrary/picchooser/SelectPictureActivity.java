/*
 * Queries MediaStore for every image's file path, newest first. It shows them in a grid of square
 * cells, each a third of the screen wide, loaded by Universal Image Loader, and returns the tapped
 * path.
 */
package com.xinlan.imageeditlibrary.picchooser;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.xinlan.imageeditlibrary.R;

import java.util.ArrayList;

/**
 * Lists the device's pictures, newest first; the one tapped is returned as "imgPath".
 */
public class SelectPictureActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_pick_picture);
        final ArrayList<String> paths = new ArrayList<>();
        // Only the DATA column, the file path, is read, ordered by DATE_ADDED descending.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves the list empty rather than failing.
        while (cursor != null && cursor.moveToNext()) {
            // Index 0 is DATA, the only projected column.
            paths.add(cursor.getString(0));
        }
        if (cursor != null) {
            cursor.close();
        }
        // A third of the screen width: 1080 px gives 360 px cells.
        final int size = getResources().getDisplayMetrics().widthPixels / 3;
        GridView grid = (GridView) findViewById(R.id.picture_grid);
        // Resource 0 is never inflated, since getView builds the views itself.
        grid.setAdapter(new ArrayAdapter<String>(this, 0, paths) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell is reused, and its size and scale type are set again each time.
                ImageView iv = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
                iv.setLayoutParams(new GridView.LayoutParams(size, size));
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.getInstance().displayImage("file://" + getItem(position), iv);
                return iv;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list and the grid share positions, so this is the tapped picture's path.
                setResult(RESULT_OK, new Intent().putExtra("imgPath", paths.get(position)));
                finish();
            }
        });
    }
}
