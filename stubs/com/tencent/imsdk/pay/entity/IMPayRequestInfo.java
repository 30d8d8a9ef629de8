package com.tencent.imsdk.pay.entity;

import com.tencent.imsdk.tool.json.JsonSerializable;

/** Stand-in for IMSDK's plain pay request; the SQW channel does not use it. */
public class IMPayRequestInfo extends JsonSerializable {
}
