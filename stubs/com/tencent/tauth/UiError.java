package com.tencent.tauth;

/**
 * Stand-in for the Tencent open API error of a failed call (its listener reads nothing of it).
 */
public class UiError {
}
