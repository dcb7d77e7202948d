/*
 * Connects the game's JavaScript layer to the channel SDK object held by XiaomiApplication. Login
 * and payment requests are posted to the UI thread, and their results are posted back to the
 * Cocos2d-x GL thread, where evalString calls global JS functions with escaped JSON or message
 * text. The sharing and activity-result hooks are empty, and the back key is mapped to logout.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.caltetra.login.GameLoginManager;
import com.telnodex.channeladapter.ChannelCallbacks;
import com.telnodex.channeladapter.XiaomiChannel;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class FlavorAdapterXiaomi extends FlavorAdapter {
	public Activity myactivity;
	/**
	 * Set by initSdk. login, pay, isLogin, logout and onDestroy all use it, so initSdk must run
	 * first.
	 */
	private XiaomiChannel _channelAdapterXiaomi;

	@Override
	public void initSdk(Activity m_activity) {
		myactivity=m_activity;
		// The activity's application must be a XiaomiApplication, or this cast throws.
		_channelAdapterXiaomi=((XiaomiApplication)myactivity.getApplication()).channelAdapterXiaomi;
	}

    @Override
	public void onCreate(Activity m_activity) {

    }

	@Override
	public void onDestroy() {
		_channelAdapterXiaomi.onMainActivityDestroy();
	}

	@Override
	public void login(Activity m_activity,String str) {
		xiaomiLogin(m_activity);
	}

	@Override
	public boolean isLogin() {
		return _channelAdapterXiaomi.loggedIn;
	}

	@Override
	public void logout() {
		 // The exit callback tells JS to run logoutCallBack by calling evalString directly,
		 // without the GL-thread hop used by login and pay.
		 _channelAdapterXiaomi.exit(myactivity, () -> Cocos2dxJavascriptJavaBridge.evalString("logoutCallBack()"));
	}


	@Override
	public void pay(Activity m_activity,final String productId, final String amount,String buyTitle,
					final String productName, final String cpOrderId, final String sdkOpenId) {
		m_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				//单位是分
				final String intamount = "" + Integer.parseInt(amount)*100;

				// Stored on the shared channel object before pay is called, and each new purchase
				// overwrites it.
				_channelAdapterXiaomi.cpOrderId=cpOrderId;
				ChannelCallbacks.PayOrder order1 = new ChannelCallbacks.PayOrder();
				// An unknown id maps to an empty product code, which is still sent to the channel.
				String xiaomiProductId = getXiaomiProdectIdByZYProductid(productId);
				order1.productCode =xiaomiProductId;
				order1.amount = intamount;
				order1.productName=productName;
				// buyTitle, not cpOrderId, is passed as the order id.
				order1.orderId=buyTitle;
				Log.d("jsxiaomipays", cpOrderId);
				Log.d("jsxiaomiopenid",sdkOpenId);
				Log.d("jsxiaomiproductId", productId);
				Log.d("jsxiaomiproductId", xiaomiProductId);
				Log.d("jsintamount", intamount);

				_channelAdapterXiaomi.pay(m_activity, order1, new ChannelCallbacks.PayCallback() {
					@Override
					public void onFailure(ChannelCallbacks.PayOrder order, final String msg) {
						Log.d("jsxiaomipayFail",msg);
						// Callbacks are posted to the GL thread so that evalString runs the script
						// on the engine's thread.
						Cocos2dxHelper.runOnGLThread(new Runnable() {
							@Override
							public void run() {

								Cocos2dxJavascriptJavaBridge.evalString("payFail('" + escapeJs(msg) + "')");
							}
						});
					}

					@Override
					public void onSuccess(ChannelCallbacks.PayOrder order) {
						Cocos2dxHelper.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								Map<String, String> retParam = new HashMap<String, String>();
								// payType is the fixed code "5", and gameMoney carries the
								// original amount rather than the value in cents sent to the
								// channel.
								retParam.put("payType", "5");
								retParam.put("productId", productId);
								retParam.put("tradeNO", cpOrderId);
								retParam.put("gameMoney", amount);
								Cocos2dxJavascriptJavaBridge.evalString("paySuccess('" + escapeJs(JSON.toJSON(retParam)) + "')");
							}
						});
					}
				});
			}
		});
	}
	/**
	 * Maps diamond1 to diamond8 onto fixed codes, for example "diamond3" gives "xxsd_003". Any
	 * other id gives "", and a null id throws NullPointerException in the switch.
	 */
	private String getXiaomiProdectIdByZYProductid(String productId){
		String xiaomiProductId="";
		switch (productId){
			case "diamond1":
				xiaomiProductId="xxsd_001";
				break;
			case "diamond2":
				xiaomiProductId="xxsd_002";
				break;
			case "diamond3":
				xiaomiProductId="xxsd_003";
				break;
			case "diamond4":
				xiaomiProductId="xxsd_004";
				break;
			case "diamond5":
				xiaomiProductId="xxsd_005";
				break;
			case "diamond6":
				xiaomiProductId="xxsd_006";
				break;
			case "diamond7":
				xiaomiProductId="xxsd_007";
				break;
			case "diamond8":
				xiaomiProductId="xxsd_008";
				break;
		}
		return xiaomiProductId;
	}
	@Override
	public void onClickShareWX(Activity m_activity, String title, String desc, String str2, int openType) {

	}

	@Override
	public void onClickQQShare(Activity m_activity, String title, String content, int openType) {

	}

	private void wechatInit(String picPathString, Activity activity) {}

	private void qqInit(String textString, Activity activity) {

	}

	@Override
	public void shareWXUrl(Activity m_activity, String title, String content, String url, int openType) {

	}

	@Override
	public void shareQQUrl(Activity m_activity, String title, String content, String url, int openType) {

	}

	@Override
	public boolean onKeyDownBack() {
		// Returning true consumes the back key once the exit flow has started.
		logout();
		return true;
	}

	//小米登录
	private void xiaomiLogin(Activity activity) {
		Log.d("jsxiaomilogin", "开始的登录");
		// Permission agreement runs first, on the calling thread. login itself is posted to the UI
		// thread, so the final log line prints before login completes.
		_channelAdapterXiaomi.agreePermissions(activity);
		Log.d("jsxiaomilogin", "同意协议");

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				_channelAdapterXiaomi.login(activity, new ChannelCallbacks.LoginCallback() {
					@Override
					public void onFailure(final String msg) {
						Log.d("jsxiaomilogin", "登录失败" + msg);
						Cocos2dxHelper.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								Cocos2dxJavascriptJavaBridge.evalString("xiaomiLoginError('" + escapeJs(msg) + "')");
							}
						});
					}

					@Override
					public void onSuccess() {
						Log.d("js4399login", "登录成功");
						// Sets the login type to 4 in the shared GameLoginManager before the
						// result is built.
						GameLoginManager.getInstance().logintype = 4;
						String userName = _channelAdapterXiaomi.getNickname();
						Log.d("js4399login", userName);
						Log.d("js4399login", _channelAdapterXiaomi.getUid());
						// The SDK's default-account nickname is replaced with a fixed display name
						// before it reaches JS.
						if ("默认帐号".equals(userName)) {
							userName = "小米用户";
						}
						Log.d("js4399login1", userName);

						// openid is the channel uid. The map is filled on the callback thread and
						// turned into JSON on the GL thread.
						Map<String, String> retParam = new HashMap<String, String>();
						retParam.put("username", userName);
						retParam.put("openid", _channelAdapterXiaomi.getUid());
						retParam.put("sessionId", _channelAdapterXiaomi.getSessionId());
						Cocos2dxHelper.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								Cocos2dxJavascriptJavaBridge.evalString("xiaomiLoginSuccess('" + escapeJs(JSON.toJSON(retParam)) + "')");
							}
						});
					}
				});
			}
		});
		Log.d("jsxiaomilogin", "结束的登录");
	}

	// Makes a value safe to place inside a single-quoted JavaScript string literal
	private static String escapeJs(Object value) {
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	private String buildTransaction(final String type) {
		// A null type gives just the millisecond timestamp, and type "img" at 1234 ms gives
		// "img1234".
		return type == null ? String.valueOf(System.currentTimeMillis()) : type  + System.currentTimeMillis();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	private boolean checkVersionValid(Context context) {
		return false;
	}

	private byte[] bmpToByteArray(Bitmap bitmap, boolean recycle) {

		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG ignores the quality value of 100. When recycle is true the bitmap is recycled,
		// so the caller must not use it again.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (recycle)
			bitmap.recycle();
		// The bytes are taken before close, so they are returned even if close throws.
		byte[] bytes = output.toByteArray();
		try {
			output.close();
			return bytes;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bytes;
	}

	private boolean checkAndroidNotBelowN() {
		// True on API level 24 (Android N) and above.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
	}
}
