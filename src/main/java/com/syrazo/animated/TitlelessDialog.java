package com.syrazo.animated;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * A dialog without a title bar; the feature request precedes setContentView.
 */
public class TitlelessDialog extends Dialog {

	public TitlelessDialog(Context context) {
		super(context);
		/**
		 * This function will allow us to create dialogs without a header text
		 */
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		 
	}

}
