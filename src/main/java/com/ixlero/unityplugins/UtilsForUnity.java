/*
 * Connects a Unity game to Android services. Static entry points called from Unity post ad,
 * game-service, sharing, web-view and dialog work onto the current activity's UI thread and hand
 * it to singleton helpers such as AllADUtils, GameCenterUtils and GooglePlayBillingUtils. The On*,
 * Hide* and Reward* methods work the other way and report results to the Unity object
 * "CrossPlatform" through UnitySendMessage, with success flags sent as "1" or "0". Most methods
 * use UnityPlayer.currentActivity, so Unity must have set it before they run. The game-service
 * calls do nothing when the disable_game_center boolean resource is true.
 */
package com.ixlero.unityplugins;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.Window;

import com.google.android.ump.ConsentInformation;
import com.ixlero.catdifferences.broadcastreceiver.MyNotificationService;
import com.ixlero.find.the.diffrences.kitten.R;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Locale;

public class UtilsForUnity {
	private static ConsentInformation consentInformation;
	
	/**
	 * Dialogs must be built on the UI thread, so the work is posted through runOnUiThread. The
	 * single button only dismisses the dialog.
	 */
	public static void ShowAlertDialog(final String msg, final String btText) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayer.currentActivity);
				builder.setMessage(msg);				
				builder.setPositiveButton(btText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
		});	
	}
	
	public static void GameSartupFinished() {
	}
	
	/**
	 * Consent information is refreshed first. MyNotificationService is then started with
	 * key_is_game_start_up set to true. A failure to start the service is printed and swallowed,
	 * so the consent step already done is kept.
	 */
	public static void InitAllADs() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {			
			@Override
			public void run() {				
				GoogleUMPUtility.getInstance().updateConsentInformation();
				try {
					Intent intent = new Intent(UnityPlayer.currentActivity, MyNotificationService.class);
					intent.putExtra("key_is_game_start_up", true);
					UnityPlayer.currentActivity.startService(intent);
				}catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});			
	}
	
	public static void ShowBannerAD(final boolean isBottom) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {			
			@Override
			public void run() {				
				// isBottom is passed unchanged to AllADUtils.
				AllADUtils.getInstance().ShowBannerAD(isBottom);
			}
		});				
	}
	
	public static void HideBannerAD() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {			
			@Override
			public void run() {				
				AllADUtils.getInstance().HideBannerAD();
			}
		});							
	}
		
	public static void ShowScreenAD() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {			
			@Override
			public void run() {				
				AllADUtils.getInstance().ShowScreenAD();
			}
		});					
	}
		
	public static void ShowRewardAD() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {			
			@Override
			public void run() {				
				AllADUtils.getInstance().ShowRewardAD();
			}
		});					
	}
	
	/**
	 * Unlike the show and hide methods, this runs on the caller's thread and returns the answer
	 * directly to Unity.
	 */
	public static boolean HasRewardAD() {		
		return AllADUtils.getInstance().HasRewardAD();				
	}

	public static void RateGame(final String value) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
                try {
                    Uri uri = Uri.parse("market://details?id=" + UnityPlayer.currentActivity.getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    UnityPlayer.currentActivity.startActivity(intent);
                } catch (Throwable e) {
                }
			}
		});
	}
	
	// 以下是提供给Unity调用的方法
	public static void LoginGameCenter() {
		// The check runs before anything is posted, so GameCenterUtils is never touched when the
		// feature is disabled. Each game-service method below repeats this guard.
		if (MyUtils.getBoolean(R.bool.disable_game_center))
			return;
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GameCenterUtils.getInstance().loginGameCenter();
			}
		});
	}
	
	public static void PostScore(final int score, final String leaderboardId) {
		if (MyUtils.getBoolean(R.bool.disable_game_center))
			return;
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GameCenterUtils.getInstance().PostScore(score, leaderboardId);
			}
		});

	}

	public static void ShowLeaderboard(final String leaderboardId) {
		if (MyUtils.getBoolean(R.bool.disable_game_center))
			return;
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GameCenterUtils.getInstance().ShowLeaderboard(leaderboardId);
			}
		});
	}
	
	public static void ShowCloudSavingView() {
		if (MyUtils.getBoolean(R.bool.disable_game_center))
			return;
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {			
			@Override
			public void run() {					
				GameCenterUtils.getInstance().ShowCloudSavingView();
			}
		});
	}
	
	public static void UpLoadGameToCloud(final String jsonStr) {
		if (MyUtils.getBoolean(R.bool.disable_game_center))
			return;
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {			
			@Override
			public void run() {				
				GameCenterUtils.getInstance().UpLoadGameToCloud(jsonStr);
			}
		});		
	}
	
	public static void RestoreGameFromCloud() {
		if (MyUtils.getBoolean(R.bool.disable_game_center))
			return;
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {			
			@Override
			public void run() {
				GameCenterUtils.getInstance().RestoreGameFromCloud();
			}
		});		
	}
	
	public static void BuyItem(final String itemId) {
		// Billing calls are forwarded directly on the caller's thread, without runOnUiThread.
		GooglePlayBillingUtils.getInstance().buyItem(itemId);		
	}
	
	public static void RestoreItems() {
		GooglePlayBillingUtils.getInstance().restoreItems();				
	}
	
	public static void GetAllPurchasableItems(String ids) {
		// ids is passed on as one unparsed string.
		GooglePlayBillingUtils.getInstance().GetAllPurchasableItems(ids);		
	}

	public static void ShareGame(final String msg, final String url, final String chooserTitle) {
		Activity activity = UnityPlayer.currentActivity;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
                try {
                    Intent sharingIntent = new Intent();
                    sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    sharingIntent.setAction(Intent.ACTION_SEND);
                    // The subject is the app_name string resource.
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, UnityPlayer.currentActivity.getResources().getString(R.string.app_name));
                    // The body joins the message and the url with one space, so "Play now" and
                    // "abc" become "Play now abc".
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, msg + " " + url);
                    sharingIntent.setType("text/plain");
                    // The chooser lets the user pick the target app. Exceptions are swallowed.
                    activity.startActivity(Intent.createChooser(sharingIntent, chooserTitle));
                } catch (Throwable e) {
                }
			}
		});
	}

	public static void ShowWebView(final String url) {
		// 展示WEB网站
		final Activity activity = UnityPlayer.currentActivity;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The dialog has no title and a transparent background, so only WapView's web area
				// and close button show.
				final Dialog dialog = new Dialog(activity);
				final WapView view = new WapView(activity, dialog, url);
				// requestWindowFeature must come before setContentView; Android rejects it
				// afterwards.
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(view);
				dialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(Color.TRANSPARENT));

				dialog.show();
			}
		});
	}
	
	// 判断指定包名的App是否已经安装在手机上
	public static boolean CheckAppIsInstalledByPackgeName(final String packageName) {
		boolean installed = false;
		try {
			PackageManager packageManager = UnityPlayer.currentActivity.getPackageManager();
			// The flag only changes what info is returned. Any throw, such as
			// NameNotFoundException for a missing package, makes the result false.
			packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			installed = true;
		} catch (Throwable e) {
			installed = false;
		}		
		return installed;		
	}
	
	public static String GetTwoLetterCountryCode() {		
		// getCountry returns an empty string, not null, when the locale has no country. The "US"
		// fallback therefore applies only to null, and an empty code is returned as-is.
		String country = Locale.getDefault().getCountry();
		if (country != null)
			country = country.toUpperCase();
		else
			country = "US";
		return country;
	}
	
	public static void PostAnalytics(String eventName, String eventParams) {
	}	
	
	/**
	 * Copies the file at imageSavedPath to <external storage>/<package
	 * name>/JigsawPuzzle/<imageName>, then asks the media scanner to index it. Any exception
	 * during the copy or the scan request returns false. A true result does not mean indexing is
	 * finished, because the scan runs asynchronously.
	 */
	public static boolean SaveImageToPhoneAlbum(String imageSavedPath, String imageName) {
		String baseFolder = Environment.getExternalStorageDirectory() + "/";
		File folder = new File(baseFolder + UnityPlayer.currentActivity.getPackageName() + "/JigsawPuzzle");			
		File saveImagePath = new File(folder.getPath() + "/" + imageName);
		try {
			if (!folder.exists()) {
				// The result of mkdirs is not checked. If the folder cannot be made, the later
				// file calls throw and the method returns false.
				folder.mkdirs();
			}
			                    
			if (!saveImagePath.exists()) {
				saveImagePath.createNewFile();
			}
			
			// try-with-resources closes both streams even if the copy fails. FileOutputStream
			// truncates an existing file, so an image with the same name is overwritten.
			try (FileOutputStream fileOutputStream = new FileOutputStream(saveImagePath);
					InputStream inputStream = new FileInputStream(imageSavedPath)) {
				byte[] buffer = new byte[1024];
				int byteCount = 0;
				// The file is copied in chunks of up to 1024 bytes. For example, a 2500-byte
				// source reads 1024, 1024 and 452 bytes, and then -1 ends the loop.
				while ((byteCount = inputStream.read(buffer)) != -1) {//循环从输入流读取 buffer字节
					if (byteCount == 0) {
						// an empty read falls back to copying a single byte
						int singleByte = inputStream.read();
						if (singleByte < 0) {
							break;
						}
						fileOutputStream.write(singleByte);
						continue;
					}
					fileOutputStream.write(buffer, 0, byteCount);//将读取的输入流写入到输出流
				}
			}
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				// On API 19 and above the exact file is scanned. The callback then rebroadcasts
				// ACTION_MEDIA_SCANNER_SCAN_FILE with the Uri the scanner produced.
				MediaScannerConnection.scanFile(UnityPlayer.currentActivity, new String[] { saveImagePath.getAbsolutePath() },
                    null,
                    new MediaScannerConnection.OnScanCompletedListener() 
					{
                        public void onScanCompleted(String path, Uri uri) 
                        {
                            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            mediaScanIntent.setData(uri);
                            UnityPlayer.currentActivity.sendBroadcast(mediaScanIntent);
                        }
                    });
			}else {
				// On older versions, an ACTION_MEDIA_MOUNTED broadcast for the parent folder makes
				// the scanner go through that folder again.
				String parentPath = saveImagePath.getParent();
	            File file = new File(parentPath);  
	            Uri uri = Uri.fromFile(file.getAbsoluteFile());  
	            UnityPlayer.currentActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,uri));  			
			}
		} catch (Exception e) {		
			return false;
		} 
		
		return true;
	}
	
	public static void  OnBuyItemFinished(String productId, boolean success) {
		// The payload is "productId:flag", so product "coins" bought successfully sends "coins:1".
		UnityPlayer.UnitySendMessage("CrossPlatform", "OnBuyItemFinished", productId + ":" + (success ? "1" : "0"));
	}
	
	public static void OnRestoreItemFinished(String data) {
		UnityPlayer.UnitySendMessage("CrossPlatform", "OnRestoreItemFinished", data);
	}
	
	public static void HideLoaddingDialog() {
		// The argument string only repeats the method name.
		UnityPlayer.UnitySendMessage("CrossPlatform", "HideLoaddingDialog", "HideLoaddingDialog");
	}
	
	public static void OnWaittingTaskFinished(boolean success) {
		// Success is mapped to "1" and failure to "0", the same encoding used by
		// OnUpLoadGameToCloudFinished.
		UnityPlayer.UnitySendMessage("CrossPlatform", "OnWaittingTaskFinished", success ? "1" : "0");
	}
	
	public static void RewardVideoComplete() {
		UnityPlayer.UnitySendMessage("CrossPlatform", "RewardVideoComplete", "RewardVideoComplete");
	}
	
	public static void OnGetAllPurchasableItemsFinished(String data) {
		UnityPlayer.UnitySendMessage("CrossPlatform", "OnGetAllPurchasableItemsFinished", data);
	}
	
	public static void OnRestoreGameFromCloudFinished(String data) {
		UnityPlayer.UnitySendMessage("CrossPlatform", "OnRestoreGameFromCloudFinished", data);
	}
	
	public static void OnUpLoadGameToCloudFinished(boolean success) {
		UnityPlayer.UnitySendMessage("CrossPlatform", "OnUpLoadGameToCloudFinished", success ? "1" : "0");
	}
}
