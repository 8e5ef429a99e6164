package com.wellatro.lrst.data;

/**
 * Element type of AccountManager.keywords; no code reads its members.
 */
public class Keyword {
}
