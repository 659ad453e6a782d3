package com.xinlan.imageeditlibrary.editimage.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.xinlan.imageeditlibrary.R;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;
import com.xinlan.imageeditlibrary.editimage.addtext.AddFontView;
import com.xinlan.imageeditlibrary.editimage.addtext.OperateUtils;
import com.xinlan.imageeditlibrary.editimage.addtext.OperateView;
import com.xinlan.imageeditlibrary.editimage.addtext.TextObject;
import com.xinlan.imageeditlibrary.editimage.colorediter.SelectColorPopup;

public class AddFontFragment extends Fragment implements View.OnClickListener {
	public static AddFontFragment newInstance(EditImageActivity activity) {
		AddFontFragment fragment = new AddFontFragment();
		fragment.activity = activity;
		return fragment;
	}

	private EditImageActivity activity;
	private View mainView;
	private AddFontView mFontView;
	private Bitmap addBitmap;
	private OperateUtils operateUtils;
	private OperateView operateView;
	// 颜色选择
	private Button mSelect_color;
	// 字体样式选择
	private Button mFormat;
	private Button mAddText;
	private int mCurrentColor;
	private SelectColorPopup menuWindow;
	private ImageView mBackToMenu;
	private Paint mPaint;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFontView = activity.mFontView;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setFilterBitmap(true);
		operateUtils = new OperateUtils(getActivity());
		mainView = inflater.inflate(R.layout.addtext, null);
		mSelect_color = (Button) mainView.findViewById(R.id.color);
		mFormat = (Button) mainView.findViewById(R.id.family);
		mAddText = (Button) mainView.findViewById(R.id.addtext);
		mBackToMenu = (ImageView) mainView.findViewById(R.id.back_to_main);
		mFontView.setImageBitmap(activity.mainBitmap);
		mSelect_color.setOnClickListener(this);
		mFormat.setOnClickListener(this);
		mAddText.setOnClickListener(this);
		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		mBackToMenu.setOnClickListener(new BackToMenuClick());
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.color) {
			menuWindow = new SelectColorPopup(getActivity(), new SubmitClick());
			menuWindow.showAtLocation(mainView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			if (id == R.id.submit) {
				menuWindow.dismiss();
			}
		} else if (id == R.id.addtext) {
			fillContent();
			addfont();
		}
	}
	public void backToMain(){
		activity.mode= 0;
		activity.bottomGallery.setCurrentItem(0);
		activity.bannerFlipper.showPrevious();
	}

	public void setAddBitmap(Bitmap addBitmap) {
		this.addBitmap = addBitmap;
	}

	private void fillContent() {
		operateView = new OperateView(getActivity(), addBitmap);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(addBitmap.getWidth(),
				addBitmap.getHeight());
		operateView.setLayoutParams(params);
		activity.mFontView.addView(operateView);
		operateView.setMultiAdd(true);
	}

	private void addfont() {
		final EditText editText = new EditText(getActivity());
		new AlertDialog.Builder(getActivity())
				.setView(editText)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@SuppressLint("NewApi")
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String text = editText.getText().toString();
						TextObject textObj = operateUtils.getTextObject(text,
								operateView, 5, 150, 100);
						if (textObj != null) {
							if (menuWindow != null) {
								textObj.setColor(menuWindow.getColor());
							}
							textObj.commit();
							operateView.addItem(textObj);
							operateView.setOnListener(new OperateView.MyListener() {
								@Override
								public void onClick(TextObject tObject) {

								}
							});
						}
					}
				}).show();
	}

	private final class BackToMenuClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			backToMain();
		}
	}

	class SubmitClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			menuWindow.dismiss();
		}
	}

	private void showToast(String string) {
		Toast.makeText(getActivity(), string, Toast.LENGTH_SHORT).show();
	}
}
