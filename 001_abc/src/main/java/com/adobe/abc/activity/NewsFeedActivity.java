/*
 * Shows the news layout and sets its header to "News", after AdobeMarketingActivity's onCreate has
 * run.
 */
package com.adobe.abc.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.adobe.abc.R;
import com.adobe.mobile.AdobeMarketingActivity;

/**
 * The news screen, opened from the main menu.
 */
public class NewsFeedActivity extends AdobeMarketingActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        ((TextView) findViewById(R.id.headerText)).setText("News");
    }
}
