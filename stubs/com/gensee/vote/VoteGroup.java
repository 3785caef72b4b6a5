package com.gensee.vote;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Gensee live and replay SDK, which no registry serves: a vote published in a live room. */
public class VoteGroup {
    private String m_strText;
    private final List<VoteQuestion> m_questions = new ArrayList<>();

    public String getM_strText() { return m_strText; }
    public List<VoteQuestion> getM_questions() { return m_questions; }
}
