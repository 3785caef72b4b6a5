package com.gensee.card;

/** Stand-in for the Gensee live and replay SDK, which no registry serves: an answer card published in a live room. */
public class Card {
}
