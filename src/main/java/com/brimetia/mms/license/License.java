package com.brimetia.mms.license;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.ServerManagedPolicy;
import com.brimetia.mms.util.HelperPeople;

public class License {
	private Context mContext;// 上下文对象
	private LicenseChecker mChecker;// android为应用程序的所有者提供许可证验证检查服务
	public final static String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
	public static final byte SALT[] = new byte[] { 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0 };
	public final static String TAG = "LICENSE";
	private Handler mHandler;
	private LicenseCheckerCallback mLicenseCheckerCallback;

	/**
	 * Static, so every License object shares this flag, and it stays false until setCheckState is
	 * called.
	 */
	private static boolean mAllow = false;// 用于确定当前应用程是否允许使用

	private static License mInstance = null;

	public License(Context context) {
		// init mContext
		if (mInstance == null)
			mContext = context;
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	/**
	 * Creates the shared instance lazily; once it exists, the context passed on later calls is not
	 * used.
	 */
	public static License getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new License(context);
		}
		return mInstance;
	}

	// 获得是否允许使用
	public boolean getCheckState() {
		return mAllow;
	}

	// 设置是否允许使用
	public void setCheckState(boolean isAllow) {
		mAllow = isAllow;
	}

	public void setCheckerCallback(LicenseCheckerCallback c) {
		// 创建设备识别符用于许可证验证
		String deviceId = Settings.Secure.getString(mContext.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// 获取回调处理
		mLicenseCheckerCallback = c;

		// 如果用于检测授权策略不存在
		if (mChecker == null) {
			// 设置用于验证许可证的策略
			mChecker = new LicenseChecker(
					mContext,
					new ServerManagedPolicy(
							mContext,
							new AESObfuscator(SALT, getPackageName(),
									deviceId)), BASE64_PUBLIC_KEY);
		}
	}

	public void doCheck() {
		if (mLicenseCheckerCallback != null) {
			// A non-null callback means setCheckerCallback has run, and that call always sets
			// mChecker.
			mChecker.checkAccess(mLicenseCheckerCallback);
		} else {
			Log.e(TAG, "docheck() mLicenseCheckerCallback is null");
		}
	}

	public String getPackageName() {
		return mContext.getPackageName();
	}

	public void showBuyDialog(final Context context) {
		// mHandler must already be set; the dialog is built and shown three seconds after this
		// call, on the handler's thread.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				try {
					new AlertDialog.Builder(context)
							.setTitle(
									HelperPeople
											.getLocalResourceId(
													context,
													"string",
													"unlicensed_dialog_title"))
							.setMessage(
									HelperPeople
											.getLocalResourceId(context,
													"string",
													"unlicensed_dialog_body"))
							.setPositiveButton(
									HelperPeople
											.getLocalResourceId(context,
													"string", "buy_button"),
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int which) {
											// The store link uses the package name from mContext,
											// not from the dialog's context.
											Intent marketIntent = new Intent(
													Intent.ACTION_VIEW,
													Uri.parse("http://market.android.com/details?id="
															+ getPackageName()));
											context.startActivity(marketIntent);
										}

									})
							.setNegativeButton(
									HelperPeople
											.getLocalResourceId(context,
													"string", "quit_button"),
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();

										}

									}).create().show();
				} catch (Exception e) {
					// Any exception while building or showing the dialog is printed and no dialog
					// appears.
					e.printStackTrace();
				}
			}
		}, 3000/* 3 seconds */);

	}
}
