package com.gensee.entity;

/** Stand-in for the Gensee live and replay SDK, which no registry serves: a document of a room. */
public class DocInfo {
}
