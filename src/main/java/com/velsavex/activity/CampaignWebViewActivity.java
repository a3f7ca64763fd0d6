package com.velsavex.activity;

/**
 * Campaign page, shown after login in place of Home (its callers finish the task first) or opened
 * from a landing item or a deep link. Leaving it as the only screen goes on to Home.
 */
public class CampaignWebViewActivity extends WebViewActivity {

    @Override
    public void onBackPressed() {
        if ((webView == null || !webView.canGoBack()) && isTaskRoot()) {
            openActivity(HomeActivity.class);
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
