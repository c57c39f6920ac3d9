// Stand-in for the Tuia (Fox) ad SDK's FoxResponseBean: the ad data of a customer ad answer.
package com.lechuan.midunovel.view.video.bean;

public class FoxResponseBean {

    public static class DataBean {
        private String activityUrl;

        public String getActivityUrl() {
            return activityUrl;
        }
    }
}
