package com.facebook.share;

/**
 * Stand-in for the Facebook SDK's share result (named obfuscated by the callers).
 */
public class a_2 {
}
