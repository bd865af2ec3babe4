/*
 * Callback that receives the text of a received message as a string.
 */
package com.app.theschooler.listeners;

public interface SmsListener {
    public void messageReceived(String messageText);
}
