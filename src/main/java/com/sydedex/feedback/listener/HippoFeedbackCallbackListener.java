package com.sydedex.feedback.listener;

public interface HippoFeedbackCallbackListener {

    /**
     * status is true only when the server replies with code 0; message is the server's "message"
     * field, or the error when the reply cannot be read.
     */
    void  onSendFeedback(boolean status, String message);
}
