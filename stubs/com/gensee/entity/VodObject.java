package com.gensee.entity;

/** Stand-in for the Gensee live and replay SDK, which no registry serves: a replay of a room. */
public class VodObject {
}
