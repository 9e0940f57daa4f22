/*
 * Base for the password screens, both for checking a password and for setting one. onCreate reads
 * the target mode and the caller from the intent. setContentView wraps the subclass layout in a
 * shared frame with a title icon, a camera surface for intruder photos, a "forget" link and a
 * "more" button, and picks which of these to show for the mode. Subclasses handle input: they move
 * through the STATE_* values with setCurrentState and get onStateChanged back, and they must
 * implement closeCountDownTimer. On success or back, the screen either hands control back to the
 * lock service and closes every screen, or returns a result to the screen that started it.
 */
package com.prisario.applocked.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.MyApplication;
import com.prisario.applocked.entity.AppEntity;
import com.prisario.applocked.mode.AppWrapper;
import com.prisario.applocked.mode.service.LockService;
import com.prisario.applocked.util.AppLockedUtil;
import com.prisario.applocked.util.SurfaceCallbackUtil;
import com.prisario.cleanmaster.view.skin.ColorImageView;
import com.lb.library.L;

public abstract class ActivityBaseDeblock extends ActivityBaseConnectService implements View.OnClickListener {
	/**
	 * Intent extras read by this class: KEY_TARGET holds a TARGET_* value, KEY_FROM_COMPONENT a
	 * FROM_* value, and KEY_TARGET_PACKAGENAME the package being unlocked.
	 */
	public final static String KEY_TARGET = "KEY_TARGET";
	public final static String KEY_TARGET_PACKAGENAME = "KEY_TARGET_PACKAGENAME";
	public final static String KEY_FROM_COMPONENT = "KEY_FROM_COMPONENT";

	public final static int TARGET_VERIFY_PASSWORD = 0;
	public final static int TARGET_SET_PASSWORD = 1;

	public final static int FROM_LOCKSERVICE = 0;// 从服务跳过来的
	public final static int FROM_MAINACTIVITY = 1;// 从软件内部跳过来的
	public final static int FROM_SETTING = 3;//从setting中直接进入更改密码阶段
	public final static int FROM_SECURITY = 4;//从安全中心中直接进入更改密码阶段
	
	/**
	 * Static, so one flag is shared by every instance; it is set in onStart and cleared in onStop.
	 */
	public static boolean isOpened;
	
	protected final static int STATE_INPUT_NORMAL = 0;
	protected final static int STATE_INPUT_SET_PWD = 1;
	protected final static int STATE_INPUT_SET_PWD_2 = 2;
	/**
	 * Change this only through setCurrentState, so the subclass is told of each change.
	 */
	private int mCurrentState;// 0为初始密码状态， 1为设置密码阶段，2再次输入阶段
	protected int mFromComponent;
	protected int mTarget;
	
	//current app info that need to deblock when target is verify password mode
	private AppEntity mTargetApp;
	private FrameLayout mRoot;
	private ImageView mTitleIcon;
	private SurfaceView mCameraView;
	/**
	 * Failed attempts in this instance, counted only in saveIntrudeAlertPicture.
	 */
	private int mErrorCount;

	private SurfaceCallbackUtil mCallback;
	
	//deblock popupwindow
	private TextView mSelectForget;
	private ImageView mSelectMore;
	private PopupWindow mPopupWindow;
	/**
	 * Toggled by the check row in the popup and read in doSuccessOperation to decide whether the
	 * app is also removed from the locked list.
	 */
	private boolean isUnlockedAfterDeblock = false;
	
	protected boolean isLockSuccess = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent  intent = getIntent();
		if(intent!=null){
			// Missing extras default to verify mode started by the lock service; with a null
			// intent both fields stay 0, which gives the same two defaults.
			mTarget = intent.getIntExtra(KEY_TARGET, TARGET_VERIFY_PASSWORD);
			
			mFromComponent = intent.getIntExtra(KEY_FROM_COMPONENT, FROM_LOCKSERVICE);
		}
		L.e("onCreate", "哪里跳过来？"+mFromComponent);
	}
	
	protected void setCurrentState(int currentState) {
		this.mCurrentState = currentState;
		onStateChanged(currentState);
	}
	
	protected abstract void onStateChanged(int currentState);
	
	protected int getCurrentState() {
		return mCurrentState;
	}

	/**
	 * Subclasses must call this after super.onCreate, because the visibility choice below depends
	 * on mTarget, which onCreate fills in.
	 */
	@Override
	public void setContentView(View content) {
		mRoot = (FrameLayout) getLayoutInflater().inflate(R.layout.activity_applocked_base_deblock, null);
		FrameLayout mContent = (FrameLayout) mRoot.findViewById(R.id.applocked_base_content);
		mContent.addView(content);
		super.setContentView(mRoot);
		mTitleIcon = (ImageView) findViewById(R.id.applocked_base_title_icon);
		mCameraView = (SurfaceView) findViewById(R.id.applocked_base_surfaceview);
		
		mSelectForget = (TextView) findViewById(R.id.applocked_base_forget);
		mSelectMore = (ImageView) findViewById(R.id.applocked_base_more);
		
		mCallback = new SurfaceCallbackUtil(this);
		mCallback.setSurfaceCallback(mCameraView);
		
		// Set mode hides both menu controls. Verify mode for this app itself, or with no package,
		// shows only "forget". Verify mode for another app shows only "more" with a fixed,
		// non-clickable icon.
		if(mTarget == TARGET_SET_PASSWORD){
			mSelectForget.setVisibility(View.GONE);
			mSelectMore.setVisibility(View.GONE);
		}else{
			// For example, verify mode with a null package takes the first branch before equals is
			// reached, so no NullPointerException occurs; a package such as another app's name
			// fails both tests and goes to the else branch.
			if(mTarget == TARGET_VERIFY_PASSWORD && getTargetPackageName()==null || (mTarget == TARGET_VERIFY_PASSWORD 
					&& getTargetPackageName().equals(getPackageName()))){
				mSelectForget.setVisibility(View.VISIBLE);
				mSelectMore.setVisibility(View.GONE);
			}else{
				mTitleIcon.setImageResource(R.drawable.applocked_base_icon);
				mTitleIcon.setClickable(false);
				mSelectMore.setVisibility(View.VISIBLE);
				mSelectForget.setVisibility(View.GONE);
			}
		}
		
		mSelectForget.setOnClickListener(this);
		mSelectMore.setOnClickListener(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		isOpened = true;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		isOpened = false;
		if(mTarget == TARGET_VERIFY_PASSWORD && mFromComponent == FROM_LOCKSERVICE){
		}
	}
	
	/**
	 * Read from the intent on each call; returns null when the extra or the intent is missing.
	 */
	protected String getTargetPackageName(){
		Intent  intent = getIntent();
		if(intent!=null){
			return intent.getStringExtra(KEY_TARGET_PACKAGENAME);
		}
		return null;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Request code 1 is shared with the popup's forget row, and onActivityResult treats
			// both the same way.
			case R.id.applocked_base_forget:
				Intent intent = new Intent();
				intent.setClass(this, ActivitySecurityQuestion.class);
				intent.putExtra(ActivitySecurityQuestion.KEY_OPERATION, ActivitySecurityQuestion.OPERATION_VERIFY);
				startActivityForResult(intent, 1);
				break;
			case R.id.applocked_base_more:
				showPopupWindow();
				break;
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A correct security answer stops the subclass countdown and switches to entering a new
		// password, hiding the menu controls so the user cannot leave the flow.
		if(resultCode == RESULT_OK && requestCode == 1){
			if(resultCode == RESULT_OK){
				//显示两次密码确认界面
				closeCountDownTimer();
				setCurrentState(STATE_INPUT_SET_PWD);
				mSelectForget.setVisibility(View.GONE);
				mSelectMore.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 显示pop对话框
	 */
	private void showPopupWindow(){
		View view = getLayoutInflater().inflate(R.layout.activity_applocked_base_popupwindow, null);
		
		LinearLayout check = (LinearLayout) view.findViewById(R.id.applocked_base_popwin_check);
		final ColorImageView icon = (ColorImageView) view.findViewById(R.id.applocked_base_popwin_check_icon);
		icon.setSelected(isUnlockedAfterDeblock);
		icon.setColorFilterEnabled(isUnlockedAfterDeblock);
		LinearLayout forget = (LinearLayout) view.findViewById(R.id.applocked_base_popwin_forget);
		
		if(mPopupWindow == null){
			// MeasureSpec 0 means unspecified, so the check row reports its natural width, which
			// then becomes the fixed popup width.
			check.measure(0, 0);
			mPopupWindow = new PopupWindow(view, check.getMeasuredWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		}
		
		// A background drawable is set so that touches outside the popup can dismiss it.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		mPopupWindow.setOutsideTouchable(true);
		
		check.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Flips the flag from the icon's current selection and shows the new state on the
				// icon.
				isUnlockedAfterDeblock = !icon.isSelected();
				icon.setSelected(isUnlockedAfterDeblock);
				icon.setColorFilterEnabled(isUnlockedAfterDeblock);
			}
		});
		
		forget.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ActivityBaseDeblock.this, ActivitySecurityQuestion.class);
				intent.putExtra(ActivitySecurityQuestion.KEY_OPERATION, ActivitySecurityQuestion.OPERATION_VERIFY);
				startActivityForResult(intent, 1);
				
				mPopupWindow.dismiss();
			}
		});
		
		// The popup is placed 10 px from the right edge, just below the "more" button's bottom
		// edge on screen.
		int[] location = new int[2];
		mSelectMore.getLocationOnScreen(location);
		int y = location[1];
		mPopupWindow.showAtLocation(view, Gravity.TOP | Gravity.RIGHT, 10, y + mSelectMore.getHeight());
	}
	
	@Override
	public void setContentView(int layoutResID) {
		// Inflating and sending the view through the View overload makes resource layouts get the
		// same shared frame.
		View view = getLayoutInflater().inflate(layoutResID, null);
		setContentView(view);
	}
	
	protected abstract void closeCountDownTimer();
	
	/**
	 * for unlock successfully operation;<br/>
	 * if coming from the lock service for another app, hands that package back to the lock service and exits;
	 * otherwise returns RESULT_OK;<br/>
	 * if chosen in the popup, also removes the target app from the locked list
	 */
	protected void doSuccessOperation(){
		// Example: started by the lock service for another app's package, so the package goes to
		// the service and every screen closes. Started from inside this app, or for this app's own
		// package, the screen returns RESULT_OK to its caller instead.
		if(mFromComponent == FROM_LOCKSERVICE && !LockService.PACKAGE_NAME_NONE.equals(getTargetPackageName()) && !(getPackageName().equals(getTargetPackageName()))){
				setCurrentPackageName(getTargetPackageName());
				MyApplication.exit();
		}else{
			setResult(RESULT_OK);
			finish();
		}
		// This runs after either branch. An entity found for the package is unlocked, its time is
		// reset to 0, and it leaves the locked list; an unknown package is skipped.
		if(isUnlockedAfterDeblock){
			AppEntity e = AppWrapper.getInstance().getPackNameChildApp(getTargetPackageName());
			if( e!=null){
				e.setLocked(false);
				e.setTime(0);
				AppWrapper.getInstance().removeLockedAppList(e);
			}
		}
	}
	
	/**
	 * 拍摄自拍照,并保存至本地
	 */
	protected void saveIntrudeAlertPicture(){
		
		// Counted before the checks, so failures add up even while intruder alerts are off.
		mErrorCount++;
		L.e("--->>>","启动相机是否有异常:" + MyApplication.isOpenCameraException);
		if(mCallback != null && MyApplication.mPreference.getIntrudeAlertValue() && 
				!MyApplication.isOpenCameraException){
			
			int alertValue = MyApplication.mPreference.getAlertPhotoCountValue();
			//若设置值为3则直接加1
			if(mErrorCount > (alertValue==3 ? (alertValue+1) : alertValue)){
				mCallback.saveErrorPicture();
				// Marks the new intruder photo as unread.
				MyApplication.mPreference.setHasReadAlertValue(false);
			}
		}
	}
	
	/**
	 * Caches the entity after the first successful lookup. A null lookup result is not cached, so
	 * the next call tries again; with no package extra it returns null.
	 */
	protected AppEntity getCurrentLockedApp(){
		if(mTargetApp != null)
			return mTargetApp;
		String packName = getTargetPackageName();
		if(packName != null){
			mTargetApp = AppWrapper.getInstance().getPackNameChildApp(packName);
			return mTargetApp;
		}
		return null;
	}
	
	@Override
	public void onBackPressed() {
		// When started by the lock service, back sends the user to the home screen and closes
		// every tracked screen, so the locked app is not shown; otherwise it returns
		// RESULT_CANCELED.
		if(mFromComponent == FROM_LOCKSERVICE){
			AppLockedUtil.setBackDesktop(this);
			MyApplication.exit();
		}else{
			setResult(RESULT_CANCELED);
			finish();
		}
	}
}
