/*
 * Carries one search reply as read-only data: an overall total, one count per category (mail,
 * file, contact, attachment, workspace), a list of suggestion strings and the hit list. The only
 * field with a setter is the hits' headerName. Everything else is filled by reflection-based
 * parsing and stays 0, false or null when the reply leaves it out.
 */
package com.alsalix.android.Model;

import java.util.ArrayList;

/** A search reply: totals, suggestions and the hits (JSON). */
public class SearchResultModel {
    /**
     * Kept apart from the per-category counts; nothing here checks that it equals their sum.
     */
    private int total;
    private int mailTotal;
    private int fileTotal;
    private int contactTotal;
    private int attachmentTotal;
    private int workspaceTotal;
    private ArrayList<String> suggestion;
    private ArrayList<ClientSearchHit> lstClientSearchHit;

    public int getTotal() {
        return total;
    }

    public int getMailTotal() {
        return mailTotal;
    }

    public int getFileTotal() {
        return fileTotal;
    }

    public int getContactTotal() {
        return contactTotal;
    }

    public int getAttachmentTotal() {
        return attachmentTotal;
    }

    public int getWorkspaceTotal() {
        return workspaceTotal;
    }

    public ArrayList<String> getSuggestion() {
        return suggestion;
    }

    public ArrayList<ClientSearchHit> getLstClientSearchHit() {
        return lstClientSearchHit;
    }

    /**
     * Static, so a hit can be built on its own, without an enclosing SearchResultModel instance.
     */
    public static class ClientSearchHit {
        private String itemId;
        private String itemType;
        private String subItemType;
        private String parentId;
        private String title;
        private String snippet;
        private String from;
        private String itemDate;
        private String fileType;
        private boolean hasFolder;
        private boolean attachment;
        /**
         * The only hit field with a setter, so code can assign it after the hit is built; every
         * other hit field can only be read.
         */
        private String headerName;

        public String getItemId() {
            return itemId;
        }

        public String getItemType() {
            return itemType;
        }

        public String getSubItemType() {
            return subItemType;
        }

        public String getParentId() {
            return parentId;
        }

        public String getTitle() {
            return title;
        }

        public String getSnippet() {
            return snippet;
        }

        public String getFrom() {
            return from;
        }

        public String getItemDate() {
            return itemDate;
        }

        public String getFileType() {
            return fileType;
        }

        public boolean isHasFolder() {
            return hasFolder;
        }

        public boolean isAttachment() {
            return attachment;
        }

        public String getHeaderName() {
            return headerName;
        }

        public void setHeaderName(String headerName) {
            this.headerName = headerName;
        }
    }
}
