/*
 * Collects a quick trip survey made of a star rating and the shopper types that were present, then
 * saves the answers and closes. User star changes store a 0–100 score in a shared bundle, and each
 * answer check rewrites the four shopper flags into that same bundle. When a rating and at least
 * one shopper are both set, the bundle goes to TripQuickSurvey, the form hides, a thanks view
 * shows, and the screen finishes with OK one second later. Otherwise a toast names what is
 * missing.
 */
package com.fenlevo.receiptlottery.quicktrip;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RatingBar;
import android.widget.Toast;

import com.fenlevo.api.TripQuickSurvey;
import com.fenlevo.receiptlottery.BaseActivity;
import com.fenlevo.receiptlottery.R;
import com.localytics.android.Localytics;

public class QuickTripActivity extends BaseActivity implements RatingBar.OnRatingBarChangeListener {
	private RatingBar ratingBar;
	private final Bundle ratingBundle = new Bundle();
	/**
	 * hasRating changes only on user rating changes, while collectAnswers recomputes hasShopper on
	 * every call.
	 */
	private boolean hasRating = false;
	private boolean hasShopper = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_quick_trip);
		ratingBar = (RatingBar) findViewById(R.id.rating);
		ratingBar.setOnRatingBarChangeListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Localytics.tagScreen(getScreenName());
	}

	@Override
	protected String getScreenName() {
		return "QuickTripActivity";
	}

	/**
	 * onRatingChanged also calls this with a null view, which is why hiding the button is guarded.
	 */
	public void onDone(View v) {
		if (collectAnswers()) {
			if (v != null) {
				v.setVisibility(View.GONE);
			}
			findViewById(R.id.who_shopped_form).setVisibility(View.GONE);
			findViewById(R.id.rating).setVisibility(View.GONE);
			findViewById(R.id.rating_text).setVisibility(View.GONE);
			findViewById(R.id.footer).setVisibility(View.GONE);

			submitResult(ratingBundle);

			showThanksAndFinish();
		} else if (!hasShopper && !hasRating){
			Toast.makeText(this, R.string.quick_trip_select_rating_and_shopper, Toast.LENGTH_SHORT).show();
		} else if (!hasShopper){
			Toast.makeText(this, R.string.quick_trip_select_shopper, Toast.LENGTH_SHORT).show();
		} else if (!hasRating){
			Toast.makeText(this, R.string.quick_trip_select_rating, Toast.LENGTH_SHORT).show();
		}
	}

	private void submitResult(Bundle bundle) {
		TripQuickSurvey.getInstance(this).saveAnswers(bundle);
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		if (fromUser) {
			int starCount = (int)rating;
			// A rating below one star, such as 0.5, truncates to 0 and clears hasRating; the
			// bundle keeps any earlier score.
			if (starCount == 0) {
				hasRating = false;
				return;
			}
			hasRating = true;
			// Each star is worth 20, so 3.5 stars gives 70 and 5 stars gives 100, which is also
			// the cap.
			int rtg = Math.min(100, (int) (20 * rating));
			ratingBundle.putInt("rating", rtg);
		}
		// When a shopper is already checked, picking a rating submits at once without pressing
		// done.
		if (collectAnswers()) {
			onDone(null);
		}
	}

	private boolean collectAnswers() {
		hasShopper = false;
		for (ShopperType shopperType : ShopperType.values()) {
			CheckBox box = (CheckBox)findViewById(shopperType.viewId);
			if (box.isChecked()) {
				hasShopper = true;
			}
			ratingBundle.putInt(TripQuickSurvey.answerToString(shopperType), box.isChecked() ? 1 : 0);
		}
		return hasShopper && hasRating;
	}

	private void showThanksAndFinish() {
		findViewById(R.id.thanks_for_feedback).setVisibility(View.VISIBLE);
		new Handler().postDelayed(new FinishRunnable(this), 1000);
	}
}
