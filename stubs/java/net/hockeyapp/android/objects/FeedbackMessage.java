// Stand-in for HockeyApp crash reporting (no served HockeySDK has the FeedbackMessageView the app builds).
// One feedback message; createdAt is an ISO date such as 2015-06-01T10:20:30Z.
package net.hockeyapp.android.objects;

public class FeedbackMessage {

    private final String createdAt;
    private final String name;
    private final String text;

    public FeedbackMessage(String createdAt, String name, String text) {
        this.createdAt = createdAt;
        this.name = name;
        this.text = text;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }
}
