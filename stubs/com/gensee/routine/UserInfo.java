package com.gensee.routine;

/** Stand-in for the Gensee live and replay SDK, which no registry serves: a member of a live room. */
public class UserInfo {
    private final long id;
    private final String name;
    private final boolean host;
    private final boolean presentor;
    private final boolean panelist;

    public UserInfo(long id, String name, boolean host, boolean presentor, boolean panelist) {
        this.id = id;
        this.name = name;
        this.host = host;
        this.presentor = presentor;
        this.panelist = panelist;
    }

    public long getId() { return id; }
    public String getName() { return name; }
    public boolean IsHost() { return host; }
    public boolean IsPresentor() { return presentor; }
    public boolean IsPanelist() { return panelist; }
}
