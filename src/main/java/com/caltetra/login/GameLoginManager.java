/*
 * Singleton that forwards login, payment, sharing and lifecycle calls to a `FlavorAdapter` chosen
 * by flavor name. `init` must run first: it stores the activity in the static `app` field and
 * creates and initialises the adapter. Every forwarding method dereferences `_flavorAdapter`, so
 * calling one earlier throws a `NullPointerException`. The static forwarders pass `app` as the
 * activity, while the instance methods forward back-key, activity-result and destroy events.
 */
package com.caltetra.login;

import android.content.Intent;
import android.util.Log;

import sdk.login.core.LoginListener;
import sdk.login.core.TencentClient;

import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.FlavorAdapter;

public class GameLoginManager {
    public LoginListener loginListener = null;
    public IWXAPI api = null;
    public TencentClient mTencent = null;
    public static AppActivity app = null;
    private static  GameLoginManager singleton;
    public static FlavorAdapter _flavorAdapter;
    public int logintype = 0;
    public int sharetype = 0;
    public String transaction = "123";

    private GameLoginManager(){}

    public static GameLoginManager getInstance(){
        // Created on the first call. `Bridge` makes that call when its class loads, through its
        // `game` field.
        if (singleton == null) {
            singleton = new GameLoginManager();
        }
        return singleton;
    }
    //做初始化获取
    public void init(AppActivity activity){
        app = activity;
        // The flavor is a fixed literal, not a parameter.
        _flavorAdapter = FlavorAdapter.createFlavorAdapterByFlavorName("xiaomi");

        _flavorAdapter.initSdk(activity);

    }
    //登陆状态
    public static boolean isLogin(){

        // The result comes straight from the adapter; no login state is kept in this class.
        return _flavorAdapter.isLogin();
    };
    //登陆
    public static void login(String logininfo){

         _flavorAdapter.login(app,logininfo);
    };

    //登出
    public static void logout(){
         _flavorAdapter.logout();
    };

    /**
     * 充值
     *
     * @param amount           金额
     * @param productCode      商品编码
     * @param productName      商品名称
     * @param productCount     商品数量
     * @param payNotifyUrl     支付成功异步回调URL
     **/

    public static void pay(String amount,String productCode, String productName, String productCount,String playerid,String payNotifyUrl){

        // The adapter takes the product code before the amount; the rest are forwarded in order,
        // with app from init as the activity.
        _flavorAdapter.pay(app,productCode,amount,productName,productCount,playerid,payNotifyUrl);

    }

    //返回键
    public boolean onKeyDownBack(){

        // The adapter's answer is returned unchanged.
        return _flavorAdapter.onKeyDownBack();
    }

    //qq空间分享
    public static void onClickQQShare(String title,String content,int shareType){
        _flavorAdapter.onClickQQShare(app, title, content,shareType);
    }

    //微信分享
    public static void onClickShareWX(String title,String content,String targetUrl,int shareType){
        _flavorAdapter.onClickShareWX(app, title, content,targetUrl, shareType);
    }

    public void onActivityResult(int requestCode,int resultCode,Intent data){
        // Activity results go to the adapter unchanged, and unlike the share calls no activity is
        // passed.
        _flavorAdapter.onActivityResult(requestCode,resultCode,data);
    }

    //分享给QQ好友和空间
    public static void shareQQUrl(String title,String content,String path,int shareType){
        _flavorAdapter.shareQQUrl(app,title,content,path,shareType);
    }

    //分享微信朋友圈和好友
    public static void shareWXUrl(String title,String content,String path,int shareType){
        _flavorAdapter.shareWXUrl(app,title,content,path,shareType);
    }

    //关闭游戏
    public void onDestroy(){
        Log.d("js4399login", "杀死游戏");
        _flavorAdapter.onDestroy();


    }

}
