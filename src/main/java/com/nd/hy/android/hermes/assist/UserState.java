package com.nd.hy.android.hermes.assist;

/** Who uses the app now: the signed-in user (or a guest) and the course being studied. */
public class UserState {

    private int userId;
    private int courseId;
    private int userRole;
    private int state;
    private String accessToken;
    private boolean noneRegister;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public int getUserRole() {
        return userRole;
    }

    public void setUserRole(int userRole) {
        this.userRole = userRole;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /** True for a guest, who uses the app without an account. */
    public boolean isNoneRegister() {
        return noneRegister;
    }

    public void setNoneRegister(boolean noneRegister) {
        this.noneRegister = noneRegister;
    }
}
