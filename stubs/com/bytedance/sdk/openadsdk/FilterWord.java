// Stand-in for the ByteDance (Pangle) ad SDK's FilterWord: one dislike reason of an ad.
package com.bytedance.sdk.openadsdk;

public class FilterWord {
}
