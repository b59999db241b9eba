/*
 * Shows a fixed web page in a WebView with JavaScript enabled, reached from the read-more link
 * that CalculoActivity shows only in the pt_BR locale. The toolbar's navigation button acts as
 * Back.
 */
package com.valnovex.consultaemprestimos.novacalculadora;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.valnovex.consultaemprestimos.R;

public class ExplicacaoActivity extends AppCompatActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explicacao);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });
        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("https://calculadora.example/pricesac.html");
    }
}
