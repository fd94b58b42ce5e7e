/*
 * Shows a modal permission explanation dialog whose style, layout, animation and view ids are all
 * looked up by name in the host app's resources, with a landscape or portrait layout chosen from
 * the current orientation. Description text can be set before or after onCreate: setDescText
 * stores it and shows it only once the view exists, and onCreate shows any text stored earlier.
 * The one button calls the optional listener and then dismisses the dialog.
 */
package com.belvazo.msdk.views;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

public class PermissionDialog extends Dialog implements View.OnClickListener{

    private String  permissionDesc;
    private TextView mPermissionDescView;
    private OnBtnClickListener mListener;
    
    public PermissionDialog(Context context) {
    	
        // The theme is resolved by name, and getIdentifier returns 0 when no such style exists.
        super(context, context.getResources().getIdentifier("CustomDialog", "style", context.getPackageName()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

		int ori = getContext().getResources().getConfiguration().orientation;     //获取屏幕方向
		boolean isLandOrientation = (ori == Configuration.ORIENTATION_LANDSCAPE);
		
		String layoutName;
		if(isLandOrientation){
			//设置横屏
			layoutName="sy37_dialog_permission_land";
		}else{
			//竖屏
			layoutName="sy37_dialog_permission_port";
		}
		
		final int dialogLayout = getContext().getResources().getIdentifier(
				layoutName, "layout", getContext().getPackageName());
		
		
        this.setContentView(dialogLayout);
        // Together with the empty onBackPressed, this leaves the button as the user's only way to
        // close the dialog.
        setCanceledOnTouchOutside(false);

        Display display = ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        WindowManager.LayoutParams windowParams = getWindow().getAttributes();

        windowParams.width = display.getWidth(); // dialog spans the full screen width
        getWindow().setAttributes(windowParams);

        int animId = getContext().getResources().
                getIdentifier("dialogWindowAnim", "style", getContext().getPackageName());
        getWindow().setWindowAnimations(animId);
        
        mPermissionDescView = findViewById(getContext().getResources().getIdentifier("tv_permission_desc", "id", getContext().getPackageName()));

        findViewById(getContext().getResources().getIdentifier("iv_permission_ok", "id", getContext().getPackageName())).setOnClickListener(this);
        
        // Shows text passed to setDescText before onCreate, when the view did not exist yet.
        if(permissionDesc!=null && !"".equals(permissionDesc)){
        	mPermissionDescView.setText(permissionDesc);
        }
    }
    
    public void setDescText(String text){
    	permissionDesc=text;
    	// Before onCreate the view is still null, so the text is only stored here and shown later
    	// by onCreate.
    	if(!TextUtils.isEmpty(permissionDesc) && mPermissionDescView!=null){
    		mPermissionDescView.setText(permissionDesc);
    	}
    }

	@Override
    public void onBackPressed()
    {
		// Ignores the back key so the dialog stays open.
		return;
    }

    @Override
	public void onClick(View v) {
		// The listener runs before dismiss; without one, the button only closes the dialog.
		if(mListener!=null){
			mListener.onClick();
		}
		dismiss();
	}

	public interface OnBtnClickListener{
    	public void onClick();
    }

    public void setBtnClickListener(OnBtnClickListener l){
    	mListener=l;
    }
}
