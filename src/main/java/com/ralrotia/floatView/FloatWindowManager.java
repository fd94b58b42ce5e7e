/*
 * Draws a draggable floating ball over other apps through the system WindowManager, plus a
 * separate menu window that opens beside it. initFloatPopView must run before showFloatView so
 * that floatViewType is set and the MoveView that supplies the menu content exists. showFloatView
 * checks the overlay permission, then builds the ball window once and adds it. TouchListener turns
 * drags into updateViewPosition calls and short taps into clicks, which controlPop uses to add or
 * remove the menu window. hideViewByState swaps the ball image and red-dot placement between the
 * shown, hidden and edge-tucked looks.
 */
package com.ralrotia.floatView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belvazo.data.track.SqTrackAction;
import com.belvazo.data.track.SqTrackActionManager;
import com.ralrotia.bean.PopWindowImageBean;
import com.ralrotia.core.BelvaZoManager;
import com.ralrotia.utils.DensityUtil;
import com.belvazo.common.util.LogUtil;
import com.ralrotia.utils.Util;

@SuppressLint("NewApi") 
public class FloatWindowManager {
	private String							TAG			= getClass().getSimpleName();

	/** 隐藏 */
	private static final int				FLOAT_STATE_HIDE			= 2;
	/** 显示 */
	private static final int				FLOAT_STATE_SHOW			= 1;
	/** 半透明隐藏*/
	private static final int				FLOAT_STATE_TRANCE_HIDE		= 3;
	
	private Context mContext;
	/**
	 * Static, so every instance shares it; getWindowManager sets it lazily, but several methods
	 * use the field directly and rely on an earlier getWindowManager call, such as the screen-size
	 * lookup in showFloatView.
	 */
	private static WindowManager mWindowManager;
	/** 屏幕宽度 */
	public int								screenWidth					= 0;
	/** 屏幕高度 */
	public int								screenHeight				= 0;
	/** 浮动窗口参数 */
	private WindowManager.LayoutParams		floatViewParams;

	/** 菜单窗口参数 */
	private WindowManager.LayoutParams		menuLayoutParams;
	/** 悬浮球 */
	private ImageView						floatImg;
	/** 根布局 */
	private FrameLayout						floatRootLayout;
	/**
	 * Created only by the type 1 build in showFloatView; placeRedDot and setRedDot change it in
	 * place, so they need that build to have run first.
	 */
	private FrameLayout.LayoutParams		redParams;
	/** 红点 */
	private ImageView						imageViewRed;
	/** 菜单布局 */
	private View							menuLayout;
	private PopWindowImageBean				popImageBean;

	/** 菜单是否显示 */
	private boolean							isMenuShow					= false;
	/** 是否横屏 **/
	private boolean                         isLandscape                 = false;

	/** 是否半透明隐藏 */
	public static boolean					isTrancHide					= true;
	/** 浮动View 类型*/
	private int                             floatViewType;
	/**
	 * Time of the last tap seen by isQuickClick; it starts at 0, so the first tap is never treated
	 * as quick.
	 */
	private long                            clickTime;

	/**
	 * Status bar height in pixels, subtracted from raw touch coordinates; it stays 0 unless
	 * mathCutStatusHeight finds a value.
	 */
	private int cutStatusHeight;
	/** 悬浮菜单布局 **/
	private LinearLayout                            popLayout;
	
	/** 悬浮菜单内容 **/
	private MoveView                        floatPopContentView = null;
	
	/**屏幕触摸点X（屏幕坐标）*/
	private float xInScreen;
	/**屏幕触摸点y（屏幕坐标）*/
	private float yInScreen;
	/**手指按下时的X（屏幕坐标）*/
	private float xDownInScreen;
	
	/**手指按下时的y（屏幕坐标）*/
	private float yDownInScreen;
	/**手指按下的X的位置（相对于view的坐标）*/
	private float xInView;
	
	/**手指按下的Y的位置（相对于view的坐标）*/
	public float yInView;
	
	private boolean isShowRed = false;
	
	public FloatWindowManager(Context c) {
		mContext = c;
		// Runs once, at construction, so the cutout offset never tracks later changes to
		// BelvaZoManager.hasCutout.
		mathCutStatusHeight();
	}

	/**
	 * The orientation is read again on each call, so isLandscape decides which axis TouchListener
	 * subtracts the cutout offset from. On API 23 and later, a missing overlay permission returns
	 * before anything is built. A floatViewType other than 1 or 2, including 0 when
	 * initFloatPopView never ran, shows nothing.
	 */
	public void showFloatView() {
		isLandscape = mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (!Settings.canDrawOverlays(mContext)) {
				Log.e("sqsdk_m","showFloatView 悬浮球权限没有开启，无法显示悬浮球");
				//没有权限，不进行显示
				return;
			}
		} else {
			Log.e("sqsdk_m","showFloatView 悬浮球权限有开启");
		}
		if(floatViewType == 1){
			showFloatView(mContext);
		}else if(floatViewType == 2){
			showCustomerServiceView(mContext);
		}
	}

	/**
	 * 显示悬浮窗
	 */
	public void showFloatView(Context c) {
		try {
			// The first getWindowManager call also fills the static mWindowManager that addView
			// uses further down.
			screenWidth = getWindowManager(c).getDefaultDisplay().getWidth();
			screenHeight = getWindowManager(c).getDefaultDisplay().getHeight();
			if (floatRootLayout == null) {
				initFloatParams();
				// floatPopContentView must already exist from initFloatPopView, or this throws into
				// the catch below.
				if(popLayout == null){
					popLayout = floatPopContentView.getPopContentLayout();
				}
				floatRootLayout = new FrameLayout(c);
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				floatRootLayout.setLayoutParams(layoutParams);
				//红点添加
				redParams= new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				redParams.gravity=Gravity.RIGHT|Gravity.TOP;
				int right = DensityUtil.dip2px(mContext,4);
				int top = DensityUtil.dip2px(mContext,5);
				redParams.setMargins(0,top,right,0);
				imageViewRed = new ImageView(c);
				imageViewRed.setImageResource(Util.getIdByName("sy37_icon_pop_red", "drawable", mContext));
				floatImg = new ImageView(c);
				floatImg.setImageResource(Util.getIdByName("sy37_wm_img_move", "drawable",mContext));
				floatImg.setLayoutParams(layoutParams);
				imageViewRed.setLayoutParams(redParams);
				floatRootLayout.addView(floatImg);
				floatRootLayout.addView(imageViewRed);
				//读取是否有红点
				boolean isRed =FloatWindowUtil.getIsShowRed(mContext);
				if(isRed){
					isShowRed = true;
				}else{
					isShowRed = false;
				}
				// No touch has happened yet, so xInScreen is 0 and isRightFloat is false; the dot
				// therefore goes top-right with the default 4dp right margin.
				placeRedDot(0,0,isShowRed);
				// TouchListener consumes every event, so the click listener below is reached only
				// through its performClick call on a short tap.
				floatRootLayout.setOnTouchListener(new TouchListener());
				floatRootLayout.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						controlPop(v);
					}
				});
				isTrancHide = true;
				// Each build, drag and state change stamps this shared time on FloatWindowService.
				FloatWindowService.lastShowFloatTime = System.currentTimeMillis();
				// Last step, so a failure above leaves no half-built window on screen. A failed add
				// drops floatRootLayout in the catch, so the next call builds and adds it again.
				mWindowManager.addView(floatRootLayout, floatViewParams);
			}		
			// This runs on every call, even when the ball already exists, so the menu content is
			// refreshed each time.
			floatPopContentView.updateView();
		} catch (Exception e) {
			e.printStackTrace();
			// Only a root that never got attached is dropped; an attached one stays referenced so
			// removeFloatView can still take it off the screen.
			if (floatRootLayout != null && floatRootLayout.getParent() == null) {
				floatRootLayout = null;
			}
		}
		
	}

	/**
	 * 显示客服悬浮view
	 */
	public void showCustomerServiceView(Context context) {
		screenWidth = getWindowManager(context).getDefaultDisplay().getWidth();
		screenHeight = getWindowManager(context).getDefaultDisplay().getHeight();
		if (floatRootLayout == null) {
			initFloatParams();
			if (popLayout == null) {
				popLayout = floatPopContentView.getPopContentLayout();
			}
			floatRootLayout = new FrameLayout(context);
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			floatRootLayout.setLayoutParams(layoutParams);
			floatImg = new ImageView(context);
			floatImg.setImageResource(Util.getIdByName("sy37_icon_customer_service_pop", "drawable",mContext));
			floatImg.setLayoutParams(layoutParams);
			floatRootLayout.addView(floatImg);
			floatRootLayout.setOnTouchListener(new TouchListener());
			floatRootLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					controlPop(v);
				}
			});
			isTrancHide = true;
			FloatWindowService.lastShowFloatTime = System.currentTimeMillis();
			mWindowManager.addView(floatRootLayout, floatViewParams);
		}
	}
	
	
	/**
	 * 移除悬浮窗
	 * @param context
	 */
	public void removeFloatView(Context context) {
		// Clears popLayout so the next show fetches it again from MoveView, and resets isMenuShow
		// so the next tap opens the menu. floatViewParams is kept, so a later show puts the ball
		// back at its last position.
		try {
			if (floatRootLayout != null) {
				isTrancHide = false;
				popLayout = null;
				popImageBean = null;
				getWindowManager(context).removeView(floatRootLayout);
				// The detached root is emptied and dropped, so the next show builds a new
				// FrameLayout.
				floatRootLayout.removeAllViews();
				floatRootLayout = null;
				getWindowManager(context).removeView(menuLayout);
				menuLayout = null;
				isMenuShow = false;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 悬浮球透明隐藏
	 * @param context
	 */
	public void trancHide(Context context) {
		// The context is not used; the ball is switched to its edge-tucked look through the shared
		// state method.
		hideViewByState(FLOAT_STATE_TRANCE_HIDE);
	}

	/**
	 * menuLayout is fetched again from MoveView on each tap, choosing the customer-service view
	 * for type 2. Opening removes the drag listener and puts the menu at the ball's y. Closing
	 * goes through closeMenu, which restores dragging.
	 */
	protected void controlPop(View target) {
		// isQuickClick also resets clickTime, so it must be called exactly once per tap; only taps
		// more than 500 ms apart are tracked.
		if( !isQuickClick() ) {
			SqTrackActionManager.getInstance().trackAction(SqTrackAction.CLICK_FLOAT_VIEW);
		}

		if(floatViewType == 2){
			menuLayout = floatPopContentView.getCustomerServiceView();
		}else{
			menuLayout = floatPopContentView.getPopContentView();
		}

		if (!isMenuShow) {
			floatRootLayout.setOnTouchListener(null);
			hideViewByState(FLOAT_STATE_SHOW);
			menuLayoutParams.y = floatViewParams.y;
			mWindowManager.addView(menuLayout, menuLayoutParams);
			/*布局完成后按菜单宽度重新设置x坐标*/
			menuLayout.post(new Runnable() {
				@Override
				public void run() {
					if (isRightFloat()) {
						menuLayoutParams.x = mWindowManager.getDefaultDisplay().getWidth() - menuLayout.getWidth()
								- floatImg.getWidth()-10;
						mWindowManager.updateViewLayout(menuLayout, menuLayoutParams);
					} else {
						menuLayoutParams.x = floatImg.getWidth()+10;
						mWindowManager.updateViewLayout(menuLayout, menuLayoutParams);
					}
				}
			});
			isMenuShow = true;
		} else {
			closeMenu();
		}
	}

	/** Closes the open menu; choosing an entry closes it too, so the next tap opens it again. */
	private void closeMenu() {
		// The guard lets both the item-click listener and a tap on the ball call this without
		// removing the menu twice.
		if (!isMenuShow) return;
		hideViewByState(FLOAT_STATE_HIDE);
		floatRootLayout.setOnTouchListener(new TouchListener());
		mWindowManager.removeView(menuLayout);
		isMenuShow = false;
	}

	/**
	 * Looks up an animation resource by name in the app package and starts it on the given view.
	 */
	private void startPopAnimation(String anim, View view) {
		view.startAnimation(AnimationUtils.loadAnimation(mContext.getApplicationContext(), Util.getIdByName(anim, "anim", mContext.getPackageName(), mContext)));
	}

	/**
	 * Does nothing before the ball exists, and type 2 is handed to handleCustomerViewByState. SHOW
	 * and HIDE set the same image and dot placement and differ only in isTrancHide. TRANCE_HIDE
	 * restores dragging and picks an image for the current side, giving the dot a 6dp margin on
	 * the inner side.
	 */
	private void hideViewByState(int state) {
		if(floatRootLayout== null) return;
		if(floatViewType == 2){
			handleCustomerViewByState(state);
			return;
		}
		boolean isRed = false;
		switch (state) {
		case FLOAT_STATE_SHOW:
			isTrancHide = false;
			//读取是否有红点
			isRed =FloatWindowUtil.getIsShowRed(mContext);
			if(isRed){
				isShowRed = true;
			}else{
				isShowRed = false;
			}
			floatImg.setImageResource(Util.getIdByName("sy37_wm_img_move", "drawable",mContext));
			placeRedDot(0,0,isShowRed);
			break;
		case FLOAT_STATE_HIDE:
			isTrancHide = true;
			//读取是否有红点
			isRed =FloatWindowUtil.getIsShowRed(mContext);
			if(isRed){
				isShowRed = true;
			}else{
				isShowRed = false;
			}
			floatImg.setImageResource(Util.getIdByName("sy37_wm_img_move", "drawable",mContext));
			placeRedDot(0,0,isShowRed);
			break;
		case FLOAT_STATE_TRANCE_HIDE:
			floatRootLayout.setOnTouchListener(new TouchListener());
			if (isRightFloat()) {
				//读取是否有红点
				isRed =FloatWindowUtil.getIsShowRed(mContext);
				if(isRed){
					isShowRed = true;
				}else{
					isShowRed = false;
				}
				floatImg.setImageResource(Util.getIdByName("sy37_wm_move_hide_trance_right", "drawable",mContext));
				placeRedDot(6,0,isShowRed);
				// Only the right branch moves the window, setting x to screenWidth; the left
				// branch keeps the current x.
				floatViewParams.x = screenWidth;
				updateSize();
			} else {
				//读取是否有红点
				isRed =FloatWindowUtil.getIsShowRed(mContext);
				if(isRed){
					isShowRed = true;
				}else{
					isShowRed = false;
				}
				floatImg.setImageResource(Util.getIdByName("sy37_wm_move_hide_trance_left", "drawable",mContext));
				placeRedDot(0,6,isShowRed);
			}
			isTrancHide = false;
			break;
		default:
			break;
		}
		// Type 2 returns early, so its state changes never stamp this time here.
		FloatWindowService.lastShowFloatTime = System.currentTimeMillis();
	}

	/**
	 * Same states as for the ball, but with fixed customer-service images and no red dot.
	 */
	private void handleCustomerViewByState(int state) {
		switch (state) {
			case FLOAT_STATE_SHOW:
				isTrancHide = false;
				floatImg.setImageResource(Util.getIdByName("sy37_icon_customer_service_pop", "drawable",mContext));
				break;
			case FLOAT_STATE_HIDE:
				isTrancHide = true;
				floatImg.setImageResource(Util.getIdByName("sy37_icon_customer_service_pop", "drawable",mContext));
				break;
			case FLOAT_STATE_TRANCE_HIDE:
				floatRootLayout.setOnTouchListener(new TouchListener());
				if (isRightFloat()) {
					floatImg.setImageResource(Util.getIdByName("sy37_icon_customer_float_right", "drawable",mContext));
					floatViewParams.x = screenWidth;
					updateSize();
				} else {
					floatImg.setImageResource(Util.getIdByName("sy37_icon_customer_float_left", "drawable",mContext));
				}
				isTrancHide = false;
				break;
			default:
				break;
		}
	}
	
	/**
	 * Pushes the current floatViewParams to the attached ball window, so floatRootLayout must
	 * already be added.
	 */
	public void updateSize() {
		mWindowManager.updateViewLayout(floatRootLayout, floatViewParams);
	}
	
	/**
	 * 设置窗体的参数
	 */
	private void initFloatParams() {
		// The params are built once per instance, and floatViewType is read here, so the type must
		// be set before the first show.
		if (null == floatViewParams) {
			// API 26 and later need TYPE_APPLICATION_OVERLAY for overlay windows; older versions
			// use TYPE_PHONE.
			int type = WindowManager.LayoutParams.TYPE_PHONE;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
			} else {
				type = WindowManager.LayoutParams.TYPE_PHONE;
			}
			// 浮动窗口按钮
			floatViewParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT, type,
					WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					PixelFormat.RGBA_8888);
			// 弹出的菜单窗口
			menuLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT, type,
					WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					PixelFormat.RGBA_8888);

			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager(mContext).getDefaultDisplay().getMetrics(dm);

			// With a heightPixels of 2340, type 2 starts at y = 702 and type 1 at y = 1638.
			int positionY = 0;
			
			if(floatViewType == 2){
				positionY = (int) (dm.heightPixels*0.3);
			}else{
				positionY = (int) (dm.heightPixels*0.7);
			}

			// With LEFT | TOP gravity, x and y are offsets from the top-left corner, matching the
			// screen coordinates that updateViewPosition computes.
			floatViewParams.gravity = Gravity.LEFT | Gravity.TOP;
			menuLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
			floatViewParams.x = 0;
			floatViewParams.y = positionY;
		}
	}

	/**
	 * Any value other than 1 or 2 is stored, but no MoveView is created.
	 */
	public void initFloatPopView(int floatViewType){
		this.floatViewType = floatViewType;
		if (floatViewType == 2) {
			initCustomerServicePopView();
		}else if (floatViewType == 1) {
			initPopView();
		}
	}
	
	/**
	 * MoveView and its listener are created only once per manager, so the listener installed by
	 * whichever init ran first stays in place. Calling initCustomerServicePopView later keeps the
	 * listener that also calls trancHide.
	 */
	public void initPopView(){
		this.floatViewType = 1;
		Log.i("sqsdk","FloatWindowManager initPopView");
		if(floatPopContentView == null){
			floatPopContentView = new MoveView(mContext);
			floatPopContentView.setFloatItemClickListener(new MoveView.OnFloatItemClickListener() {
				public void onClick() {
					Log.d(TAG,"OnFloatItemClickListener.onClick()");
					closeMenu();
					trancHide(mContext);
				}
			});
		}
		popLayout = floatPopContentView.getPopContentLayout();
	}

	public void initCustomerServicePopView(){
		this.floatViewType = 2;
		Log.i("sqsdk","FloatWindowManager initCustomerServicePopView");
		if(floatPopContentView == null){
			floatPopContentView = new MoveView(mContext);
			floatPopContentView.setFloatItemClickListener(new MoveView.OnFloatItemClickListener() {
				public void onClick() {
					Log.d(TAG,"OnFloatItemClickListener.onClick()");
					closeMenu();
				}
			});
		}
		popLayout = floatPopContentView.getPopContentLayout();
	}

	/**
	 * 获取WindowManager
	 * 
	 * @param appContext
	 *            应用context
	 * @return
	 */
	private static WindowManager getWindowManager(Context appContext) {
		// The first context passed in decides the WindowManager used by every instance afterwards.
		if (mWindowManager == null) {
			mWindowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
		}
		return mWindowManager;
	}

	/**
	 * 判断是否靠右边显示
	 * 
	 * @return
	 */
	private boolean isRightFloat() {
		// Uses the last touch position, so before any touch the ball counts as being on the left.
		return xInScreen > screenWidth / 2;
	}

	/**
	 * 判斷是否為觸摸點击事件
	 * 
	 * @return
	 */
	private boolean isTouchClick(View v) {
		// Counts as a tap only if the finger moved less than 12 px on both axes. For a touch down
		// at (100, 200), an up at (108, 205) is a click, while an up at (120, 200) is a drag.
		return (Math.abs(Math.abs(xDownInScreen) - Math.abs(xInScreen)) < 12f)
				&& (Math.abs(Math.abs(yDownInScreen) - Math.abs(yInScreen)) < 12f);
	}

	/**
	 * Example: the finger is at screen (500, 900) after grabbing the ball at (30, 40) inside the
	 * view, so the window goes to (470, 860). On release with a screenWidth of 1080, 500 is not
	 * past 540, so x snaps to 0.
	 */
	public void updateViewPosition(boolean snapToEdge) {
		// Keeps the finger at the same spot on the ball as at touch down. On release,
		// snapToEdge snaps x to the nearer edge.
		floatViewParams.x = (int) (xInScreen - xInView);
		floatViewParams.y = (int) (yInScreen - yInView);
		if (snapToEdge) {
			if (isRightFloat()) {
				floatViewParams.x = screenWidth;
			} else {
				floatViewParams.x = 0;
			}
		}
		// During a drag this restores the normal image, undoing any edge-tucked look.
		hideViewByState(FLOAT_STATE_HIDE);
		FloatWindowService.lastShowFloatTime = System.currentTimeMillis();
		updateSize();
	}
	/**
	 * 添加红点
	 * @param left
	 * @param right
	 * @param top
	 * @param gravity
	 * @param isEnable
	 */
	public void setRedDot(int left,int right,int top,int gravity,boolean isEnable){
		// Replaces the dot's gravity and margins (given in pixels) and shows or hides it. It needs
		// redParams and imageViewRed from the type 1 build.
		redParams.gravity=gravity;
		redParams.setMargins(left,top, right, 0);
		if(isEnable){
			imageViewRed.setVisibility(View.VISIBLE);
		}else{
			imageViewRed.setVisibility(View.GONE);
		}
		imageViewRed.setLayoutParams(redParams);
	}
	/**
	 * 红点是否在右部显示
	 * @param left
	 * @param right
	 * @param isEnable
	 */
	private void placeRedDot(int left,int right,boolean isEnable){
		// left and right are in dp, and a value of 0 or less falls back to 4dp. The dot faces away
		// from the edge the ball sits on: on the right, placeRedDot(6, 0) gives a 6dp left margin;
		// on the left, the same call gives a 4dp right margin. The top margin is always 5dp.
		int top = DensityUtil.dip2px(mContext,5);
		int leftMargin = 0;
		int rightMargin = 0;
		if (isRightFloat()) {
			redParams.gravity=Gravity.LEFT | Gravity.TOP;
			if(left>0){
				leftMargin = DensityUtil.dip2px(mContext,left);
				rightMargin = 0;
			}else{
				leftMargin = DensityUtil.dip2px(mContext,4);
				rightMargin = 0;
			}
		} else {
			redParams.gravity=Gravity.RIGHT | Gravity.TOP;
			if(right>0){
				leftMargin = 0;
				rightMargin = DensityUtil.dip2px(mContext,right);
			}else{
				leftMargin = 0;
				rightMargin = DensityUtil.dip2px(mContext,4);
			}
		}
		setRedDot(leftMargin,rightMargin,top,redParams.gravity,isEnable);
	}

	/**
	 * On touch down it records the finger's offset inside the view and its screen position,
	 * corrected for the cutout. Each move drags the window, and the up event chooses between a
	 * click and an edge snap. It returns true for every event, so clicks reach the view only
	 * through performClick.
	 */
	class TouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			switch (motionEvent.getAction()) {
			/** 手指按下 */
			case MotionEvent.ACTION_DOWN:
				xInView = motionEvent.getX();
				yInView = motionEvent.getY();
				if(isLandscape){
					xDownInScreen = motionEvent.getRawX() - cutStatusHeight;//刘海屏手机横屏时的偏移
					yDownInScreen = motionEvent.getRawY();

					xInScreen = motionEvent.getRawX() - cutStatusHeight;//刘海屏手机横屏时的偏移
					yInScreen = motionEvent.getRawY();
				}else{
					xDownInScreen = motionEvent.getRawX();
					yDownInScreen = motionEvent.getRawY() - cutStatusHeight;//刘海屏手机纵屏时的偏移

					xInScreen = motionEvent.getRawX();
					yInScreen = motionEvent.getRawY() - cutStatusHeight;
				}

				LogUtil.i("rawY --> " + motionEvent.getRawY() + " Y --> " + motionEvent.getY());
				break;
			/** 手指移动 */
			case MotionEvent.ACTION_MOVE:
				if(isLandscape){
					yInScreen = motionEvent.getRawY();
					xInScreen = motionEvent.getRawX() - cutStatusHeight;
				}else{
					yInScreen = motionEvent.getRawY() - cutStatusHeight;//刘海屏手机纵屏时的偏移
					xInScreen = motionEvent.getRawX();
				}
				// A drag cancels the translucent-hide flag.
				isTrancHide = false;
				updateViewPosition(false);
				break;
			/** 手指离开 */
			case MotionEvent.ACTION_UP:
				if (isTouchClick(view)) {
					// performClick routes to the click listener set in the build, which calls
					// controlPop.
					floatRootLayout.performClick();
				} else {
					updateViewPosition(true);
				}
				break;
			default:
				break;
			}
			return true;
		}

	}

	/**
	 * Returns true when called within 500 ms of the previous call, and updates clickTime either
	 * way. Taps at 1000 and 1300 ms make the second one quick, while taps at 1000 and 1600 ms do
	 * not; taps kept 400 ms apart stay quick.
	 */
	public boolean isQuickClick(){
		long currentTime = System.currentTimeMillis();
		long sinceLastClick = currentTime - clickTime;
		if ( sinceLastClick > 500){
			clickTime = currentTime;
			return false;
		}

		clickTime = currentTime;
		return true;

	}

	/**
	 * Reads the framework dimen status_bar_height, but only on API 26 and later when
	 * BelvaZoManager.hasCutout is set; if the resource is not found, the offset stays 0.
	 */
	private void mathCutStatusHeight(){
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && BelvaZoManager.hasCutout){
			int resourceId  = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
			if(resourceId > 0){
				cutStatusHeight = mContext.getResources().getDimensionPixelSize(resourceId);
				LogUtil.i("this device sdk version is 26 -->"+ cutStatusHeight);
			}
		}
	}
}
