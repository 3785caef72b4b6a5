package com.gensee.vote;

/** Stand-in for the Gensee live and replay SDK, which no registry serves: one choice of a vote question. */
public class VoteAnswer {
    private String m_strText;
    private boolean m_bChoose;
    private boolean m_bCorrect;
    private int usersSize;

    public String getM_strText() { return m_strText; }
    public boolean isM_bChoose() { return m_bChoose; }
    public void setM_bChoose(boolean choose) { m_bChoose = choose; }
    public boolean isM_bCorrect() { return m_bCorrect; }
    public int getUsersSize() { return usersSize; }
}
