/*
 * Reports whether a string is null, empty or only whitespace.
 */
package com.welvilia.net.util;

import java.util.regex.Pattern;

public class Validator {
    public static boolean isBlankOrNull(String str){
        return (str == null) || Pattern.matches("^\\s*$", str);
    }
}
