/*
 * Opens a full-screen WebView with JavaScript enabled and loads whatever address
 * SplashActivity.siteUrl holds when onCreate runs.
 */
package com.valnovex.consultaemprestimos;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

public class ResultActivity extends AppCompatActivity {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);


        WebView webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(SplashActivity.siteUrl);


    }

}
