/*
 * Shows a wait dialog whose progress image is a ClipDrawable, filled by calling setLevel. mLevel
 * keeps the level whenever setLevel is called before onCreate has found the drawable. onCreate
 * applies it once the view exists. ClipDrawable levels run from 0 to 10000. For example,
 * setLevel(5000) reveals half the image and 10000 reveals all of it.
 */
package com.ralrotia.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ClipDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralrotia.utils.Util;

public class PayWaitDialog extends Dialog {
	private ClipDrawable drawable;
	private int mLevel = 0;
	private Context context;

	PayWaitDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}


    PayWaitDialog(Context context, boolean cancel,
            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancel, cancelListener);
		this.context = context;
    }
	
	public PayWaitDialog(Context context) {
		// Resolves the "progressDialog" style by name at run time and uses it as the dialog theme.
		this(context, Util.getIdByName("progressDialog", "style",
				context.getPackageName(), context));
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.getWindow().setAttributes(this.getWindow().getAttributes());
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = (LayoutInflater) this.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater
				.inflate(
						Util.getIdByName("sy37_pay_layout_load_wait", "layout",
								context.getPackageName(), context), null);
		ImageView imageView = view.findViewById(Util.getIdByName(
				"pay_wait_progress", "id", context.getPackageName(), context));
		// The image in this layout must carry a ClipDrawable, otherwise this cast throws.
		drawable = (ClipDrawable) imageView.getDrawable();
		// Applies any level set before the view existed; until then setLevel only stores it.
		drawable.setLevel(mLevel);
		this.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setLevel(int level) {
		mLevel = level;
		if (drawable != null) {
			drawable.setLevel(mLevel);
			// invalidateSelf asks the drawable's host to redraw, so the new level appears.
			drawable.invalidateSelf();
		}
	}
}
