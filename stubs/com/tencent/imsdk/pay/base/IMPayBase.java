package com.tencent.imsdk.pay.base;

import android.app.Activity;
import android.content.Intent;

import com.tencent.imsdk.pay.api.IMPayExtendListener;
import com.tencent.imsdk.pay.api.IMPayListener;
import com.tencent.imsdk.pay.entity.IMPayRequestInfo;

import java.util.List;

/** Stand-in for IMSDK's pay channel base: the calls IMSDK makes on a loaded channel. */
public abstract class IMPayBase {

    public abstract void init(Activity activity, String appSign);

    public abstract void setEnv(String env);

    public abstract void setPayListener(IMPayListener listener);

    public abstract void pay(IMPayRequestInfo info);

    public abstract void setPayExtendListener(IMPayExtendListener listener);

    public abstract void payExtend(Object extendInfo);

    public abstract void restorePay(String productid);

    public abstract void setDebugLog(boolean isdebugable);

    public abstract void setScreenType(boolean isportrait);

    public abstract void dispose();

    public abstract boolean handleActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void getMp(IMPayRequestInfo info);

    public abstract void getSkuDetails(IMPayRequestInfo info);

    public abstract void getProductExtend(List<Object> product);

    public abstract void setReleaseIDC(String idc);
}
