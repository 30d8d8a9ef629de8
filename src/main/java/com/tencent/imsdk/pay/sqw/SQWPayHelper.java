/*
 * Connects Game37SDK's Google Play billing to the IMPayBase payment interface. init stores the
 * Activity and the SDK singleton, so it must run before payExtend, the product queries or
 * handleActivityResult. A purchase arrives as JSON through payExtend and is parsed by
 * realPayExtend. sqwBuy then starts it on the UI thread, and the SDK's status map is turned into a
 * response for the extend listener. Product queries take the same UI-thread path and report either
 * a product list or failure code 3 to that listener. Most other IMPayBase methods only log a
 * warning.
 */
package com.tencent.imsdk.pay.sqw;

import android.app.Activity;
import android.content.Intent;

import com.mimetra.iab.util.SkuDetails;
import com.mimetra.sdk.platform.Game37Callback;
import com.mimetra.sdk.platform.Game37SDK;
import com.tencent.imsdk.pay.api.IMPayExtendListener;
import com.tencent.imsdk.pay.api.IMPayListener;
import com.tencent.imsdk.pay.base.IMPayBase;
import com.tencent.imsdk.pay.entity.IMPayRequestInfo;
import com.tencent.imsdk.tool.etc.IMLogger;
import com.tencent.imsdk.tool.json.JsonSerializable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class SQWPayHelper extends IMPayBase {

	/**
	 * Set by init; every SDK call is posted to this Activity's UI thread, so a null here makes pay
	 * and the product queries return early.
	 */
	private Activity activity = null;
	/**
	 * Receives every purchase and product result. A purchase result is dropped with an error log
	 * if this is still null when the SDK answers.
	 */
	private IMPayExtendListener extendlistener = null;
	/**
	 * Singleton taken in init; handleActivityResult and every SDK call depend on it.
	 */
	private Game37SDK game37SDK = null;

	public  void init(Activity activity, String appSign) {
		IMLogger.d("SQWPayHelper init start");
		this.activity = activity;
		game37SDK = Game37SDK.getInstance();
		IMLogger.d("SQWPayHelper init end");
	}

	public void setEnv(String env) {
		IMLogger.w("sqw pay not support setEnv");
	}

	public void setPayListener(IMPayListener listener) {
		IMLogger.w("sqw pay not support setPayListener");
	}

	/**
	 * Only logs; purchases must go through payExtend, which accepts the JSON request.
	 */
	public void pay(IMPayRequestInfo info) {
		IMLogger.w("sqw pay not support pay,pls user payExtend");
		if (this.activity == null) {
			IMLogger.e("activity is null,pls check init");
			return;
		}
	}

	public void setPayExtendListener(IMPayExtendListener listener){
		IMLogger.d("java setPayExtendListener start");
		extendlistener = listener;

	}

	/**
	 * The argument must be a JsonSerializable. A null value is skipped silently, and a
	 * serialization error is only logged, so no listener callback fires in either case.
	 */
	public void payExtend(Object extendInfo) {
		try {
			JsonSerializable info = ((JsonSerializable) extendInfo);

			if (info != null) {
				realPayExtend(info.toJSONString());
			}
		} catch (JSONException e) {
			IMLogger.e(e.getMessage());
			e.printStackTrace();
		}

	}

	/**
	 * If parsing fails, the stack trace is printed and sqwBuy is not called, so the caller gets no
	 * pay callback. requestCode must hold an integer string, because sqwBuy converts it with
	 * Integer.valueOf.
	 */
	public  void realPayExtend(String content){
		SQWPayInfo.IMSQWPayRequestInfo info;
		try {

			info = new SQWPayInfo.IMSQWPayRequestInfo(content);
			IMLogger.d("sqw sku:" + info.sku);
			IMLogger.d("sqw requestCode:" + info.requestCode);
			IMLogger.d("sqw serverId:" + info.serverId);
			IMLogger.d("sqw price:" + info.price);
			IMLogger.d("sqw roleName:" + info.roleName);
			IMLogger.d("sqw roleId:" + info.roleId);
			IMLogger.d("sqw roleLevel:" + info.roleLevel);
			IMLogger.d("sqw numofCoins:" + info.numofCoins);
			IMLogger.d("sqw outOrderId:" + info.outOrderId);
			IMLogger.d("sqw extendParam:" + info.extendParam);
			sqwBuy( info);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	@Override
	public void restorePay(String productid) {
		IMLogger.w("sqw pay not support restorePay");
	}

	@Override
	public void setDebugLog(boolean isdebugable) {

		IMLogger.w("sqw pay not support setDebugLog");
	}

	@Override
	public void setScreenType(boolean isportrait) {

		IMLogger.w("sqw pay not support setScreenType");
	}

	@Override
	public void dispose() {
		IMLogger.w("sqw pay not support dispose");
	}

	@Override
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards every activity result to the SDK so it can finish its billing flow, and reports
		// true whatever the request code is.
		game37SDK.onActivityResult(requestCode,resultCode,data);
		return true;
	}

    //申请
	private void sqwBuy(final SQWPayInfo.IMSQWPayRequestInfo info){
		// The SDK call is posted to the UI thread; the callback later reads extendlistener at the
		// time it runs, not at the time of the call.
		this.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				game37SDK.googlePlayInAppBilling(info.sku, Integer.valueOf(info.requestCode),
						info.price,info.serverId, info.roleName,info.roleId, info.roleLevel,
						info.numofCoins,info.outOrderId, info.extendParam,
						new Game37Callback<Object>(){
							public void callback(Map<String, Object> ret) {
								if(extendlistener == null) {
									IMLogger.e("fail,listener is not init");
								} else {

									SQWPayInfo.IMSQWPayResponseInfo responseInfo = new SQWPayInfo.IMSQWPayResponseInfo();

									// The status may come back as a number or as a string, so it
									// goes through String.valueOf before parsing; for example,
									// Integer 10002 becomes "10002" and then 10002. A missing key
									// gives "null", which throws NumberFormatException.
									int statusCode = Integer.parseInt(String.valueOf(ret.get(Game37SDK.STATUSCODE)));
									String userId = (String)ret.get(Game37SDK.USERID);
									String msg = (String)ret.get(Game37SDK.MESSAGE);
									// The SDK status is copied directly into retCode. Only 1 means
									// success; 10000, 10002, 10007, 10009, 10010 and 10011 are
									// failures with their own message prefix. Any other status
									// falls through every case, so no response is sent.
									switch (statusCode){
										case 1:
											responseInfo.retCode = 1;
											responseInfo.retMsg = "sqw pay success:" + msg;
											responseInfo.userId = userId;
											if (extendlistener != null) {
												extendlistener.onPayCallBack(responseInfo);
											}
											break;

										case 10000:
											responseInfo.retCode = 10000;
											responseInfo.retMsg = "sqw pay fail,network exception:" + msg;
											responseInfo.userId = userId;
											if (extendlistener != null) {
												extendlistener.onPayCallBack(responseInfo);
											}
											break;

										case 10007:
											responseInfo.retCode = 10007;
											responseInfo.retMsg = "sqw pay fail,init exception:" + msg;
											responseInfo.userId = userId;
											if (extendlistener != null) {
												extendlistener.onPayCallBack(responseInfo);
											}
											break;

										case 10009:
											responseInfo.retCode = 10009;
											responseInfo.retMsg = "sqw pay fail,purchase exception:" + msg;
											responseInfo.userId = userId;
											if (extendlistener != null) {
												extendlistener.onPayCallBack(responseInfo);
											}
											break;

										case 10002:
											responseInfo.retCode = 10002;
											responseInfo.retMsg = "sqw pay fail,user cancel exception:" + msg;
											responseInfo.userId = userId;
											if (extendlistener != null) {
												extendlistener.onPayCallBack(responseInfo);
											}

											break;

										case 10010:
											responseInfo.retCode = 10010;
											responseInfo.retMsg = "sqw pay fail,request orderid failed:" + msg;
											responseInfo.userId = userId;
											if (extendlistener != null) {
												extendlistener.onPayCallBack(responseInfo);
											}
											break;

										case 10011:
											responseInfo.retCode = 10011;
											responseInfo.retMsg = "sqw pay fail,request send failed:" + msg;
											responseInfo.userId = userId;
											if (extendlistener != null) {
												extendlistener.onPayCallBack(responseInfo);
											}
											break;

									}
								}

							}
						});
			}
		});
	}


	@Override
	public void getMp(IMPayRequestInfo info) {
		IMLogger.w("sqw pay not support getMp");
	}

	@Override
	public void getSkuDetails(IMPayRequestInfo info) {
		IMLogger.w("sqw pay not support getSkuDetails");
	}

	@Override
	public void getProductExtend(List<Object> product) {
		IMLogger.d("sqw getProductExtend start");
		// Without an Activity there is no UI thread to post to, so the method returns and the
		// listener is never called.
		if (this.activity == null) {
			IMLogger.e("activity is null,pls check init");
			return;
		} else {
			this.activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Details are requested with null as the first argument, and the product list
					// passed in is not forwarded.
					game37SDK.sqSDKrequestGoogleSkuDetails(null,
							new Game37Callback<Object>(){
								@SuppressWarnings("unchecked")
								public void callback(Map<String, Object> ret) {
									int statusCode = Integer.parseInt(String.valueOf(ret.get(Game37SDK.STATUSCODE)));
									// Status 0 reports failure code 3 with the SDK message, and
									// status 1 builds the product list. Any other status produces
									// no callback.
									switch(statusCode) {
										case 0:
											String msg = (String)ret.get(Game37SDK.MESSAGE);
											IMLogger.d("Game37Callback msg:" + msg);
											extendlistener.onGetProductCallBack(3,"get product fail:" + msg,null);
											break;

										case 1:
											try {
												// A ClassCastException or NullPointerException here
												// goes to the catch below, which only logs, so the
												// listener hears nothing.
												ArrayList<SkuDetails> data = (ArrayList<SkuDetails>) ret.get(Game37SDK.SKUDETAILS);

												// An empty list is reported as failure code 3
												// instead of a success with no products.
												if (data.size() == 0){
													extendlistener.onGetProductCallBack(3,"fail,product data is empty",null);
													return;
												}

												List<Object> products = new ArrayList<Object>();
												for (SkuDetails item: data) {
													// One null entry discards all the products gathered
													// so far and reports failure code 3.
													if (item == null) {
														extendlistener.onGetProductCallBack(3,"get product fail,SkuDetails is null",null);
														return;
													}
													IMLogger.d("requestGoogleSkuDetails itemName:" +item.getSku() + " price:" + item.getPrice());
													// Each SkuDetails is reduced to its SKU and price;
													// for example, two items give a two-element list
													// that is sent with code 1.
													SQWPayInfo.IMSQWGetProductsResponseInfo product = new SQWPayInfo.IMSQWGetProductsResponseInfo();
													product.productId = item.getSku();
													product.price = item.getPrice();
													products.add(product);
												}
												extendlistener.onGetProductCallBack(1,"get product success", products);
											} catch (Exception e) {
												e.printStackTrace();
												IMLogger.e(e.getMessage());
											}

											break;
									}

								}
							});

				}
			});

		}
	}

	/**
	 * Same flow as getProductExtend: code 1 with the product list, or code 3 on failure. The
	 * string list argument is not used, because the SDK is again queried with null.
	 */
	public void realGetProductExtend(List<String> product){
		IMLogger.d("sqw realGetProductExtend start");
		if (this.activity == null) {
			IMLogger.e("activity is null,pls check init");
			return;
		} else {
			this.activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					game37SDK.sqSDKrequestGoogleSkuDetails(null,
							new Game37Callback<Object>(){
								@SuppressWarnings("unchecked")
								public void callback(Map<String, Object> ret) {
									int statusCode = Integer.parseInt(String.valueOf(ret.get(Game37SDK.STATUSCODE)));
									switch(statusCode) {
										// The listener is called here without a null check, so
										// setPayExtendListener must run before this result
										// arrives.
										case 0:
											String msg = (String)ret.get(Game37SDK.MESSAGE);
											IMLogger.d("Game37Callback msg:" + msg);
											extendlistener.onGetProductCallBack(3,"get product fail:" + msg,null);
											break;

										case 1:
											try {
												ArrayList<SkuDetails> data = (ArrayList<SkuDetails>) ret.get(Game37SDK.SKUDETAILS);

												if (data.size() == 0){
													extendlistener.onGetProductCallBack(3,"fail,product data is empty",null);
													return;
												}

												List<Object> products = new ArrayList<Object>();
												for (SkuDetails item: data) {
													// As in getProductExtend, a single null item aborts
													// the whole list with code 3.
													if (item == null) {
														extendlistener.onGetProductCallBack(3,"get product fail,SkuDetails is null",null);
														return;
													}
													IMLogger.d("requestGoogleSkuDetails itemName:" +item.getSku() + " price:" + item.getPrice());
													SQWPayInfo.IMSQWGetProductsResponseInfo product = new SQWPayInfo.IMSQWGetProductsResponseInfo();
													product.productId = item.getSku();
													product.price = item.getPrice();
													products.add(product);
												}
												extendlistener.onGetProductCallBack(1,"get product success", products);
											} catch (Exception e) {
												e.printStackTrace();
												IMLogger.e(e.getMessage());
											}

											break;
									}

								}
							});

				}
			});

		}

	}
	@Override
	public void setReleaseIDC(String idc) {
		IMLogger.w("sqw pay not support setReleaseIDC");
	}

}
