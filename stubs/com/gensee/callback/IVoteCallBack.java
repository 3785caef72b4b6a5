package com.gensee.callback;

import com.gensee.card.Card;
import com.gensee.vote.VoteGroup;

/** Stand-in for the Gensee live and replay SDK, which no registry serves: votes, cards and quick answers of a live room. */
public interface IVoteCallBack {
    void onVoteAdd(VoteGroup group);

    void onVoteDeadline(VoteGroup group);

    void onVoteDel(VoteGroup group);

    void onVoteJoinConfirm(boolean ok);

    void onVotePostUrl(String url, long id);

    void onVotePublish(VoteGroup group);

    void onVotePublishResult(VoteGroup group);

    void onVoteSubmit(VoteGroup group);

    void onVieToAnswerFirstStart(int countdown, int type);

    void onVieToAnswerFirstEnd();

    void onVieToAnswerFirstSubmit(long questionId, String answer);

    void onCardEnd();

    void onCardPublish(Card card);

    void onCardResultPublish(int resultType, int total, int[] options, int[] counts);

    void onCardSubmit(long userId, int[] answers);
}
