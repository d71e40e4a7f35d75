/*
 * Builds a search title bar in code: a back button at the left, a three-piece field background, a
 * borderless EditText laid over the middle piece, a search button at the right and a black strip
 * on the right edge. The constructor calls the init steps in a fixed order, and the edit text is
 * added last so it draws over the field background. Callers wire back and search clicks through
 * the setters, read and write the query with getText and setText, and close the keyboard with
 * hideKeyboard.
 */
package com.zennomex.xarcade.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.zennomex.xarcade.R;
import com.zennomex.xarcade.XArcadeApp;

public class SearchEdit extends RelativeLayout {
	

	private View mBackButton;
	private View mButton;
	private EditText mEditText;
	private Context mContext;
	private XArcadeApp mApp;

	int ID_BG_1 = 17002;
	int ID_BG_2 = 17003;
	int ID_BG_3 = 17004;

	public SearchEdit(Context context) {
		super(context);
		mContext = context;
		mApp = XArcadeApp.get();
		
		
		/**
		 * 背景
		 */
		setBackgroundResource(R.drawable.bg_title);
		// The bar itself takes focus, including in touch mode, so focus can rest on it rather than
		// on the edit text.
		setFocusable(true);  
	    setFocusableInTouchMode(true);  
	  
		initBackButton();
		initBG();
		initButton();
		initEditView();
	}
	
	
	/**
	 * v1 and v2 are 20 by 44 end caps and v3 stretches between them; v2 and v3 align to the top of
	 * v1, so moving v1 moves the whole field.
	 */
	private void initBG() {
		
		
		View v1 = new View(mContext);
		v1.setId(ID_BG_1);
		v1.setBackgroundResource(R.drawable.search_bg_01);
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(mApp.getIntForScalX(20), mApp.getIntForScalX(44));
		lp1.topMargin = mApp.getIntForScalX(12);
		lp1.leftMargin = mApp.getIntForScalX(60);
		v1.setLayoutParams(lp1);
		addView(v1);
		
		View v2 = new View(mContext);
		v2.setId(ID_BG_2);
		v2.setBackgroundResource(R.drawable.search_bg_03);
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(mApp.getIntForScalX(20), mApp.getIntForScalX(44));
		lp2.addRule(ALIGN_TOP, ID_BG_1);
		lp2.addRule(ALIGN_PARENT_RIGHT);
		// Ends the field 108 units from the right, clear of the search button, which spans from 40
		// to 94 units (a 40 margin plus a 54 width), leaving a 14-unit gap.
		lp2.rightMargin = mApp.getIntForScalX(108);
		v2.setLayoutParams(lp2);
		addView(v2);
		
		View v3 = new View(mContext);
		v3.setId(ID_BG_3);
		v3.setBackgroundResource(R.drawable.search_bg_02);
		RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, mApp.getIntForScalX(44));
		lp3.addRule(ALIGN_TOP, ID_BG_1);
		lp3.addRule(RIGHT_OF, ID_BG_1);
		lp3.addRule(LEFT_OF, ID_BG_2);
		v3.setLayoutParams(lp3);
		addView(v3);
		
		View b = new View(mContext);
		b.setBackgroundColor(Color.BLACK);
		// It is 21 units wide, the same as the right strip in the list rows, so the right edges
		// line up.
		LayoutParams blp = new LayoutParams(mApp.getIntForScalX(21), LayoutParams.MATCH_PARENT);
		blp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		b.setLayoutParams(blp);
		addView(b);
	}
	
	private void initBackButton() {
		
		mBackButton = new View(mContext);
		
		mBackButton.setBackgroundResource(R.drawable.btn_back);
		RelativeLayout.LayoutParams bblp =  new RelativeLayout.LayoutParams(mApp.getIntForScalX(54), mApp.getIntForScalX(54));
		bblp.leftMargin = mApp.getIntForScalX(8);
		bblp.topMargin = mApp.getIntForScalX(4);
		mBackButton.setLayoutParams(bblp);
		addView(mBackButton);
	}
	
	private void initButton() {
		mButton = new View(mContext);
		int w = mApp.getIntForScalX(54);
		LayoutParams lp = new LayoutParams(w, w);
		lp.addRule(ALIGN_PARENT_RIGHT);
		lp.rightMargin = mApp.getIntForScalX(40);
		lp.topMargin = mApp.getIntForScalX(8);
		mButton.setLayoutParams(lp);
		mButton.setBackgroundResource(R.drawable.btn_search);
		addView(mButton);
	}
	
	private void initEditView() {
		
		mEditText = new EditText(mContext);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Spans only the width of v3 and the full bar height, with the text centered vertically,
		// so the transparent field sits over the middle piece.
		lp.addRule(ALIGN_LEFT, ID_BG_3);
		lp.addRule(ALIGN_RIGHT,ID_BG_3);
		mEditText.setLayoutParams(lp);
		mEditText.setEllipsize(TextUtils.TruncateAt.END); 
		mEditText.setHint(mContext.getString(R.string.search_hint) +"...");
		mEditText.setTextColor(mApp.getColor(R.color.base_text_item));
		mEditText.setTextSize(mApp.getTextSize(24));
		mEditText.setSingleLine();
		mEditText.setGravity(Gravity.CENTER_VERTICAL);
		mEditText.setBackgroundResource(R.drawable.transparent);
		addView(mEditText);
		
	}
	
	public EditText getEditText() {
		return mEditText;
	}
	
	public void setOnBackListener(OnClickListener l) {
		mBackButton.setOnClickListener(l);
	}
	
	public void setText(String text) {
		mEditText.setText(text);
	}
	
	public String getText() {
		return mEditText.getText().toString();
	}
	
	public void setOnSearchListener(OnClickListener l) {
		mButton.setOnClickListener(l);
	}
	
	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
	}
}
