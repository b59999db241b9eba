/*
 * Callback that receives the link of a tapped news row.
 */
package com.valnovex.consultaemprestimos;

public interface LinkClickListener {
    void onLinkClick(String url);
}
