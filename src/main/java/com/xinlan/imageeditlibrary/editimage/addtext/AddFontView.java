package com.xinlan.imageeditlibrary.editimage.addtext;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class AddFontView extends RelativeLayout {
	private Bitmap bitmap;
	private Context context;

	public AddFontView(Context context) {
		super(context, null);
		this.context = context;
		initView();
	}

	private void initView() {
		setGravity(Gravity.CENTER);
	}

	public AddFontView(Context context, AttributeSet paramAttributeSet) {
		super(context, paramAttributeSet);
		this.context = context;
	}

	public void setImageBitmap(Bitmap bitmap) {
		RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(
				-1, -1);
		this.bitmap = bitmap;
		ImageView localImageView = new ImageView(context);
		localImageView.setImageBitmap(bitmap);
		this.addView(localImageView, localLayoutParams);
		this.postInvalidate();
	}
}
