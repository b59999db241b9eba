/*
 * Opens one web page in a WebView: the address comes from the Registro passed as the "global"
 * extra, or from the privacy-policy string when no such extra is passed.
 */
package com.valnovex.consultaemprestimos;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.valnovex.consultaemprestimos.model.Registro;

/**
 * Shows the privacy policy, or the page of the lender sent in the "global" extra, with JavaScript
 * on.
 */
public class WebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar's navigation arrow acts like the back key.
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        // A missing extra gives null, which selects the privacy link; otherwise the record's
        // descricao field is loaded as the address.
        Registro registro = (Registro) getIntent().getSerializableExtra("global");
        WebView webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(registro != null ? registro.getDescricao() : getString(R.string.linkpolitica));
    }
}
