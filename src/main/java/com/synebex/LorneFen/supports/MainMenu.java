package com.synebex.LorneFen.supports;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.synebex.LorneFen.R;

/**
 * This class will provide support for the main menus provided, whenever the navigation/sliding drawer locks or unlocks. 
 *
 */
public class MainMenu extends RelativeLayout implements View.OnClickListener {
	
	/** The layout of the main menu */
	private View[] _buttons;
	
	/** Layout of the main menu images */
	private View[] _buttonImages;
	
	/** Locking navigation/slider down the screen */
	private boolean _lockNQ;
	/**
	 * purpose of this method is to initialize the control/ui component for the main menu like button and images etc. 
	 */
	private void initControls(){
		// Order must match _buttonImages, since setHighLight uses one index for both: 0 calendar,
		// 1 its, 2 qibla, 3 settings, 4 share.
		_buttons = new View[] { 
				findViewById(R.id.mainmenu_calendar), 
				findViewById(R.id.mainmenu_its), 
				findViewById(R.id.mainmenu_qibla),				 
				findViewById(R.id.mainmenu_settings),
				findViewById(R.id.mainmenu_share)};
		
		for (int i = 0; i < _buttons.length; i++) {
			_buttons[i].setOnClickListener(this);
		}
		
		_buttonImages = new View[] { 
				findViewById(R.id.mainmenu_calendar_image), 
				findViewById(R.id.mainmenu_its_image), 
				findViewById(R.id.mainmenu_qibla_image),				 
				findViewById(R.id.mainmenu_settings_image),
				findViewById(R.id.mainmenu_share_image)};
	}
	
	/**
	 * This method will provide default constructor for context
	 * @param context the reference of the source activity/class
	 */
	public MainMenu(Context context) {
		super(context);
		LayoutInflater linf = (LayoutInflater)context.getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);		
		// The layout must be inflated into this view before initControls, or findViewById returns
		// null.
		linf.inflate(R.layout.slider_menu, this, true);
		initControls();
	}

	/**
	 * This method will lock the navigation/sliding down drawer
	 */
	public void lockNamaazQiblaItem() {
		_lockNQ = true;
		
	}
	
	/**
	 * This method will unlock the navigation drawer
	 */
	public void unlockNamaazQiblaItem() {
		_lockNQ = false;
	}

	/**
	 * Screen manager used to show the screen chosen from the menu
	 */
	private AppScreenManager _screenManager;

	public void setScreenManager(AppScreenManager aMgr){
		_screenManager = aMgr;
	}
	@Override
	public void onClick(View v) {
		// The first argument is always 1; the second picks the screen. setScreenManager must be
		// called before any click, or this throws NullPointerException.
		switch (v.getId()) {
		case R.id.mainmenu_qibla:			
			_screenManager.showScreen(1, 3, null);
			break;
		case R.id.mainmenu_its:
			_screenManager.showScreen(1, 7, null);
			break;
		case R.id.mainmenu_share:
			_screenManager.showScreen(1, 8, null);
			break;
		case R.id.mainmenu_settings:
			_screenManager.showScreen(1, 6, null);
			break;
		case R.id.mainmenu_calendar:
			_screenManager.showScreen(1, 4, null);
			break;
		}

	}
	
	/**
	 * Uses the index order of _buttons, e.g. 2 selects qibla. A value outside 0–4 clears every
	 * highlight.
	 */
	public void setHighLight(int highLightNumber){
		for(int i = 0; i < _buttonImages.length; i++) {
			if(highLightNumber == i) {
				_buttonImages[i].setSelected(true);
				_buttons[i].setBackgroundColor(Color.parseColor("#504b55"));
			} else {
				_buttonImages[i].setSelected(false);
				_buttons[i].setBackgroundColor(Color.parseColor("#5b5760"));
			}
		}
	}

}
