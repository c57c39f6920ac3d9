// Stand-in for the ByteDance (Pangle) ad SDK's TTAdDislike: the dislike dialog's callback.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();

        void onRefuse();
    }
}
