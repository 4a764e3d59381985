// Stand-in for the Alibaba Cloud OSS SDK's PutObjectResult.
package com.alibaba.sdk.android.oss.model;

public class PutObjectResult {
}
