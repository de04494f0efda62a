/*
 * Loads the chat page at TravelConfig.chatApi into a WebView with JavaScript enabled. A client
 * shows a shared progress dialog whenever a page starts loading. When a page finishes, it injects
 * a script that hides the page's first wc-header element and then dismisses the dialog. onDestroy
 * also dismisses the dialog.
 */
package com.adobe.abc.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.adobe.abc.R;
import com.adobe.abc.utility.TravelConfig;

public class ChatActivity extends AppCompatActivity {
    private ProgressDialog mProgress;
    WebView webView;
    TextView txtHeaderTitle;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        txtHeaderTitle = (TextView)findViewById(R.id.headerText);
        txtHeaderTitle.setText("Chat");
        webView = (WebView) findViewById(R.id.webview);
        webView.loadUrl(TravelConfig.chatApi);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // The dialog is created once and reused by later page loads, so each start only
                // resets the message and shows it again.
                if(mProgress == null) {
                    mProgress = new ProgressDialog(ChatActivity.this);
                    mProgress.show();
                }
                mProgress.setMessage("loading...");
                mProgress.show();

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

                // If no element has class wc-header, indexing [0] yields undefined and the script
                // throws inside the page. The dialog is still dismissed below.
                view.loadUrl("javascript:(function() { " +
                        "var head = document.getElementsByClassName('wc-header')[0].style.display ='none'; " +
                        "})()");

                mProgress.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // A page still loading leaves the dialog showing; it must not outlive the window.
        if (mProgress != null) mProgress.dismiss();
        super.onDestroy();
    }
}
