/*
 * Splits a query string into name/value pairs once, at construction, and keeps them in a map for
 * lookup. parse walks the name=value segments left to right and URL-decodes values, but not names,
 * with the chosen charset. A repeated name turns its single String entry into a Vector holding all
 * of its values in order. getList always returns a Vector, while get returns the stored object's
 * toString.
 */
package com.welvilia.net.util;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class QueryParse {
        private String queryString = "";
    private Map<String, Object> parameters = null;
    private String charset = "utf-8";
    public QueryParse(String queryString, String charset)
    {
        this.queryString = queryString;
        // A null or blank charset keeps the utf-8 default.
        if(!Validator.isBlankOrNull(charset))
        {
            this.charset = charset;
        }
        this.parameters = new HashMap<String, Object>();
        parse();
    }

    public QueryParse(String queryString) {
        this(queryString, null);
    }


    private void parse()
    {
        int start = 0;
        while(true)
        {
            int eq;
            int amper;
            String name;
            String value;

            // Parsing stops at the first point with no further '=', so "a=1&b" yields only a. A
            // segment without '=' that comes before a later pair becomes part of that pair's name,
            // so "x&a=1" gives the name "x&a".
            eq = queryString.indexOf('=', start);
            if(eq == -1)
                break;
            name = queryString.substring(start, eq);

            start = ++eq;
            // The value runs to the next '&', or to the end of the string if there is none. start
            // then moves past the '&'.
            amper = queryString.indexOf('&', start);
            if(amper != -1)
            {
                try
                {
                    value = URLDecoder.decode(queryString.substring(start, amper), charset);
                    start = ++amper;
                } catch (UnsupportedEncodingException e) {
                    // An unknown charset surfaces on the first value decoded, as an
                    // IllegalArgumentException.
                    throw new IllegalArgumentException("不支持的编码类型");
                }
            }
            else
            {
                try
                {
                    value = URLDecoder.decode(queryString.substring(start), charset);
                    start = queryString.length();
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalArgumentException("不支持的编码类型");
                }
            }

            if("chk".equals(name))
            {
                Log.d("chk=", value);
            }
            // The first value is stored as a String, the second replaces it with a Vector, and
            // later ones append, so "a=1&a=2&a=3" maps a to [1, 2, 3].
            if(parameters.containsKey(name))
            {
                Object obj = parameters.get(name);

                if(Vector.class.isInstance(obj))
                {
                    Vector<String> vt = (Vector<String>)obj;
                    vt.add(value);
                }
                else if(String.class.isInstance(obj))
                {
                    String data = (String)obj;
                    Vector<String> vt = new Vector<String>();
                    vt.add(data);
                    vt.add(value);

                    parameters.put(name, vt);
                }
            }
            else
            {
                parameters.put(name, value);
            }
        }
    }

    public Vector<String> getList(String name)
    {
        if(parameters.containsKey(name))
        {
            Object obj = parameters.get(name);

            // A lone value is wrapped in a new Vector that is not stored, so adding to it leaves
            // the map unchanged. A stored Vector is returned itself.
            if(String.class.isInstance(obj))
            {
                Vector<String> vt = new Vector<String>();
                vt.add(obj.toString());

                obj = vt;
            }

            return (Vector<String>)obj;
        }
        return null;
    }
    public String get(String name)
    {
        if(parameters.containsKey(name))
        {
            // For a repeated name this is the Vector's text, such as "[1, 2]".
            return parameters.get(name).toString();
        }
        return null;
    }
}
