/*
 * Shows a web page in a WebView, titled and addressed by the "web_view_title" and "web_view_url"
 * intent extras. The close button acts like Back.
 */
package com.prineza.geograpp;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.prineza.geograpp.utils.GeograppUtils;

public class WebViewActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        GeograppUtils.setLanguage(PreferenceManager.getDefaultSharedPreferences(this), this);
        setContentView(R.layout.web_view);

        ((TextView) findViewById(R.id.webview_title)).setText(getIntent().getStringExtra("web_view_title"));

        findViewById(R.id.webview_close).setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        onBackPressed();
                    }
                });

        WebView webview = findViewById(R.id.webview);
        // A plain WebViewClient keeps link navigation inside this view.
        webview.setWebViewClient(new WebViewClient());
        // JavaScript runs and may open windows without a user gesture.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webview.loadUrl(getIntent().getStringExtra("web_view_url"));
    }
}
