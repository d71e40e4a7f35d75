package com.zennomex.xarcade.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.TextView;

/**
 * STAND-IN for the emulator's game screen. The emulator engine is not rebuilt here, so this only
 * lists the ROM it was handed by ArcadeManager.startGame and closes on BACK.
 */
public class GameActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// ROM_NAME and ROM_PATH are strings, NUM_OF_BUTTON and BPLUSX ints
		String romName = getIntent().getStringExtra("ROM_NAME");
		String romPath = getIntent().getStringExtra("ROM_PATH");
		int numOfButton = getIntent().getIntExtra("NUM_OF_BUTTON", 0);
		int bplusx = getIntent().getIntExtra("BPLUSX", 0);

		TextView textView = new TextView(this);
		textView.setText("ROM_NAME: " + romName
				+ "\nROM_PATH: " + romPath
				+ "\nNUM_OF_BUTTON: " + numOfButton
				+ "\nBPLUSX: " + bplusx);
		setContentView(textView);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Also finishes here, since newer platforms may move a task root to the back instead.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}
}
