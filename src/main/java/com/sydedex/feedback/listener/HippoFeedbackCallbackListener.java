package com.sydedex.feedback.listener;

public interface HippoFeedbackCallbackListener {

    /**
     * status is true only when the server replies with code 0; message is the server's "message"
     * field.
     */
    void  onSendFeedback(boolean status, String message);
}
