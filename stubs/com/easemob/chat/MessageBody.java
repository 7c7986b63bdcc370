package com.easemob.chat;

/**
 * Stand-in for the Easemob message body base.
 */
public abstract class MessageBody {
}
