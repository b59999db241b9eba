// Stand-in for the RSS parser's OnTaskCompleted (the library is not served here).
package com.prof.rssparser;

public interface OnTaskCompleted {
    void onTaskCompleted(Channel channel);

    void onError(Exception e);
}
