/*
 * Shared FrameLayout base for ad views: it holds banner size and type constants, validated
 * settings for placement type, banner type and animation, and builds the show and hide animations,
 * while subclasses implement loading, parsing, sizing and refresh. Each setter accepts only the
 * names it compares against; otherwise it logs an error with the rejected value and falls back to
 * the same default as its field initializer. createAnimation reads the value setBannerAnimation
 * stored. The listener and the test-mode flag are read from AdConfig once, when the view is
 * constructed.
 */
package com.evlatra.bgljrc226839;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import org.json.JSONObject;

/**
 * Abstract Base class of Ad Component.
 */
abstract class AdViewBase extends FrameLayout {

	private static final byte[] stringTable = {};
	private static int seed = 149;

	// Decodes an obfuscated string from the string table.
	private static String decodeString(int length, int start, int offset) {
		// Builds 39 - length bytes: the first is 116 - start, and each later byte is the previous
		// value minus the next table byte, starting at table[offset + 5].
		byte[] table = stringTable;
		int index = offset + 4;
		int size = 39 - length;
		int value = 116 - start;
		byte[] dest = new byte[size];
		int count = -1;
		int last = size - 1;
		if (table == null) {
			value = index - value;
			count = -1;
		}
		while (true) {
			count++;
			dest[count] = (byte) value;
			index++;
			if (count == last) {
				return new String(dest, 0).intern();
			}
			value += -table[index];
		}
	}

	/**
	 * Phone banners are 320 by 50 and tablet banners 728 by 90, paired with the heights below.
	 */
	static final int BANNER_WIDTH_MOBILE = 320;
	static final int BANNER_WIDTH_TABLET = 728;
	static final int BANNER_HEIGHT_MOBILE = 50;
	static final int BANNER_HEIGHT_TABLET = 90;
	protected static final String BANNER_TYPE_IMAGE = "image";
	protected static final String BANNER_TYPE_TEXT = "text";
	public static final String BANNER_TYPE_MEDIUM_RECTANGLE = "medium_rectangle";
	public static final String BANNER_TYPE_RICH_MEDIA = "rich_media";
	protected static final int EVENT_BANNER_CLICK = 13;
	protected static final int EVENT_BANNER_IMPRESSION = 14;
	/**
	 * Medium rectangles are 300 wide by 250 high.
	 */
	static final int BANNER_MEDIUM_RECTANGLE_HEIGHT = 250;
	static final int BANNER_MEDIUM_RECTANGLE_WIDTH = 300;
	protected static final int EVENT_BANNER_ERROR = 89;
	public static final String BANNER_TYPE_IN_APP_AD = "inappad";
	static final String AD_TYPE_BACC = "BACC";
	static final String AD_TYPE_BACM = "BACM";
	static final String AD_TYPE_BAU = "";
	public static final String ANIMATION_TYPE_FADE = "fade";
	public static final String ANIMATION_TYPE_LEFT_TO_RIGHT = "left_to_right";
	public static final String ANIMATION_TYPE_TOP_DOWN = "top_down";

	/**
	 * Android ARGB ints: 0 is fully transparent and -1 is opaque white.
	 */
	static final int BACKGROUND_COLOR_DEFAULT = 0;
	static final int TEXT_COLOR_DEFAULT = -1;

	public final static String PLACEMENT_TYPE_INLINE = "inline";
	public final static String PLACEMENT_TYPE_INTERSTITIAL = "interstitial";

	interface Callback {
		public void execute();
	}

	/**
	 * Default placement type; setPlacementType falls back to this same value.
	 */
	protected String placementType = decodeString(33, stringTable[39], 62);
	/**
	 * Read once at construction, so a listener set in AdConfig later does not reach existing
	 * views.
	 */
	protected AdListener adListener = AdConfig.getAdListener();
	/**
	 * Default banner type; setBannerType falls back to this same value.
	 */
	protected String bannerType = decodeString(32, stringTable[39], 117);
	protected boolean canShowMR = false;
	/**
	 * Also read once at construction.
	 */
	protected boolean isTestMode = AdConfig.isTestMode();
	/**
	 * Null until setBannerAnimation runs, and createAnimation returns null while it is unset.
	 */
	protected String bannerAnimation;
	final static int REFRESH_AD = 0x1e;

	// constructor
	protected AdViewBase(Context context) {
		super(context);
	}

	public AdViewBase(Activity context) {
		super(context);
	}

	/**
	 * Constructor used when view is inflated from layout.
	 */
	public AdViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Method to load advertisement.
	 **/
	public abstract void loadAd();

	/**
	 * This method sets the animation for the placement.
	 *
	 * @param animation
	 *            Animation
	 */
	public void setBannerAnimation(String animation) {
		// i1 is reassigned inside the later argument lists. Java evaluates arguments left to
		// right, so each new value is in place before i1 is used in the same call, as in i1 |
		// 0x37.
		int i1 = stringTable[77];
		if ((animation != null && animation.equals(decodeString(35, i1, stringTable[103])))
				|| (animation != null && animation.equals(decodeString(i1 = (byte) stringTable[48],
						stringTable[15], stringTable[15] | 0x61)))
				|| (animation != null && animation.equals(decodeString(31, i1 = stringTable[6], i1 | 0x37)))) {
			// Only one of the three names createAnimation recognises is stored.
			bannerAnimation = animation;
		} else {
			AdLog.error(decodeString(i1 = (byte) stringTable[7], stringTable[47], stringTable[28]) + animation);
			// Unknown or null names fall back to the first accepted name.
			bannerAnimation = decodeString(35, stringTable[77], stringTable[103]);
		}
	}

	/**
	 * This method sets the Ad placementType; an unknown type falls back to
	 * the default.
	 */
	public void setPlacementType(String placementType) {
		int i1;
		// The second call assigns i1 = stringTable[39] before i1 << 2 is evaluated, so the shift
		// uses that table value.
		if ((placementType != null && placementType.equals(decodeString(33, i1 = stringTable[39], 62)))
				|| (placementType != null
						&& placementType.equals(decodeString(stringTable[48] + 1, i1 = stringTable[39], i1 << 2)))) {
			this.placementType = placementType;
		} else {
			AdLog.error(decodeString(i1 = (byte) stringTable[6], stringTable[47], stringTable[47] | 0x50) + placementType);
			this.placementType = decodeString(33, stringTable[39], 62);
		}
	}

	/**
	 * Used to show medium rectangle ads if available with inappad type
	 */
	public void showMRinInApp(boolean canShow) {
		// Only stores the flag; subclasses decide how it is used.
		this.canShowMR = canShow;
	}

	/**
	 * Used to set the type of ad; an unknown type falls back to the default.
	 **/
	public void setBannerType(String type) {

		// Three names are accepted; the first is also the default and the fallback.
		if (type != null && (type.equals(decodeString(32, stringTable[39], 117)) || type.equals(decodeString(23, stringTable[84],
				stringTable[32] - 1)) || type.equals(decodeString(29, stringTable[22], stringTable[31])))) {

			AdLog.info(decodeString(-stringTable[90], 33, stringTable[144] + 1) + type);
			this.bannerType = type;
		} else {
			AdLog.error(decodeString(-stringTable[90], stringTable[47], 163) + type);
			this.bannerType = decodeString(32, stringTable[39], 117);
		}
	}

	/**
	 * When isIn is true the animation takes the view out (fade to transparent, slide right or
	 * slide down by one parent size); when false it brings the view in (fade up, or slide from the
	 * left or top). Both directions use the same three names that setBannerAnimation accepts.
	 */
	protected Animation createAnimation(boolean isIn) {
		Animation anim;
		int i1;
		long l1;
		AccelerateInterpolator interpolator;

		if (isIn) {

			if (bannerAnimation != null && bannerAnimation.equals(decodeString(35, i1 = stringTable[77], stringTable[103]))) {
				// Alpha goes from 1 to 0 over 700 ms.
				anim = new AlphaAnimation(1, 0);
				l1 = 700;
				anim.setDuration(l1);
				return anim;
			} else if (bannerAnimation != null && bannerAnimation.equals(decodeString(i1 = (byte) stringTable[48],
					stringTable[15], stringTable[15] | 0x61))) {
				// X moves from 0 to 1.0 of the parent's width over 900 ms and speeds up as it
				// goes.
				anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f,
						Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
				l1 = 900;
				anim.setDuration(l1);
				interpolator = new AccelerateInterpolator();
				anim.setInterpolator(interpolator);
				return anim;
			} else if (bannerAnimation != null && bannerAnimation.equals(decodeString(31, i1 = stringTable[6], i1 | 0x37))) {

				// Y moves from 0 to 1.0 of the parent's height over 900 ms.
				anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
						Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f);
				l1 = 900L;
				anim.setDuration(l1);
				interpolator = new AccelerateInterpolator();
				anim.setInterpolator(interpolator);
				return anim;
			}

		}

		else {
			if (bannerAnimation != null && bannerAnimation.equals(decodeString(35, i1 = stringTable[77], stringTable[103]))) {
				// Alpha goes from 0 to 1 over 1200 ms, slower than the exit.
				anim = new AlphaAnimation(0, 1);
				l1 = 1200;
				anim.setDuration(l1);
				return anim;
			} else if (bannerAnimation != null && bannerAnimation.equals(decodeString(i1 = (byte) stringTable[48],
					stringTable[15], stringTable[15] | 0x61))) {
				// X starts one parent width to the left and ends at 0.
				anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
						Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
				l1 = 900;
				anim.setDuration(l1);
				interpolator = new AccelerateInterpolator();
				anim.setInterpolator(interpolator);
				return anim;
			} else if (bannerAnimation != null && bannerAnimation.equals(decodeString(31, i1 = stringTable[6], i1 | 0x37))) {
				// Y starts one parent height above and ends at 0.
				anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
						Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
				l1 = 900;
				anim.setDuration(l1);
				interpolator = new AccelerateInterpolator();
				anim.setInterpolator(interpolator);
				return anim;
			}

		}
		// Reached when bannerAnimation is null or unmatched; callers must handle a null animation.
		return null;
	}

	/**
	 * Used to stop the ad.
	 **/
	public abstract void stopAd();

	/**
	 * Used to fetch ad.
	 **/
	protected abstract void getAd();

	/**
	 * Used to init ad component.
	 **/
	protected abstract void init();

	/**
	 * This will return the width of the container at runtime.
	 **/
	protected abstract int getAdWidth();

	/**
	 * This will return the height of the container at runtime.
	 **/
	protected abstract int getAdHeight();

	/**
	 * This will parse ad and start rendering it.
	 **/
	protected abstract void parseAd(JSONObject adObject, String url);

	/**
	 * This method will resize the banner.
	 */
	protected abstract void resizeBanner(String direction, int radius, int padding);

	/**
	 * This will update auto-refresh timer.
	 */
	protected abstract void updateTimer();

	/**
	 * Used to load rich media ads.
	 **/
	protected abstract void loadRichMediaAd();

	/**
	 * Used to load IA ads.
	 **/
	protected abstract void loadBannerAd();
}
