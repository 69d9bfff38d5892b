/*
 * Holds one uploaded receipt, built either from a row of the local receipts table or from a server
 * JSON object, and turned back into table values by toContentValues. Both constructors reduce the
 * reward JSON to a credit count and a reward type, and read the banner name from the receipt
 * data's "banner" object. State and credits together drive isFailed, the status text and the
 * status icon shown for the receipt. copyFrom refreshes every field except id and uploadedTime
 * from a newer copy. The table stores the state as its enum ordinal, while the server sends the
 * constant's name.
 */
package com.fenlevo.receipts;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.fenlevo.AppLogger;
import com.fenlevo.utils.DateUtils;
import com.fenlevo.receiptlottery.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Receipt {

	/**
	 * Only CREDITS exists, and fromType returns it for any unknown, empty or missing type string,
	 * so reading a reward type never fails.
	 */
	private enum RewardType {
		CREDITS("CREDITS");

		private final String type;

		RewardType(String type) {
			this.type = type;
		}

		static RewardType fromType(String type){
			for (RewardType rewardType : RewardType.values()){
				if (rewardType.type.equals(type)){
					return rewardType;
				}
			}
			return CREDITS;
		}
	};

	/**
	 * These column names are the same strings as ReceiptStore's constants and must stay in step
	 * with the table that ReceiptDbHelper creates.
	 */
	private static final String ID = "id";
	private static final String UPLOADED_TIME = "uploaded_time";
	private static final String RECEIPT_DATA_LANG = "rdl";
	private static final String STATE = "state";
	private static final String DETAILED_STATE = "detailed_state";
	private static final String REWARD = "reward";
	private static final String MESSAGE = "message";
	private static final String IMAGES = "images";
	private static final String LAST_UPDATED = "last_updated";
	private static final String MARK_INCORRECT = "mark_incorrect";
	private static final String ILLEGIBLE_CAPTION = "illegible_caption";

	private int id;
	private int uploadedTime;
	private JSONObject receiptData;
	private ReceiptState state;
	private JSONObject reward;
	private String detailedState;
	private int credits;
	private RewardType rewardType = RewardType.CREDITS;
	private String message;
	private JSONArray images;
	private int lastUpdated;
	private boolean markIncorrect;
	private String illegibleCaption;
	private String bannerName;
	private int ocrGrade;
	private JSONArray surveys;

	/**
	 * Checked exceptions such as JSONException are wrapped in IllegalStateException, while runtime
	 * exceptions pass through unchanged.
	 */
	public Receipt(Cursor c) {
		try {
			id = c.getInt(c.getColumnIndex(ID));
			uploadedTime = c.getInt(c.getColumnIndex(UPLOADED_TIME));
			receiptData = new JSONObject(c.getString(c.getColumnIndex(RECEIPT_DATA_LANG)));
			// The state column holds the enum ordinal, so reordering ReceiptState changes the
			// meaning of stored rows, and an ordinal past the last constant throws
			// ArrayIndexOutOfBoundsException.
			state = ReceiptState.values()[c.getInt(c.getColumnIndex(STATE))];
			// toContentValues writes "{}" for a receipt without a reward, which parses to an empty
			// object whose credits read as 0.
			reward = new JSONObject(c.getString(c.getColumnIndex(REWARD)));
			if (reward!=null) {
				credits = parseCredits(reward);
				rewardType = parseRewardType(reward);
			} 
			detailedState = c.getString(c.getColumnIndex(DETAILED_STATE));
			message = c.getString(c.getColumnIndex(MESSAGE));
			images = new JSONArray(c.getString(c.getColumnIndex(IMAGES)));
			lastUpdated = c.getInt(c.getColumnIndex(LAST_UPDATED));
			markIncorrect = c.getInt(c.getColumnIndex(MARK_INCORRECT))!=0;
			illegibleCaption = c.getString(c.getColumnIndex(ILLEGIBLE_CAPTION));
			
			// The surveys column holds "" when the receipt had no survey list, and that is turned
			// into an empty array below.
			String surveysString = c.getString(c.getColumnIndex(ReceiptStore.SURVEYS));
			
			if (receiptData.optJSONObject("banner")!=null) {
				bannerName = receiptData.optJSONObject("banner")
						.optString("name");
			} else {
				bannerName = "";
			}
			
			if (TextUtils.isEmpty(surveysString)) {
				surveys = new JSONArray();
			} else  {
				surveys = new JSONArray(surveysString);
			}

			// ocrGrade has no table column, so a receipt read from the database reports -1.
			ocrGrade = -1;
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Keys id, upload_datetime, rdl, state, images, last_update and mark_incorrect are required;
	 * any failure, including an unknown state name, becomes an IllegalArgumentException that
	 * carries the whole JSON text.
	 */
	public Receipt(JSONObject serverData) {
		try {
			id = serverData.getInt("id");
			// Milliseconds are cut to Unix seconds, e.g. 1,500,000,000,123 ms becomes
			// 1,500,000,000.
			uploadedTime = (int) (DateUtils
					.parseDate(serverData.getString("upload_datetime"))
					.getTimeInMillis() / 1000);
			receiptData = serverData.getJSONObject("rdl");
			// The server sends the constant's name, unlike the ordinal kept in the table.
			state = ReceiptState.valueOf(serverData.getString("state"));
			// "gameengine" is optional; without it credits stay 0 and the reward type stays
			// CREDITS.
			reward = serverData.optJSONObject("gameengine");
			if (reward!=null) {
				credits = parseCredits(serverData.getJSONObject("gameengine"));
				rewardType = parseRewardType(reward);
			}
			detailedState = serverData.optString("detailed_state", "");
			message = serverData.optString("receipt_message", "");
			// A JSON null message reads as the text "null", which is cleared to an empty string.
			if ("null".equals(message)) {
				message = "";
			}
			images = serverData.getJSONArray("images");
			lastUpdated = serverData.getInt("last_update");
			markIncorrect = serverData.getBoolean("mark_incorrect");
			illegibleCaption = serverData.optString("illegible_caption", "");
			ocrGrade = serverData.optInt("ocr_grade", -1);
			
			if (receiptData!=null && receiptData.optJSONObject("banner")!=null) {
				bannerName = receiptData.optJSONObject("banner")
						.optString("name");
			} else {
				bannerName = "";
			}
			
			// surveys is null when the key is absent; toContentValues then writes "", which reads
			// back as an empty array.
			surveys = serverData.optJSONArray("surveys");
		} catch (Exception e) {
			throw new IllegalArgumentException("parse failure on: "
					+ serverData, e);
		}
	}

	/**
	 * The other receipt's JSON objects and arrays are shared by reference rather than copied.
	 */
	public void copyFrom(Receipt otherReceipt) {
		receiptData = otherReceipt.receiptData;
		state = otherReceipt.state;
		reward = otherReceipt.reward;
		credits = otherReceipt.credits;
		rewardType = otherReceipt.rewardType;
		detailedState = otherReceipt.detailedState;
		message = otherReceipt.message;
		images = otherReceipt.images;
		lastUpdated = otherReceipt.lastUpdated;
		markIncorrect = otherReceipt.markIncorrect;
		illegibleCaption = otherReceipt.illegibleCaption;
		ocrGrade = otherReceipt.ocrGrade;
		bannerName = otherReceipt.bannerName;
		surveys = otherReceipt.surveys;
	}

	/**
	 * The state is written as its ordinal; a null reward becomes "{}" and null surveys become "".
	 * Neither ocrGrade nor bannerName is written, and the banner name is rebuilt from the receipt
	 * data when the row is read back.
	 */
	public ContentValues toContentValues() {
		ContentValues cv = new ContentValues();
		cv.put(ID, id);
		cv.put(UPLOADED_TIME, uploadedTime);
		cv.put(RECEIPT_DATA_LANG, receiptData.toString());
		cv.put(STATE, state.ordinal());
		cv.put(DETAILED_STATE, detailedState);
		cv.put(REWARD, reward == null ? "{}" : reward.toString());
		cv.put(MESSAGE, message);
		cv.put(IMAGES, images.toString());
		cv.put(LAST_UPDATED, lastUpdated);
		cv.put(MARK_INCORRECT, markIncorrect);
		cv.put(ILLEGIBLE_CAPTION, illegibleCaption);
		cv.put(ReceiptStore.SURVEYS, surveys==null ? "" : surveys.toString());
		return cv;
	}

	/**
	 * Gives 0 when "credits" is missing or not a number.
	 */
	private int parseCredits(JSONObject reward) {
		return reward.optInt("credits");
	}

	public int getLastUpdated() {
		return lastUpdated;
	}

	public ReceiptState getState(){
		return state;
	}

	public int getCredits(){
		return credits;
	}

	/**
	 * A receipt counts as failed when it is illegible, duplicate, an exception, or complete
	 * without credits.
	 */
	public boolean isFailed() {
		return getState() == ReceiptState.ILLEGIBLE ||
				getState() == ReceiptState.DUPLICATE ||
				getState() == ReceiptState.EXCEPTION ||
				isNotQualified();
	}

    /**
     * Zero and negative credits both count as not qualified.
     */
    public boolean isNotQualified() {
        return getState() == ReceiptState.COMPLETE &&
                getCredits() <= 0;
    }

	public String getBannerName() {
		return bannerName;
	}
	
	public String getSalesTax() {
		return receiptData.optString("salestax", null);
	}

	/**
	 * Falls back to the subtotal, then to null when both keys are missing.
	 */
	public String getTotal() {
		return receiptData.optString("total",
			receiptData.optString("subtotal", null));
	}

	public String getSubtotal() {
		return receiptData.optString("subtotal",null);
	}

	public String getMessage() {
		return message;
	}

	public int getId() {
		return id;
	}

	public int getUploadedTime() {
		return uploadedTime;
	}

	public Calendar getUploadedDate() {
		return DateUtils.fromUnixSeconds(uploadedTime);
	}

	public boolean isMarkedIncorrect() {
		return markIncorrect;
	}

	public String getIllegibleCaption() {
		return illegibleCaption;
	}

	/**
	 * Collects each image's "mobile" URL. An entry that is not an object or has no "mobile" key is
	 * logged and skipped, so the list can be shorter than the images array.
	 */
	public ArrayList<String> getImageUrls() {
		ArrayList<String> urls = new ArrayList<String>();
		if (images!=null) {
			for (int i = 0; i < images.length(); i++) {
				try {
					JSONObject image = images.getJSONObject(i);
					urls.add(image.getString("mobile"));
				} catch (JSONException e) {
					AppLogger.logError("ReceiptDAO", "Image data unparseable", e);
				}
			}
		}
		return urls;
	}

	private RewardType parseRewardType(JSONObject reward) {
		String value = reward.optString("type");
		return RewardType.fromType(value);
	}

	/**
	 * For example, COMPLETE with 5 credits and banner "X" shows "X", and COMPLETE with 0 credits
	 * shows the not-qualify wording even when a banner name is set, because isFailed is true.
	 */
	public String getStatusText(Context context) {

		String text;

		if (getState() == null) {
			text = "Unable to process receipt at this time.";
		} else {
			switch (getState()) {
				case ILLEGIBLE:
					// A caption sent by the server takes priority over the generic illegible
					// wording.
					if (!TextUtils.isEmpty(getIllegibleCaption())) {
						text = getIllegibleCaption();
					} else {
						text = context.getString(R.string.receipt_state_illegible);
					}
					break;
				case DUPLICATE:
					text = context.getString(R.string.receipt_state_duplicate);
					break;
				case COMPLETE:
                case FULL_PROCESS:
				case QUICK_PROCESS:
					text = getBannerName();

					if (getState() == ReceiptState.COMPLETE &&
                            getCredits() <= 0) {
                        text = context.getString(R.string.receipt_state_not_qualify);
                    }

					if (TextUtils.isEmpty(text)) {
						text = context.getString(R.string.receipt_state_processing);
					}

					break;
				case SUBMITTED:
					text = context.getString(R.string.receipt_state_processing);
					break;
				case EXCEPTION:
					text = context.getString(R.string.receipt_state_exception);
					break;
				// Every current ReceiptState constant has its own case, so this branch runs only
				// for a constant added later without a case.
				default:
					AppLogger.logException(new RuntimeException("Illegal receipt state for receiptId " + getId()));
					text = context.getString(R.string.receipt_state_processing);
					break;
			}

			// A non-empty banner name replaces the text of a receipt that has not failed, so failed
			// receipts always show their state wording.
			if (!isFailed() && !TextUtils.isEmpty(getBannerName())){
				text = getBannerName();
			}
		}

		return text;
	}

	/**
	 * Failed states show the error icon, a complete receipt shows a coin only when it earned
	 * credits and the error icon otherwise, and the remaining states show the clock.
	 */
	public int getStatusIcon() {
		int icon = R.drawable.row_clock;

		if (getState() != null) {
			switch (getState()) {
				case ILLEGIBLE:
                case DUPLICATE:
                case EXCEPTION:
					icon = R.drawable.row_error;
					break;
                case FULL_PROCESS:
					icon = R.drawable.row_clock;
					break;
				case QUICK_PROCESS:
					icon = R.drawable.row_clock;
					break;
				case COMPLETE:
					icon = R.drawable.row_error;
					if (getCredits() > 0) {
						icon = R.drawable.row_coin;
					} else if (getState() != ReceiptState.COMPLETE) {
						icon = R.drawable.row_clock;
					}
					break;
				case SUBMITTED:
					icon = R.drawable.row_clock;
					break;
				default:
					AppLogger.logException(new RuntimeException("Illegal receipt state for receiptId " + getId()));
					icon = R.drawable.row_clock;
					break;
			}
		}

		return icon;
	}

	/**
	 * The table stores ordinals, so a new constant must go at the end to keep stored rows meaning
	 * the same states.
	 */
	public enum ReceiptState {
		SUBMITTED, QUICK_PROCESS, FULL_PROCESS, COMPLETE, EXCEPTION, ILLEGIBLE, DUPLICATE
	}

	/**
	 * Sorts receipts newest upload first.
	 */
	public static final Comparator<Receipt> COMPARATOR = new ReceiptComparator();

	/**
	 * Returns the banner name, which is empty when the receipt data had no banner.
	 */
	@Override
	public String toString() {
		return bannerName;
	}
}
