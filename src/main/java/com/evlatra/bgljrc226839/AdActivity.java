/*
 * Hosts one full-screen ad per launch and picks its kind in onCreate from the intent action and
 * the placement extra: a MraidView for interstitials, an AppWallDialog, a VpaidLayout video, or an
 * OverlayAd. The chosen AdConfig.AdType stays in adType, and the placement string later decides
 * how back presses and leave hints are handled. The handler is passed to MraidView and
 * VpaidLayout, and its messages either show the prepared container or dismiss dialogs and finish.
 * onDestroy reports the close to the AdConfig listener, asks Main to delete the stored JSON for
 * the shown type and tears down the static web view.
 */
package com.evlatra.bgljrc226839;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * This activity will render advertisement in overlay/interstitial/appwall/video.
 */
public class AdActivity extends Activity {

	/**
	 * Byte table read by decodeString; callers also index it directly to build decodeString's
	 * arguments.
	 */
	private static final byte[] stringTable = {};
	/**
	 * Not reassigned in this class; only mixed into some decodeString offsets.
	 */
	private static int seed = 205;

	// Decodes an obfuscated string from the string table.
	private static String decodeString(int length, int start, int offset) {
		// Builds 30 - length bytes: the first is start + 65, and each later byte is the previous
		// value minus the table byte at the advancing index (starting at table[offset + 4]) minus
		// 2.
		int index = offset + 4;
		int value = start + 65;
		int size = 30 - length;
		byte[] table = stringTable;
		byte[] dest = new byte[size];
		decode: {
			int step;
			int count;
			if (table == null) {
				step = index;
				count = 0;
			} else {
				count = 1;
				dest[0] = (byte) value;
				if (count == size) {
					break decode;
				}
				step = table[index];
			}
			while (true) {
				index++;
				value = value - step - 2;
				dest[count++] = (byte) value;
				if (count == size) {
					break;
				}
				step = table[index];
			}
		}
		// The hibyte constructor with 0 maps each byte to the char with the same low eight bits,
		// and intern makes equal results share one instance.
		return new String(dest, 0).intern();
	}
    private OverlayAd overlay;
    private ProgressDialog loadingDialog;
    private VpaidLayout vpaidLayout;
    private AppWallDialog appwall;
    private AdConfig.AdType adType;
    /**
     * Static, so isActive reports whether any instance is between onCreate and onDestroy.
     */
    private static boolean active = false;	
    private String placement;
    /**
     * Static, so the reference outlives this instance until onDestroy destroys it and clears it;
     * each interstitial launch replaces it.
     */
    private static WebView webView;
    Dialog dialog;
    private Intent intent;
    private FrameLayout container;
    int count = 0;
    
    static boolean isActive() {
		return active;
	}

	/**
	 * Created as a field during construction, so it is bound to the main thread's looper; what 0
	 * shows the ad, -3 closes quietly and -4 closes and reports an error.
	 */
	Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                try {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    // The interstitial container built in onCreate becomes the content view only
                    // here, so the ad stays hidden behind the loading dialog until message 0
                    // arrives.
                    setContentView(container);
                    if(AdConfig.getAdListener()!=null)
                        AdConfig.getAdListener().onAdShowing();
                } catch (Exception e) {
                	// Any exception while showing finishes the activity.
                	finish();
                }
                break;
            case -3:
                try {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    finish();
                } catch (Exception e) {
                	finish();
                }
                break;
            case -4:
                try {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    finish();
                    // The error callback runs after finish has been requested; exceptions in this
                    // case are swallowed without a second finish.
                    if(AdConfig.getAdListener()!=null)
                        AdConfig.getAdListener().onAdError("Error occurred while loading ad.");
                } catch (Exception e) {
                	
                }
            }
        }
    };
    

	/**
	 * super.onBackPressed is never called, so back closes the activity only for the app-wall
	 * placement. The first test is the same four-way overlay test onCreate uses, the third repeats
	 * onCreate's interstitial placement test and the fourth matches the placement the video branch
	 * assigns, so these ads and any other placement ignore back.
	 */
	@Override
    public void onBackPressed() {
        try {
            if (placement != null
                    && (placement.equals(decodeString(stringTable[121] - 1, stringTable[217] + 1, 163))
                            || placement.equals(decodeString(stringTable[121], stringTable[46], stringTable[55]))
                            || placement.equals(decodeString(stringTable[121], stringTable[46], 148)) || placement
                            .equals(decodeString(stringTable[121], stringTable[46], 150)))) {
                return;
            } else if (placement != null && placement.equals(decodeString(-stringTable[117], stringTable[23], -stringTable[92]))) {
                
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                if (appwall != null) {
                    appwall.dismiss();
                }
                // Both dialogs are dismissed before finish so no dialog window stays attached to
                // the finishing activity.
                finish();
            } else if (placement != null &&placement.equals(decodeString(stringTable[121], stringTable[0], stringTable[115]))) {
                return;
            } else if (placement != null &&placement.equals(decodeString(stringTable[121], -stringTable[45], seed & 0x3be))) {
                return;
            }
        } catch (Exception e) {
            // Errors are only logged, and back stays ignored.
            AdLog.info(decodeString(stringTable[23], stringTable[114], stringTable[59]), e);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @SuppressLint("InlinedApi")
	@SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Must run before any content is set; the interstitial and video branches repeat it
            // before their own setup.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            active = true;
            intent = getIntent();

            String action = intent.getAction();
            placement = intent.getStringExtra(decodeString(stringTable[111], stringTable[27] - 1, seed + 1));
            // A null action, or a null placement in any branch that tests it, throws here, and the
            // outer catch finishes the activity.
            if (action.equals(decodeString(stringTable[111] + 1, 44, 211))

                    && placement.equalsIgnoreCase(decodeString(stringTable[121], stringTable[0], stringTable[115]))) {
            	adType = AdConfig.AdType.interstitial;
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                loadingDialog = ProgressDialog.show(this, null, decodeString(stringTable[142], stringTable[32], 152));

                container = new FrameLayout(this);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
                container.setLayoutParams(params);
                // The MraidView renders the ad held in MraidAdHolder, which onDestroy clears, and
                // reports to the handler.
                webView = new MraidView(this, MraidAdHolder.getAd(), handler);
                webView.setLayoutParams(params);
                container.addView(webView);

            } else if (action.equals(decodeString(-stringTable[45], stringTable[27] - 1, 198))
					&& placement.equalsIgnoreCase(decodeString(-stringTable[117], stringTable[23], -stringTable[92]))) {
				adType = AdConfig.AdType.appwall;
				VastRequest.start(this);
				try {
					// Hardware acceleration is requested only on API 11 and up; any Throwable,
					// including a missing constant, is ignored so the app wall still opens.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
					}
				} catch (Throwable e) {
				}
				loadingDialog = ProgressDialog.show(this, null, decodeString(stringTable[144], stringTable[32], 166));
				// The app wall receives the loading dialog, which onPause and onBackPressed also
				// dismiss.
				appwall = new AppWallDialog(this, loadingDialog);
				if (AdConfig.getAdListener() != null) {
					// Unlike the interstitial, showing is reported at once rather than through
					// handler message 0.
					AdConfig.getAdListener().onAdShowing();
				}
			} else if (action.equals(decodeString(stringTable[111] - 1, -stringTable[180], 142))) {
				loadingDialog = ProgressDialog.show(this, null, decodeString(stringTable[142], stringTable[32], 152));
				adType = AdConfig.AdType.video;
				// Overwrites the extra with the value onBackPressed's last test compares against,
				// so back is ignored during video.
				placement = decodeString(stringTable[121], -stringTable[45], seed & 0x3be);
				try {
					active = true;
					getWindow().setFormat(PixelFormat.TRANSPARENT);
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

					Uri uri = intent.getData();
					new StringBuilder().append(decodeString(stringTable[217] + 1, stringTable[23], -stringTable[1])).append(uri);
					AdLog.trace();
					// USER_LANDSCAPE, which allows either landscape side, exists only from API 18;
					// older devices get fixed landscape.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
					} else {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					}

					requestWindowFeature(Window.FEATURE_NO_TITLE);
					getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

					XmlParser xmlParser = AdVideoLoader.getParser();
					// The layout gets the parser held by AdVideoLoader, the intent's data URI, the
					// handler and the loading dialog.
					VpaidLayout layout = new VpaidLayout(this, xmlParser, handler, uri, null, loadingDialog);

					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
					params.setMargins(0, 0, 0, 0);
					layout.setLayoutParams(params);

					setContentView(layout);
					layout.start();

				} catch (Exception e) {
					AdLog.warn(decodeString(-stringTable[4], -stringTable[45], stringTable[38] + 1), e);
					// Any setup failure is logged and ends the activity.
					finish();
				}
			} else if (placement.equals(decodeString(stringTable[121] - 1, stringTable[217] + 1, 163))
					|| placement.equals(decodeString(stringTable[121], stringTable[46], stringTable[55]))
					|| placement.equals(decodeString(stringTable[121], stringTable[46], 148))
					|| placement.equals(decodeString(stringTable[121], stringTable[46], 150))) {
				adType = AdConfig.AdType.overlay;
				// The overlay is created at most once per instance.
				if (overlay == null) {
					overlay = new OverlayAd(this);
				}
			} else {
				// An action and placement that match no branch close the activity at once.
				finish();
			}

		} catch (Exception e) {
			finish();
		}

	}

    @SuppressLint("InlinedApi")
	@Override
    protected void onDestroy() {
        try {

            decodeString(stringTable[118], stringTable[23], -stringTable[4]);
            AdLog.trace();
            // Cleared first, so isActive is false even if later teardown throws.
            active = false;
            // onAdClosed fires only when a branch set adType, so launches that finished without
            // choosing one report nothing.
            if(AdConfig.getAdListener()!=null&&adType!=null)
                AdConfig.getAdListener().onAdClosed();
            Main main  =Main.main;
            if(main!=null&&adType!=null){
            // A pending smartwall ad takes precedence over adType; its flag is reset so the next
            // close uses adType.
            if(main.isSmartwallAd()){
            	main.deleteJson(AdConfig.AdType.smartwall);
            	main.setSmartWallAd(false);
            }
            else
            	main.deleteJson(adType);
            }else{
                decodeString(stringTable[217], stringTable[23], stringTable[23] | 0x32);
                AdLog.trace();
            }
            
            // Clearing the holder keeps a later interstitial from rendering this ad again.
            MraidAdHolder.setAd(null);

            // The static view is stopped, emptied and destroyed before the reference is cleared,
            // so it does not keep this activity alive.
            if (webView != null) {
                webView.stopLoading();
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            }

        } catch (Exception e) {
            AdLog.error(decodeString(stringTable[213], stringTable[114], 176), e);
        } catch (Throwable e) {
            AdLog.error(decodeString(stringTable[213], stringTable[144], stringTable[23]), e);

        }
        // Runs after the try so the framework teardown happens even when cleanup throws.
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // The loading dialog is dismissed on every pause so its window does not outlive the
            // visible activity.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }

            try {
                // A video layout is detached from its parent and emptied when pausing.
                if (vpaidLayout != null) {
                    ((ViewGroup) vpaidLayout.getParent()).removeView(vpaidLayout);
                    vpaidLayout.removeAllViews();
                    AdLog.info(decodeString(-stringTable[74], stringTable[142], 113));
                }
            } catch (Exception e) {
                AdLog.error(decodeString(-stringTable[186], stringTable[142], stringTable[142] | 0xc5), e);
            }

           
        } catch (Exception e) {

        }

    }

    @Override
    protected void onUserLeaveHint() {

        try {
            // Uses the same overlay test as onCreate: leaving the app dismisses and finishes
            // overlays only, and other ad types stay open.
            if (placement != null
                    && (placement.equals(decodeString(stringTable[121] - 1, stringTable[217] + 1, 163))
                            || placement.equals(decodeString(stringTable[121], stringTable[46], stringTable[55]))
                            || placement.equals(decodeString(stringTable[121], stringTable[46], 148)) || placement
                            .equals(decodeString(stringTable[121], stringTable[46], 150)))) {
                if (overlay != null) {
                    overlay.dismiss();
                }
                finish();
            }

        } catch (Exception e) {
            finish();
        }
        super.onUserLeaveHint();

    }

}
