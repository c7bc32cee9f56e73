package com.alsalix.android.Model;

import java.util.ArrayList;

/** A mail to send, as queued (JSON); it is posted back as it came, with the attachments replaced. */
public class ComposeMailModel {
    private String serviceAccountId;
    private String to;
    private String cc;
    private String bcc;
    private String subject;
    private String body;
    private boolean hasAttachment;
    private ArrayList<AttachmentSendMailModel> attachments;

    public boolean isHasAttachment() {
        return hasAttachment;
    }

    public void setAttachments(ArrayList<AttachmentSendMailModel> attachments) {
        this.attachments = attachments;
    }

    public class AttachmentSendMailModel {
        private String fileId;

        public void setFileId(String fileId) {
            this.fileId = fileId;
        }
    }
}
