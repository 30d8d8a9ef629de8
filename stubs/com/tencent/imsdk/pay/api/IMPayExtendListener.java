package com.tencent.imsdk.pay.api;

import java.util.List;

/** Stand-in for IMSDK's listener of a channel's extended pay and product answers. */
public interface IMPayExtendListener {

    void onPayCallBack(Object result);

    void onGetProductCallBack(int retCode, String retMsg, List<Object> products);
}
