/*
 * Holds prompt texts as static fields shared by every instance, plus a per-instance enabled flag
 * that starts true.
 */
package com.jalnevex.prompt;

public class RatingPrompt {

    public static String promptText = "How would you rate our app?";
    public static String remindLaterText = "Remind me later";
    public static String neverShowAgainText = "Never show again";
    public boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public String getPromptText() {
        return promptText;
    }

}
