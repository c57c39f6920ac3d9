// Stand-in for the ByteDance (Pangle) ad SDK's TTAdConstant: the constants the app reads.
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {
    int VERTICAL = 1;
    int INTERACTION_TYPE_DOWNLOAD = 4;
}
