package com.zenlalio.message.config;

/**
 * Made by MsgReceiver for each broadcast; the push worker's handler does the processing.
 */
public class UpdateMessageDispatcher {
}
