/*
 * Callback that receives the fetched news list once loading finishes.
 */
package com.valnovex.consultaemprestimos;

import java.util.List;

public interface NewsLoadListener {
    void onNewsLoaded(List<NewsItem> news);
}
