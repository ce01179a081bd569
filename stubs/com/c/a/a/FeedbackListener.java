// Stand-in for the rating prompt library, which no registry serves: receives the typed feedback.
package com.c.a.a;

public interface FeedbackListener {
    void onFeedback(String feedback);
}
