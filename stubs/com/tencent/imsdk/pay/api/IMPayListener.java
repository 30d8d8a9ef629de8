package com.tencent.imsdk.pay.api;

/** Stand-in for IMSDK's plain pay listener; the SQW channel does not use it. */
public interface IMPayListener {
}
