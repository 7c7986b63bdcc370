/*
 * Holds one named form field that is either a text value or a file, and records which in filePart.
 * Each constructor trims the name and sets the flag for its kind.
 */
package com.welvilia.net.common;

import com.welvilia.net.util.Validator;

import java.io.File;

public class NamedValuePair {
    private String name = "";
    private String value = "";

    private java.io.File file = null;
    private boolean filePart = false;

    public NamedValuePair(String name, java.io.File file){
        this.name = name.trim();
        this.file = file;
        this.filePart = true;
    }

    public NamedValuePair(String name, String value){
        this.name = name.trim();
        // A null or whitespace-only value is stored as the empty string, so getValue on a text
        // pair never returns null.
        if(Validator.isBlankOrNull(value)){
            this.value = "";
        }else{
            this.value = value;
        }

        this.filePart = false;
    }

    public boolean isFilePart(){
        return this.filePart;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Unlike the constructors, this stores the name without trimming it.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return this.value;
    }
    public java.io.File getFile(){
        return this.file;
    }
}
