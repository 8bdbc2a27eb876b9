package com.nd.hy.android.hermes.assist;

/** The project (this app's product line on the server), set when the app starts. */
public final class AssistContext {

    private static final AssistContext INSTANCE = new AssistContext();

    private int projectId;

    private AssistContext() {
    }

    public static AssistContext getInstance() {
        return INSTANCE;
    }

    public int getProjectId() {
        return projectId;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }
}
