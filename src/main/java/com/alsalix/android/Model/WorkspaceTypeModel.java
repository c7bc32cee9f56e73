/*
 * Groups two inner classes: an attribute with key, value and data type, and a sub-type holding a
 * type and its attribute list. Both are non-static, so each instance needs an enclosing
 * WorkspaceTypeModel.
 */
package com.alsalix.android.Model;

import java.util.ArrayList;

/** A workspace type with its attributes and sub-types (JSON). */
public class WorkspaceTypeModel {
    public class WorkspaceTypeAttrModel {
        private String key;
        private String value;
        private String dataType;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getDataType() {
            return dataType;
        }

        public void setDataType(String dataType) {
            this.dataType = dataType;
        }
    }

    /**
     * Has getters only and no constructor parameters, so its fields are set by reflection or stay
     * null. getAttributes returns the stored list itself.
     */
    public class WorkspaceTypeSubModel {
        private String type;
        private ArrayList<WorkspaceTypeAttrModel> attributes;

        public String getType() {
            return type;
        }

        public ArrayList<WorkspaceTypeAttrModel> getAttributes() {
            return attributes;
        }
    }
}
