package com.gensee.vote;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Gensee live and replay SDK, which no registry serves: one question of a vote. */
public class VoteQuestion {
    private String m_strText;
    private String m_strType;
    private int usersSize;
    private final List<VoteAnswer> m_answers = new ArrayList<>();

    public String getM_strText() { return m_strText; }
    public String getM_strType() { return m_strType; }
    public int getUsersSize() { return usersSize; }
    public List<VoteAnswer> getM_answers() { return m_answers; }
}
