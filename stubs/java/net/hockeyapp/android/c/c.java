// Stand-in for HockeyApp crash reporting (no registry serves it).
// One feedback message; createdAt is an ISO date such as 2015-06-01T10:20:30Z.
package net.hockeyapp.android.c;

public class c {

    private final String createdAt;
    private final String name;
    private final String text;

    public c(String createdAt, String name, String text) {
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
