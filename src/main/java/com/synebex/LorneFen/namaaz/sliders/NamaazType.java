/*
 * One prayer row with a title, a prayer image and a sliding panel of three choice buttons: prayed,
 * prayed late and prayed in mosque. Tapping the closed row or its image slides the panel in
 * through slideToLeft. Picking a button sets the shared static flags in Constants and updates the
 * drawer image. It then slides the panel out through slideToRight and reports the title with a
 * choice code to the registered IResponse. The isOpen flag gates every handler, so the order is
 * always open, then pick or close. The slide listener, if set, is told the state before each
 * slide.
 */
package com.synebex.LorneFen.namaaz.sliders;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.synebex.LorneFen.R;
import com.synebex.LorneFen.font.CustomText;
import com.synebex.LorneFen.interfaces.IOnSliderCliclListner;
import com.synebex.LorneFen.interfaces.IResponse;
import com.synebex.LorneFen.supports.Constants;

public class NamaazType extends RelativeLayout {
	/**
	 * True from the start of slideToLeft until a pick or the end of a closing animation; the
	 * button handlers ignore taps while it is false.
	 */
	private boolean isOpen = false;
	public CustomText title;
	public ImageView iv_drawer_selected_fajhr;

	public NamaazButton fjhr_iv_prayed;
	public NamaazButton fjhr_iv_prayed_late;
	public NamaazButton fjhr_iv_prayed_in_mosque;
	public LinearLayout lin_fajhr_selected_image;
	LinearLayout slidingPanel;
	public ImageView iv_fjhr_right;
	private RelativeLayout relativeLayout_main;
	public ImageView img_fjr;
	Animation animZoomOut, animZoomIn;
	IResponse iResponse;
	private IOnSliderCliclListner onSlideListner;

	public NamaazType(Context context) {
		super(context);
		initUi();
	}

	public NamaazType(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initUi();
	}

	public NamaazType(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUi();
	}

	private void initUi() {
		LayoutInflater inflater = (LayoutInflater) this.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent and added as this layout's only child at the end of initUi,
		// after every lookup and listener is in place.
		View mainView = inflater.inflate(R.layout.home_screen_slider, null);
		animZoomOut = AnimationUtils.loadAnimation(
				getContext(),
				R.anim.zoom_out);
		animZoomIn = AnimationUtils.loadAnimation(
				getContext(),
				R.anim.zoom_in);

		relativeLayout_main = (RelativeLayout) mainView
				.findViewById(R.id.rl_main);
		title = (CustomText) mainView.findViewById(R.id.text_title);
		slidingPanel = (LinearLayout) mainView.findViewById(R.id.view_blank);
		// The panel and the selected-choice strip start hidden; slideToLeft reveals the panel and
		// the end of slideToRight's animation can reveal the strip.
		slidingPanel.setVisibility(View.INVISIBLE);
		fjhr_iv_prayed_late = (NamaazButton) mainView
				.findViewById(R.id.iv_prayed_late);
		fjhr_iv_prayed = (NamaazButton) mainView.findViewById(R.id.iv_prayed);
		fjhr_iv_prayed_in_mosque = (NamaazButton) mainView
				.findViewById(R.id.iv_prayed_in_mosque);
		lin_fajhr_selected_image = (LinearLayout) mainView
				.findViewById(R.id.lin_selected_fajhr);
		lin_fajhr_selected_image.setVisibility(View.INVISIBLE);
		iv_drawer_selected_fajhr = (ImageView) mainView
				.findViewById(R.id.iv_selected_fajhr);
		img_fjr = (ImageView) mainView.findViewById(R.id.img_fajr_btn);
		// Each button starts with missed_prayed as its selected image and its own drawable as its
		// unselected one; the click handlers flip the selected id between these two to toggle a
		// choice.
		fjhr_iv_prayed.setSelectResId(R.drawable.missed_prayed);
		fjhr_iv_prayed.setUnSelectedResId(R.drawable.prayed);
		fjhr_iv_prayed_late.setSelectResId(R.drawable.missed_prayed);
		fjhr_iv_prayed_late.setUnSelectedResId(R.drawable.prayed_late);
		fjhr_iv_prayed_in_mosque.setSelectResId(R.drawable.missed_prayed);
		fjhr_iv_prayed_in_mosque.setUnSelectedResId(R.drawable.prayed_in_mosque);

		relativeLayout_main.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// While open, setting IS_HAV_VALUE makes the closing animation's end handler show
				// the selected-choice strip; while closed, the tap opens the panel and hides the
				// strip and the prayer image.
				if (isOpen) {
					Constants.IS_HAV_VALUE = true;
					slideToRight();
					title.startAnimation(animZoomIn);
				}

				else if (!isOpen) {
					slideToLeft();

					title.startAnimation(animZoomOut);
					lin_fajhr_selected_image.setVisibility(View.GONE);
					img_fjr.setVisibility(View.INVISIBLE);

				}
			}
		});
		img_fjr.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the panel the same way as a tap on the closed row, and does nothing when
				// it is already open.
				if (!isOpen) {
					img_fjr.setVisibility(View.INVISIBLE);
					slidingPanel.setVisibility(View.VISIBLE);
					lin_fajhr_selected_image.setVisibility(View.GONE);
					slideToLeft();
					title.startAnimation(animZoomOut);
				}
			}
		});
		iv_fjhr_right = (ImageView) mainView.findViewById(R.id.iv_right_fjhr);
		iv_fjhr_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes without touching IS_HAV_VALUE, so whether the strip shows afterwards
				// depends on what the shared flags already hold.
				if (isOpen) {
					slideToRight();
					title.startAnimation(animZoomIn);

				}
			}
		});
		fjhr_iv_prayed.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isOpen) {
					Constants.isSliderItemPressed_Prayed = true;
					Constants.isSliderItemPressed_PrayedLate = false;
					Constants.isSliderItemPressed_PrayedinMosque = false;
					Constants.IS_HAV_VALUE = false;
					// setChecked(true) runs before the ids change, so it shows the old selected
					// id. Tracing from the start: the first tap shows missed_prayed here, sets the
					// selected id to prayed and the drawer to prayed_sel. A second tap shows
					// prayed, resets the id to missed_prayed and sets the drawer to
					// missed_prayed_sel. The other two buttons show their unselected images and
					// get missed_prayed back as their selected id, so switching choice restarts
					// their toggle.
					fjhr_iv_prayed.setChecked(true);
					fjhr_iv_prayed_in_mosque.setChecked(false);
					fjhr_iv_prayed_late.setChecked(false);
					if (fjhr_iv_prayed.getSelectResId() == R.drawable.missed_prayed)
					{
						fjhr_iv_prayed.setSelectResId(R.drawable.prayed);
						iv_drawer_selected_fajhr.setBackgroundResource(R.drawable.prayed_sel);
						fjhr_iv_prayed_late.setSelectResId(R.drawable.missed_prayed);
						fjhr_iv_prayed_in_mosque.setSelectResId(R.drawable.missed_prayed);
					}else{
						fjhr_iv_prayed.setSelectResId(R.drawable.missed_prayed);
						iv_drawer_selected_fajhr.setBackgroundResource(R.drawable.missed_prayed_sel);
					}	
					slideToRight();
					title.startAnimation(animZoomIn);
					// Marked closed at once rather than at the animation's end, so another tap
					// during the slide fails the isOpen check.
					isOpen = false;
					// Constants fields are static and so are shared by every NamaazType row. The
					// title text and code 1 (prayed), 2 (late) or 3 (mosque) go to iResponse,
					// which must be set through regiseterListner before any pick.
					Constants.NAMAAZ_TYPE = title.getText().toString();
					Constants.IS_SLIDER_ITEM_PRESSED = true;
					Constants.isAdded = true;
					iResponse.sliderResponse(Constants.NAMAAZ_TYPE, "1");

				}
			}
		});
		fjhr_iv_prayed_late.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isOpen) {
					Constants.isSliderItemPressed_Prayed = false;
					Constants.isSliderItemPressed_PrayedLate = true;
					Constants.isSliderItemPressed_PrayedinMosque = false;
					Constants.IS_HAV_VALUE = false;
					fjhr_iv_prayed.setChecked(false);
					fjhr_iv_prayed_in_mosque.setChecked(false);
					fjhr_iv_prayed_late.setChecked(true);
					// Same toggle as the prayed button, here between missed_prayed and
					// prayed_late, with prayed_late_sel on the drawer.
					if (fjhr_iv_prayed_late.getSelectResId() == R.drawable.missed_prayed)
					{
					fjhr_iv_prayed_late.setSelectResId(R.drawable.prayed_late);
					iv_drawer_selected_fajhr.setBackgroundResource(R.drawable.prayed_late_sel);
					fjhr_iv_prayed.setSelectResId(R.drawable.missed_prayed);
					fjhr_iv_prayed_in_mosque.setSelectResId(R.drawable.missed_prayed);
					}else{
						fjhr_iv_prayed_late.setSelectResId(R.drawable.missed_prayed);
						iv_drawer_selected_fajhr.setBackgroundResource(R.drawable.missed_prayed_sel);
					}
					
					slideToRight();
					title.startAnimation(animZoomIn);
					isOpen = false;
					Constants.NAMAAZ_TYPE = title.getText().toString();
					Constants.IS_SLIDER_ITEM_PRESSED = true;
					Constants.isAdded = true;
					iResponse.sliderResponse(Constants.NAMAAZ_TYPE, "2");

				}
			}
		});
		fjhr_iv_prayed_in_mosque.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isOpen) {
					Constants.isSliderItemPressed_Prayed = false;
					Constants.isSliderItemPressed_PrayedLate = false;
					Constants.isSliderItemPressed_PrayedinMosque = true;
					Constants.IS_HAV_VALUE = false;
					fjhr_iv_prayed.setChecked(false);
					fjhr_iv_prayed_in_mosque.setChecked(true);
					fjhr_iv_prayed_late.setChecked(false);
					// Same toggle again, between missed_prayed and prayed_in_mosque, with
					// prayed_in_mosque_sel on the drawer.
					if(fjhr_iv_prayed_in_mosque.getSelectResId() == R.drawable.missed_prayed){
					fjhr_iv_prayed_in_mosque.setSelectResId(R.drawable.prayed_in_mosque);
					iv_drawer_selected_fajhr.setBackgroundResource(R.drawable.prayed_in_mosque_sel);
					fjhr_iv_prayed_late.setSelectResId(R.drawable.missed_prayed);
					fjhr_iv_prayed.setSelectResId(R.drawable.missed_prayed);
					}else{
						fjhr_iv_prayed_in_mosque.setSelectResId(R.drawable.missed_prayed);
						iv_drawer_selected_fajhr.setBackgroundResource(R.drawable.missed_prayed_sel);
					}
					slideToRight();
					title.startAnimation(animZoomIn);
					isOpen = false;
					Constants.NAMAAZ_TYPE = title.getText().toString();
					Constants.IS_SLIDER_ITEM_PRESSED = true;
					Constants.isAdded = true;
					iResponse.sliderResponse(Constants.NAMAAZ_TYPE, "3");
				}

			}
		});
		this.addView(mainView);
	}

	public void slideToRight() {
		// The listener receives the open flag as it stands before the slide.
		if (onSlideListner != null) {
			onSlideListner.onSliderClick(isOpen);
		}
		// The option drawable's width sets how much of the panel stays in view: a 600 px panel
		// with an 80 px bitmap ends translated by 520, leaving 80 px showing.
		Bitmap arc_bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.option);

		ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(slidingPanel,
				"translationX",
				new float[] { 0, slidingPanel.getWidth() - arc_bitmap.getWidth() });
		objectAnimator.setDuration(500);
		objectAnimator.start();
		objectAnimator.addListener(new Animator.AnimatorListener()
				{

					@Override
					public void onAnimationStart(Animator animation) {
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}

					@Override
					public void onAnimationEnd(Animator animation) {

						// The strip reappears only if a button was picked or the row was tapped to
						// close. slideToLeft clears the picked flag, so with IS_HAV_VALUE false
						// the strip stays hidden.
						if (Constants.IS_SLIDER_ITEM_PRESSED
								|| Constants.IS_HAV_VALUE) {
							lin_fajhr_selected_image.setVisibility(View.VISIBLE);
						}

						setOpen(false);
					}

					@Override
					public void onAnimationCancel(Animator animation) {

					}

				});

	}
	public String getTitleText() {
		return title.getText().toString();
	}

	public void slideToLeft() {
		// Cleared on each open so a later close without a pick does not show the strip because of
		// an earlier pick.
		Constants.IS_SLIDER_ITEM_PRESSED = false;

		if (onSlideListner != null) {
			onSlideListner.onSliderClick(isOpen);
		}
		lin_fajhr_selected_image.setVisibility(View.GONE);
		slidingPanel.setVisibility(View.VISIBLE);

		// Moves the panel from one full width to the right back to its laid-out position over 500
		// ms.
		ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(slidingPanel,
				"translationX",
				new float[] { slidingPanel.getWidth(), 0 });
		objectAnimator.setDuration(500);
		objectAnimator.start();

		// Marked open as the animation starts, while slideToRight clears the flag only when its
		// animation ends.
		setOpen(true);

	}

	public CustomText getTitle() {
		return title;
	}

	/**
	 * Stores the callback that the three button handlers call with the title and the choice code.
	 */
	public void regiseterListner(IResponse iResponse) {
		this.iResponse = iResponse;
	}

	public boolean isOpen() {
		return isOpen;

	}

	public void setOpen(boolean isOpened) {
		this.isOpen = isOpened;
	}

	public void setOnSlideListner(IOnSliderCliclListner onSlideListner) {
		this.onSlideListner = onSlideListner;
	}

}
