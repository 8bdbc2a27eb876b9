package com.gensee.routine;

/**
 * A room member as the engine reports it. The role bits are set by the engine.
 */
public class UserInfo {
    public static final int ROLE_HOST = 1;
    public static final int ROLE_PANELIST = 4;

    private long id;
    private String name;
    private int role;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean IsHost() {
        return (role & ROLE_HOST) != 0;
    }

    public boolean IsPanelist() {
        return (role & ROLE_PANELIST) != 0;
    }

    @Override
    public String toString() {
        return "UserInfo [id=" + id + ", name=" + name + ", role=" + role + "]";
    }
}
