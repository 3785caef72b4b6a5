package com.solvito.newer.tiku.bean;

import java.util.List;

/** One page of the evaluations of a pass-paper package. */
public class MJCommentResponse extends Response<List<Evaluation>> {
}
