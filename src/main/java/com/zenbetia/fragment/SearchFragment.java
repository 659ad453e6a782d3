/*
 * Searches wallpapers by tag, either from text the user types or by shaking the phone. Each
 * non-empty edit sends a tag-suggestion request whose reply, as message 5, fills a one-column
 * list. Tapping a suggestion, or pressing search (which takes the first suggestion), stores its id
 * in mCurrentID and fetches that tag's wallpapers into a three-column grid. A shake fetches
 * wallpapers from a separate endpoint. Network replies come back as Messages that getMessage
 * handles by choosing which of four panels is shown: grid, suggestion list, shake hint or
 * empty-result panel.
 */
package com.zenbetia.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenbetia.R;
import com.zenbetia.activity.Act_ShowPic;
import com.zenbetia.data.BaseBackResult;
import com.zenbetia.data.HotResult;
import com.zenbetia.data.SearchBackResult;
import com.zenbetia.utils.WallpaperTools;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.smoothframe.adapter.rcyAdp.BaseAdapterHelper;
import com.smoothframe.adapter.rcyAdp.BaseQuickAdapter;
import com.smoothframe.adapter.rcyAdp.QuickAdapter;
import com.smoothframe.base.BaseFragment;
import com.smoothframe.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Tag used for the Log call that prints suggestion bodies.
	 */
	private String log = SearchFragment.class.getSimpleName();
	private FrameLayout mShake;
	private SensorManager sensorManager;
	private SensorEventListener sensorEventListener;
	private Vibrator vibrator;
	private SoundPool  mSoundPool;
	private EditText mEditText;
	private TextView mTv_cancle;
	private LinearLayout mIcon_shake;
	private RecyclerView mFl_reRecyclerView, mFl_listView;
	/**
	 * Suggestion rows shown by mSearchAdapter; cleared and refilled on each message 5.
	 */
	private List<BaseBackResult> mList;
	/**
	 * Wallpapers shown by mAdapter; this same list is sent whole to Act_ShowPic when an item is
	 * tapped.
	 */
	private ArrayList<BaseBackResult> mData;
	private QuickAdapter mAdapter;
	private QuickAdapter mSearchAdapter;
	private RelativeLayout mNone_result;

	@Override
	protected void getMessage(final Message msg) {
		switch (msg.what) {
			case FORSEARCH:
				HotResult searchResponce=(HotResult) msg.obj;
				List<BaseBackResult> searchData = searchResponce.body;
				// An empty or null body shows the empty panel instead of leaving an older grid on
				// screen.
				if (searchData!=null && searchData.size()>0) {
					// Closes the progress that request(FORSEARCH) opened before the call.
					dismissProgress();
					mData.clear();
					mAdapter.notifyDataSetChanged();
					mFl_listView.setVisibility(View.GONE);
					mIcon_shake.setVisibility(View.GONE);
					mFl_reRecyclerView.setVisibility(View.VISIBLE);
					mNone_result.setVisibility(View.GONE);
					for (int i = 0; i < searchData.size(); i++) {
						mData.add(searchData.get(i));
						// After each add, getItemCount()-1 is the new item's index: with one item
						// added it is 0, with two it is 1.
						mAdapter.notifyItemInserted(mAdapter.getItemCount()-1);
					}
				}else {
					showNoResult();
				}
				//隐藏输入法
				((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
						mEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

				break;
			case FOR_Shark:
				HotResult result=(HotResult) msg.obj;
				List<BaseBackResult> data=result.body;
				// Unlike FORSEARCH, an empty shake reply changes nothing on screen.
				if(data!=null && data.size()>0){
					mData.clear();
					mAdapter.notifyDataSetChanged();
					mIcon_shake.setVisibility(View.GONE);
					mFl_reRecyclerView.setVisibility(View.VISIBLE);
					mTv_cancle.setVisibility(View.VISIBLE);
					mFl_listView.setVisibility(View.GONE);
					mNone_result.setVisibility(View.GONE);
					// Clearing the text fires afterTextChanged with length 0, so no suggestion
					// request is sent.
					mEditText.setText("");
					//隐藏输入法
					((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
							mEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					for(int i=0;i<data.size();i++){
						mData.add(data.get(i));
						mAdapter.notifyItemInserted(mAdapter.getItemCount()-1);
					}
				}
				break;
				case 5:
					 //更新数据
					mSearchAdapter.notifyItemMoved(0, mList.size()-1);
					mList.clear();
					SearchBackResult searchResult=(SearchBackResult) msg.obj;
					mFl_reRecyclerView.setVisibility(View.GONE);
					mIcon_shake.setVisibility(View.GONE);
					mFl_listView.setVisibility(View.VISIBLE);
					mNone_result.setVisibility(View.GONE);
					// A null body, when no tag matches, leaves the list empty.
					Log.d(log, String.valueOf(searchResult.body));
					for(int i=0;searchResult.body!=null && i<searchResult.body.size();i++){
						mList.add(searchResult.body.get(i));
					}
					mSearchAdapter.notifyDataSetChanged();
					break;
				// Sent on a failed wallpaper request, or when search is pressed and no suggestion
				// exists.
				case FOR_NONE:
					showNoResult();
					//隐藏输入法
					((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
							mEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					break;
				default:
					break;
		}
	}
	
	/** The empty-result panel replaces the grid, the list and the shake hint. */
	private void showNoResult() {
		dismissProgress();
		mFl_listView.setVisibility(View.GONE);
		mIcon_shake.setVisibility(View.GONE);
		mFl_reRecyclerView.setVisibility(View.GONE);
		mNone_result.setVisibility(View.VISIBLE);
	}

	/**
	 * Builds a dialog from alert_error that the back key cannot close; only its ok view dismisses
	 * it, through mDialog, which holds the dialog show() returned.
	 */
	private void showNoNetError() {
		builder = new AlertDialog.Builder(getActivity());
		View view = View.inflate(getActivity(), R.layout.alert_error, null);
		builder.setView(view);
		TextView tv_sure = (TextView) view.findViewById(R.id.ok);
		tv_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mDialog.dismiss();
			}
		});
		builder.setCancelable(false);
		mDialog=builder.show();
	}
	
	/**
	 * These codes serve both as request() flags and as Message.what values. SHAKE is only ever a
	 * request flag, and suggestion replies use the literal 5.
	 */
	private static final int SHAKE=0;
	private static final int FORSEARCH=1;
	private static final int FOR_Shark=3;
	private static final int FOR_NONE=4;
	
	/**
	 * Sound id that SoundPool.load returns; it is loaded again on each lazyLoad, because
	 * onInvisible releases the pool.
	 */
	private int hitOkSfx;

	/**
	 * Tag id that request(FORSEARCH) puts into its URL; it is set by a suggestion tap or by the
	 * search action.
	 */
	private long mCurrentID;
	private AlertDialog.Builder builder;
	private AlertDialog   mDialog;
	
	
	/**
	 * Debounce flag: set when a shake is detected, cleared by a background thread 2500 ms later,
	 * so all shakes in between are ignored.
	 */
	private boolean isShake = false;
	
	public SearchFragment() {
	}
	
	@Override
	protected void lazyLoad() {

		// The pool and the sensor listener are built together only when no pool exists, as after
		// onInvisible has released it.
		if (mSoundPool == null) {
			// Up to five sounds can play at once on the system stream.
			mSoundPool = new SoundPool(5, AudioManager.STREAM_SYSTEM, 5);
			sensorEventListener = new SensorEventListener() {
				@Override
				public void onSensorChanged(SensorEvent sensorEvent) {
					float[] values = sensorEvent.values;
					float x = values[0]; // x轴方向的重力加速度，向右为正
					float y = values[1]; // y轴方向的重力加速度，向前为正
					float z = values[2]; // z轴方向的重力加速度，向上为正
					// Any axis must exceed 19 m/s². A phone at rest reads about 9.8 on one axis,
					// so a reading of x = 20 counts as a shake and x = 12 does not.
					int medumValue = 19;
					if (Math.abs(x) > medumValue || Math.abs(y) > medumValue || Math.abs(z) > medumValue) {
						if(isShake == true) return;
						isShake = true;
						new Thread(new Runnable() {

							@Override
							public void run() {
								// The sleep runs on its own thread, so the sensor callback returns
								// at once.
								SystemClock.sleep(2500);
								isShake =false;
							}
						}).start();

						//手机震动
						vibrator.vibrate(500);
						// Any exception from the sound or the request is swallowed, so a failed
						// shake ends silently.
						try {
							mSoundPool.play(hitOkSfx, 1f, 1f, 0, 0, 1.0f);
							request(SHAKE);
						} catch (Exception e) {
						}
					}
				}
				@Override
				public void onAccuracyChanged(Sensor sensor, int accuracy) {
				}
			};
		}
		// Runs on every lazyLoad, even when the pool already existed.
		hitOkSfx = mSoundPool.load(getActivity(), R.raw.shake_sound_male, 0);
		//注册传感器
		if(sensorManager!=null) {
			sensorManager.registerListener(sensorEventListener, sensorManager
					.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_NORMAL);
		}
		
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fm_search;
	}
	
	@Override
	protected void initView(View view) {
		mShake=(FrameLayout) view.findViewById(R.id.shake);
		mEditText=(EditText) view.findViewById(R.id.edit_input);
		mTv_cancle =(TextView) view.findViewById(R.id.canle);
		mIcon_shake=(LinearLayout) view.findViewById(R.id.icon_shake);
		mFl_reRecyclerView=(RecyclerView) view.findViewById(R.id.fl_recyclerview);
		mFl_listView=(RecyclerView) view.findViewById(R.id.fl_listview);
		mNone_result=(RelativeLayout) view.findViewById(R.id.none_result);
	}
	
	@Override
	protected void initData() {
		if (mSoundPool == null) {
			mSoundPool = new SoundPool(5, AudioManager.STREAM_SYSTEM, 5);
		}

		mData = new ArrayList<BaseBackResult>();
		mList=new ArrayList<BaseBackResult>();
		// System services are fetched here; the shake code in lazyLoad uses the vibrator.
		sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
		vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
		mAdapter = new QuickAdapter(getActivity(),R.layout.item_img_details,mData) {
			
			// Image size is fixed from the screen width: 1080 px gives a height of
			// (int)(1080*0.5633803) = 608. One LayoutParams object is shared by every item.
			private int  width=Tools.getWindowsWidth(getActivity());
			private int height=(int) (width*0.5633803f);
			RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(width, height);
			// Highest position that has run the entry animation so far; -1 lets position 0
			// animate.
			private int lastPosition=-1;
			private void setAnimation(View viewToAnimate, int position)
			{
				// 如果当前的位置大于最后一个显示的位置，进行显示动画
				if (position > lastPosition)
				{
					Animation animation = AnimationUtils.loadAnimation(viewToAnimate.getContext(), R.anim.item_animation);
					viewToAnimate.startAnimation(animation);
					lastPosition = position;
				}
			}

			@Override
			public void onViewDetachedFromWindow(BaseAdapterHelper helper) {
				//停止动画
				helper.getImageView(R.id.iv_item).clearAnimation();
				super.onViewDetachedFromWindow(helper);
			}
			

			@Override
			protected void convert(BaseAdapterHelper helper,Object item) {
				ImageView iv=helper.getImageView(R.id.iv_item);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				iv.setLayoutParams(params);
				//加载图片
				ImageLoader.getInstance().displayImage(((BaseBackResult)item).url+"@200,355.jpg", iv,WallpaperTools.getOption());
				helper.getTextView(R.id.tv_count).setText(((BaseBackResult)item).count+"");
				// The position comes from the item view's tag and decides whether setAnimation
				// runs.
				setAnimation(iv, (Integer)helper.itemView.getTag());
			}
		};
		mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			
			@Override
			public void onItemClick(View view, int position) {
				// Act_ShowPic receives the whole result list, the tapped index as "current", and
				// type 0.
				Intent intent=new Intent(getActivity(),Act_ShowPic.class);
				intent.putExtra("current",position);
				intent.putExtra("type", 0);
				Bundle bundle=new Bundle();
				bundle.putSerializable("data",mData);
				intent.putExtra("bundle",bundle);
				startActivity(intent);
			}
		});
		mFl_reRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
		mFl_reRecyclerView.setAdapter(mAdapter);
		mFl_reRecyclerView.scrollToPosition(0);
		
		//search
		mSearchAdapter=new QuickAdapter(getActivity(), R.layout.item_textview,mList) {

			@Override
			protected void convert(BaseAdapterHelper helper, Object item) {
					helper.getTextView(R.id.item_search_result).setText(((BaseBackResult)item).title);
			}
		};

		mSearchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				// A tapped suggestion becomes the current tag, and its wallpapers are loaded into
				// the grid.
				BaseBackResult data=(BaseBackResult)mList.get(position);
				mCurrentID=data.id;
				request(FORSEARCH);
			}
		});
		mFl_listView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
		mFl_listView.setAdapter(mSearchAdapter);

		// Listeners are attached only after both adapters exist, because the editor and cancel
		// handlers use them.
		initEvent();
	}

	private void initEvent() {
		// The cursor stays hidden until the field is touched or clicked; cancel hides it again.
		mEditText.setCursorVisible(false);
		mEditText.setOnClickListener(this);
		mTv_cancle.setOnClickListener(this);
		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
				//搜索前检测网络
				if(!isNetOk(getActivity())){
					showNoNetError();
					//隐藏输入法
					((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
							mEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					return true;
				}

				if(actionId== EditorInfo.IME_ACTION_SEARCH){
					String text=mEditText.getText().toString().trim();
					// A blank query only hides the keyboard, and returning false lets the editor
					// apply its own handling.
					if(text.length()<=0){
						((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
								mEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						return false;
					}else {
						Map<String, String> params=new HashMap<String,String>();
						params.put("k",text);
						params.put("p","0");


						// Search uses the first suggestion shown, not the typed text; the
						// wallpapers come from that suggestion's id.
						BaseBackResult data= (BaseBackResult) mSearchAdapter.getItem(0);
						if(data!=null) {
							mCurrentID = data.id;
							request(FORSEARCH);
						}else {
							sendMsg(FOR_NONE,null);
						}
						return true;
					}
				}
				return false;
			}
		});
		mEditText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				switch (motionEvent.getAction()){
					case MotionEvent.ACTION_DOWN:
						mEditText.setFocusable(true);
						InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
						mEditText.setCursorVisible(true);
						mTv_cancle.setVisibility(View.VISIBLE);
						break;
				}
				// Returning false lets the EditText still handle the touch itself, so focus and
				// the keyboard work as usual.
				return false;
			}
		});
		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
					// Every non-empty change sends its own request with page "0". Replies go to
					// message 5, and errors are ignored, which leaves the old suggestions in
					// place.
					if(editable.toString().length()>0){
						Map<String, String> params=new HashMap<String,String>();
						params.put("k",editable.toString());
						params.put("p","0");
						httpHelper.NetObject(Request.Method.POST,"http://api.wallpaper.example/w/searchTag.do",params,SearchBackResult.class, new Response.Listener() {
							@Override
							public void onResponse(Object o) {
									sendMsg(5,o);
								System.out.print("");
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError volleyError) {

							}
						});
					}
			}
		});
	}

	@Override
	public void onResume() {
		//隐藏输入法
		((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
				mEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		//注册传感器
		if(sensorManager!=null) {
			sensorManager.registerListener(sensorEventListener, sensorManager
					.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_NORMAL);
		}
		super.onResume();
	}


	private void request(int flag) {
		switch (flag){
			case FORSEARCH:
				// Progress stays up until getMessage handles FORSEARCH or FOR_NONE, which both
				// call dismissProgress.
				showProgress();
				String requestUrl="http://api.wallpaper.example/w/queryWallpaperByTid/"+mCurrentID+"/0.do";
				httpHelper.NetObject(Request.Method.GET,requestUrl,null,HotResult.class,new Response.Listener() {
					@Override
					public void onResponse(final Object o) {
						// The reply is held for 500 ms on a new thread, then posted through
						// handler so getMessage does the view work.
						new Thread(new Runnable() {
							@Override
							public void run() {
								SystemClock.sleep(500);
								Message msg=handler.obtainMessage();
								msg.what=FORSEARCH;
								msg.obj=o;
								handler.sendMessage(msg);
							}
						}).start();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// A failed wallpaper request shows the empty-result panel.
						sendMsg(FOR_NONE,null);
					}
				});
				break;
			case SHAKE:
				String url="http://api.wallpaper.example/w/shark.do";
				// Only a success listener is given, so a failed shake request posts nothing and
				// the screen stays as it was.
				httpHelper.NetObject(Request.Method.GET,url,null,HotResult.class,new Response.Listener() {
					@Override
					public void onResponse(final Object o) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								SystemClock.sleep(500);
								Message msg=handler.obtainMessage();
								msg.what=FOR_Shark;
								msg.obj=o;
								handler.sendMessage(msg);
							}
						}).start();
					}
				});
				break;
				default:
					break;
		}

	}
	
	@Override
	protected void onInvisible() {
		if(sensorManager!=null) {
			// The shake listener is removed while the page is hidden.
			sensorManager.unregisterListener(sensorEventListener);
		}
		if(mSoundPool!=null){
			//隐藏输入法
			((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
					mEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			// Releasing the pool and setting it to null makes lazyLoad build a new pool and
			// listener next time.
			mSoundPool.release();
			mSoundPool=null;
		}
		super.onInvisible();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Cancel puts the screen back to its start: the shake hint shows, and both lists are
			// emptied along with their adapters.
			case R.id.canle:
				mEditText.setText("");
				mEditText.setCursorVisible(false);
				mTv_cancle.setVisibility(View.GONE);
				//隐藏输入法
				((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
						mEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				mIcon_shake.setVisibility(View.VISIBLE);
				mNone_result.setVisibility(View.GONE);
				mData.clear();
				mList.clear();
				mSearchAdapter.notifyDataSetChanged();
				mAdapter.notifyDataSetChanged();
			break;
			// Clicking the field does what a touch does: it shows the cursor and the cancel
			// button.
			case R.id.edit_input:
				mEditText.setFocusable(true);
				InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				mEditText.setCursorVisible(true);
				mTv_cancle.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(sensorManager!=null){
			sensorManager.unregisterListener(sensorEventListener);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Each of these lifecycle exits removes the listener; removing one that is not registered
		// does no harm.
		if(sensorManager!=null){
			sensorManager.unregisterListener(sensorEventListener);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if(sensorManager!=null){
			sensorManager.unregisterListener(sensorEventListener);
		}
	}
	/**
	 * Returns true only if there is an active network that reports itself available; a missing
	 * manager or no active network gives false.
	 */
	public boolean isNetOk(Activity act) {
		boolean isOk = false;
		ConnectivityManager manager = (ConnectivityManager) act
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		if (manager != null) {
			NetworkInfo networkinfo = manager.getActiveNetworkInfo();
			if (networkinfo != null && networkinfo.isAvailable()) {
				isOk = true;
			}
		}
		return isOk;
	}

}
